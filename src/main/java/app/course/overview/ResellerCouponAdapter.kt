/*
 * Binds a list of ResellerCoupon objects to item_reseller_coupon rows, putting each coupon's offer
 * and code into the row's two text views. The adapter keeps a reference to the list it was given,
 * so later changes to that list appear only after a RecyclerView notify call.
 */
package app.course.overview

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.hodor.drzer.R

class ResellerCouponAdapter(private val coupons: ArrayList<ResellerCoupon>) :
    RecyclerView.Adapter<ResellerCouponAdapter.ViewHolder>() {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Both lookups run once per inflated row, so onBindViewHolder reuses the found views
         * instead of searching the layout again for each bind.
         */
        val offer: TextView = view.findViewById(R.id.tv_coupon_offer)
        val code: TextView = view.findViewById(R.id.tv_coupon_code)
    }

    override fun getItemCount() = coupons.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_reseller_coupon, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.offer.text = coupons[position].offer
        holder.code.text = coupons[position].code
    }
}
