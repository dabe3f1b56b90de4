/*
 * Shows coupon rows in one of two modes, chosen by constructor. The primary constructor lists
 * CouponsModel entries, each with a redeem action that calls the listener; updateCoupons replaces
 * them and addCoupons appends to them. The secondary constructor sets a fixed CouponItem list that
 * decides every row: both the count and the texts come from it, and the coupon list stays empty.
 * Both modes share one row layout and ViewHolder, and CouponSelectionHandler reuses them too.
 */
package app.course.overview

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.hodor.drzer.R
import co.valmera.app.data.model.videostore.overview.CouponsModel

/**
 * A list of coupons: the course's coupons, whose action redeems one, or fixed coupon items that
 * only show their texts.
 */
class CouponListAdapter(
    context: Context?,
    private val coupons: ArrayList<CouponsModel>,
    private val listener: CouponListAdapterListener?
) : RecyclerView.Adapter<CouponListAdapter.ViewHolder>() {

    interface CouponListAdapterListener {
        fun redeemCoupon(couponsModel: CouponsModel)
    }

    /**
     * Non-null only through the secondary constructor; when set, it takes over from coupons in
     * both getItemCount and binding.
     */
    private var items: ArrayList<CouponItem>? = null

    constructor(items: ArrayList<CouponItem>) : this(null, ArrayList(), null) {
        this.items = items
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val code: TextView = view.findViewById(R.id.tv_coupon_code)
        val title: TextView = view.findViewById(R.id.tv_coupon_title)
        val validity: TextView = view.findViewById(R.id.tv_coupon_valid)
        val action: TextView = view.findViewById(R.id.tv_coupon_action)
    }

    fun updateCoupons(list: List<CouponsModel>) {
        coupons.clear()
        coupons.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * Null is ignored. Otherwise only the new range is announced: with 10 rows, adding 5 inserts
     * positions 10 to 14.
     */
    fun addCoupons(list: List<CouponsModel>?) {
        if (list == null) return
        val start = coupons.size
        coupons.addAll(list)
        notifyItemRangeInserted(start, list.size)
    }

    /**
     * In fixed mode the count comes from items, so updateCoupons and addCoupons change no row
     * shown.
     */
    override fun getItemCount() = items?.size ?: coupons.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_coupon, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items?.get(position)
        if (item != null) {
            holder.code.text = item.code
            holder.title.text = item.offValue + " " + item.discountName
            holder.validity.visibility = View.VISIBLE
            holder.validity.text = item.validTill
            holder.action.text = item.action
            // Fixed rows get no click listener.
            return
        }
        val coupon = coupons[position]
        holder.code.text = coupon.coupon?.code
        holder.title.text = coupon.coupon?.title
        // Coupon rows hide validity and show the redeem label; with a null listener the action
        // does nothing.
        holder.validity.visibility = View.GONE
        holder.action.setText(R.string.coupon_redeem)
        holder.action.setOnClickListener { listener?.redeemCoupon(coupon) }
    }
}
