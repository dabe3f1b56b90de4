/*
 * Adapter over a mutable list of CouponsModel that reuses CouponListAdapter's row layout and
 * ViewHolder. Each row shows the coupon's code and title, with an apply action that hands the
 * coupon to the listener. updateCoupons replaces the list and addCoupons appends a page.
 */
package app.course.overview

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import co.hodor.drzer.R
import co.valmera.app.data.model.videostore.overview.CouponsModel

/**
 * The coupons a student can pick in the coupon sheet; picking one applies it.
 */
class CouponSelectionHandler(
    private val coupons: ArrayList<CouponsModel>,
    private val listener: CouponSelectionListener
) : RecyclerView.Adapter<CouponListAdapter.ViewHolder>() {

    interface CouponSelectionListener {
        fun onCouponSelected(couponsModel: CouponsModel)
    }

    /**
     * Starts with an empty list, which updateCoupons fills later.
     */
    constructor(context: Context, listener: CouponSelectionListener) : this(ArrayList(), listener)

    /**
     * A null list leaves the adapter empty.
     */
    fun updateCoupons(list: List<CouponsModel>?) {
        coupons.clear()
        list?.let { coupons.addAll(it) }
        notifyDataSetChanged()
    }

    fun addCoupons(list: List<CouponsModel>?) {
        if (list == null) return
        val start = coupons.size
        coupons.addAll(list)
        notifyItemRangeInserted(start, list.size)
    }

    override fun getItemCount() = coupons.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        CouponListAdapter.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_coupon, parent, false))

    override fun onBindViewHolder(holder: CouponListAdapter.ViewHolder, position: Int) {
        val coupon = coupons[position]
        holder.code.text = coupon.coupon?.code
        holder.title.text = coupon.coupon?.title
        // Validity stays hidden here, and the apply label takes the place of redeem.
        holder.validity.visibility = View.GONE
        holder.action.setText(R.string.coupon_apply)
        holder.action.setOnClickListener { listener.onCouponSelected(coupon) }
    }
}
