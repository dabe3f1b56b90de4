package app.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import co.hodor.drzer.R

/**
 * A message with an icon, a title and one main button. The second button shows only when
 * showCancel is true. The listener learns which button was pressed, together with the type the
 * dialog was made with.
 */
class MessageDialog(
    context: Context,
    private val type: Int,
    private val iconRes: Int,
    private val heading: String,
    private val message: String,
    private val buttonText: String,
    private val listener: MessageDialogListener?,
    private val showCancel: Boolean,
    private val cancelText: String
) : Dialog(context) {

    interface MessageDialogListener {
        fun onPositiveClicked(type: Int)

        /**
         * The empty default means a listener that needs only the main button does not have to
         * override this.
         */
        fun onNegativeClicked(type: Int) {}
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_message)
        findViewById<ImageView>(R.id.iv_dialog_icon).setImageResource(iconRes)
        findViewById<TextView>(R.id.tv_dialog_title).text = heading
        findViewById<TextView>(R.id.tv_dialog_message).text = message
        val positive = findViewById<Button>(R.id.btn_dialog_positive)
        positive.text = buttonText
        positive.setOnClickListener {
            // Both buttons dismiss the dialog before the listener runs, and they dismiss it even
            // when there is no listener.
            dismiss()
            listener?.onPositiveClicked(type)
        }
        val negative = findViewById<Button>(R.id.btn_dialog_negative)
        // GONE rather than INVISIBLE, so the hidden button takes no space.
        negative.visibility = if (showCancel) View.VISIBLE else View.GONE
        negative.text = cancelText
        negative.setOnClickListener {
            dismiss()
            listener?.onNegativeClicked(type)
        }
    }
}
