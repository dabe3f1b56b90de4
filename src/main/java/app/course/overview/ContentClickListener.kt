package app.course.overview

import android.view.View
import co.valmera.app.data.model.videostore.overview.GetOverviewModel.OverViewModel

/**
 * A tap on the free content block opens the course's whole content when the block shows only
 * part of it.
 */
class ContentClickListener(
    private val showViewAll: Boolean,
    private val fragment: CourseOverviewFragment,
    data: OverViewModel
) : View.OnClickListener {

    /**
     * With showViewAll false the tap does nothing.
     */
    override fun onClick(v: View?) {
        if (showViewAll) fragment.openCourseContent()
    }
}
