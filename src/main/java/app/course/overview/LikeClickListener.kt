package app.course.overview

import android.view.View
import app.common.BaseContract
import app.common.EntryPoint
import app.utils.DeeplinkHandler
import co.hodor.drzer.R
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.data.model.videostore.overview.GetOverviewModel

/**
 * The like button: likes the course, or unlikes it when already liked. A user who has to sign up
 * first is offered the sign-up sheet instead.
 */
class LikeClickListener(
    private val metaData: GetOverviewModel.MetaData,
    private val fragment: CourseOverviewFragment,
    private val showSignUp: Int,
    data: GetOverviewModel.OverViewModel?
) : View.OnClickListener {

    override fun onClick(v: View?) {
        // Restricted users never reach the like request.
        if (BaseContract.isRestricted(showSignUp)) {
            val deeplinkModel = DeeplinkModel()
            deeplinkModel.screen = "UTIL_BOTTOMSHEET"
            deeplinkModel.paramOne = EntryPoint.SIGNUP.alias
            deeplinkModel.paramTwo = fragment.getString(R.string.know_more_guest)
            // paramSource names where the sign-up sheet was opened from.
            deeplinkModel.paramSource = "Like Course"
            DeeplinkHandler.launchIntent(fragment.requireContext(), deeplinkModel, null)
        } else {
            // Toggles the like: 1 becomes 0, and any other value becomes 1.
            fragment.presenter.updateCourseLike(metaData.id, if (metaData.isLiked == 1) 0 else 1)
        }
    }
}
