package app.course.overview

import app.dialog.MessageDialog

/**
 * The "coupon applied" message: its button only closes it.
 */
class CouponDialogListener : MessageDialog.MessageDialogListener {

    /**
     * The button runs nothing; the message needs no follow-up.
     */
    override fun onPositiveClicked(type: Int) {}
}
