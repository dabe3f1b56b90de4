/*
 * Adapter that lists coupon price rows, binding a label text and a value text for each. Every
 * update replaces the whole list and rebinds all rows.
 */
package app.course.overview

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.hodor.drzer.R
import co.valmera.app.data.model.videostore.overview.CouponPriceDetail

/**
 * The price rows above the amount to pay: a label and its value each.
 */
class PriceDetailsAdapter(private val items: ArrayList<CouponPriceDetail>) :
    RecyclerView.Adapter<PriceDetailsAdapter.ViewHolder>() {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val label: TextView = view.findViewById(R.id.tv_price_label)
        val value: TextView = view.findViewById(R.id.tv_price_value)
    }

    // Both replace the rows shown.
    fun update(list: MutableList<CouponPriceDetail>) = addItems(list)

    /**
     * Clears before adding, so calls with 3 rows and then 2 rows leave 2 rows, not 5.
     */
    fun addItems(list: MutableList<CouponPriceDetail>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_price_detail, parent, false))

    /**
     * Label and value become the row's texts as given, with no formatting.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.label.text = items[position].label
        holder.value.text = items[position].value
    }
}
