/*
 * Shows a two-button AlertDialog whose title, message and button texts come from the fragment
 * arguments that newInstance writes. A click on either button calls the matching listener method,
 * and the dialog then closes, as AlertDialog buttons do by default.
 */
package app.dialogs

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

/**
 * Asks a yes/no question. The answer goes to the listener set with setListener.
 */
class ConfirmationDialog : DialogFragment() {

    interface ConfirmationListener {
        fun onConfirmed()

        fun onCancelled()
    }

    /**
     * The listener is held only in memory and is not part of the arguments. A dialog that the
     * system recreates after a configuration change therefore has no listener, and its buttons
     * report nothing until setListener is called again.
     */
    private var listener: ConfirmationListener? = null

    fun setListener(listener: ConfirmationListener) {
        this.listener = listener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // requireArguments throws IllegalStateException when the dialog was created without
        // newInstance.
        val args = requireArguments()
        return AlertDialog.Builder(requireContext())
            .setTitle(args.getString(ARG_TITLE))
            .setMessage(args.getString(ARG_MESSAGE))
            .setNegativeButton(args.getString(ARG_NEGATIVE)) { _, _ -> listener?.onCancelled() }
            .setPositiveButton(args.getString(ARG_POSITIVE)) { _, _ -> listener?.onConfirmed() }
            .create()
    }

    companion object {
        private const val ARG_NEGATIVE = "ARG_NEGATIVE"
        private const val ARG_POSITIVE = "ARG_POSITIVE"
        private const val ARG_MESSAGE = "ARG_MESSAGE"
        private const val ARG_TITLE = "ARG_TITLE"

        // A null title shows the question without a heading.
        fun newInstance(negative: String, positive: String, message: String, title: String?): ConfirmationDialog {
            val dialog = ConfirmationDialog()
            dialog.arguments = Bundle().apply {
                putString(ARG_NEGATIVE, negative)
                putString(ARG_POSITIVE, positive)
                putString(ARG_MESSAGE, message)
                putString(ARG_TITLE, title)
            }
            return dialog
        }
    }
}
