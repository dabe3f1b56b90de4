package app.course.overview

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.hodor.drzer.R

/**
 * Rows of the info sheet: a HeaderItem in bold, a TextItem as plain text and a SpacerItem as an
 * empty line.
 */
class RecipientAdapter(private val items: MutableList<Any>) : RecyclerView.Adapter<RecipientAdapter.ViewHolder>() {

    class ViewHolder(val text: TextView) : RecyclerView.ViewHolder(text)

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_recipient, parent, false) as TextView)

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        // Any item that is neither a header nor a text item, such as a SpacerItem, binds to an
        // empty string and shows as a blank line.
        holder.text.text = when (item) {
            is HeaderItem -> item.text
            is TextItem -> item.text
            else -> ""
        }
        // The typeface is set on every bind, not only for headers, so a recycled row that last
        // showed a header does not stay bold.
        holder.text.setTypeface(null, if (item is HeaderItem) Typeface.BOLD else Typeface.NORMAL)
    }
}
