/*
 * Declares the activity only through createIntent, which puts the course id and name, an optional
 * title and an optional message into an explicit Intent.
 */
package co.valmera.app.ui.common.videostore.recommendCourse

import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity

class RecommendCourseActivity : AppCompatActivity() {

    companion object {
        /**
         * title and message may be null, and a null String extra reads back as null.
         */
        fun createIntent(context: Context, courseId: Int, courseName: String, title: String?, message: String?): Intent =
            Intent(context, RecommendCourseActivity::class.java)
                .putExtra("PARAM_COURSE_ID", courseId)
                .putExtra("PARAM_COURSE_NAME", courseName)
                .putExtra("PARAM_TITLE", title)
                .putExtra("PARAM_MESSAGE", message)
    }
}
