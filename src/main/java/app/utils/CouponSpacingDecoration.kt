package app.utils

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Space between the coupons of a horizontal list, and at its two ends.
 */
class CouponSpacingDecoration(private val spacing: Int, private val edgeSpacing: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val last = (parent.adapter?.itemCount ?: 0) - 1
        // Example: 3 coupons with spacing 8 and edge 16 get left|right offsets 16|0, 8|0 and 8|16.
        // The gaps come from left offsets only.
        outRect.left = if (position == 0) edgeSpacing else spacing
        // A single coupon gets the edge spacing on both sides.
        outRect.right = if (position == last) edgeSpacing else 0
    }
}
