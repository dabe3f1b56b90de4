// Stand-in for the Kotlin Android Extensions synthetics of the course page's layout (code a compiler
// plugin would make, which no registry here serves): each view the page reads by name, found by its id.
package kotlinx.android.synthetic.main.fragment_course_overview

import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import co.hodor.drzer.R

/**
 * Uncached, and throws when the view is gone; the plugin's version caches views and gives null.
 */
val Fragment.llCouponAssigned: RelativeLayout get() = requireView().findViewById(R.id.llCouponAssigned)
val Fragment.tvCouponCode: TextView get() = requireView().findViewById(R.id.tvCouponCode)
val Fragment.tvCouponAction: TextView get() = requireView().findViewById(R.id.tvCouponAction)
val Fragment.tvCouponText: TextView get() = requireView().findViewById(R.id.tvCouponText)
val Fragment.tvAnotherCoupon: TextView get() = requireView().findViewById(R.id.tvAnotherCoupon)
val Fragment.btn_bottom: Button get() = requireView().findViewById(R.id.btn_bottom)
val Fragment.llStudentPriceDetails: LinearLayout get() = requireView().findViewById(R.id.llStudentPriceDetails)
val Fragment.llTutorPriceDetails: LinearLayout get() = requireView().findViewById(R.id.llTutorPriceDetails)
val Fragment.tvStudentAmountPayable: TextView get() = requireView().findViewById(R.id.tvStudentAmountPayable)
val Fragment.tvStudentAmountPayableAmount: TextView get() = requireView().findViewById(R.id.tvStudentAmountPayableAmount)
val Fragment.ivCouponImage: ImageView get() = requireView().findViewById(R.id.ivCouponImage)
val Fragment.rv_coupon_display: RecyclerView get() = requireView().findViewById(R.id.rv_coupon_display)
