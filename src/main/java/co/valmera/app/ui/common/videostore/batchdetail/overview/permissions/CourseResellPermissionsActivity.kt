/*
 * Declares the activity only through createIntent, which builds an explicit Intent for one course
 * carrying its id, name, title, permissions and mode as extras.
 */
package co.valmera.app.ui.common.videostore.batchdetail.overview.permissions

import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import com.google.gson.Gson

class CourseResellPermissionsActivity : AppCompatActivity() {

    /**
     * Gson writes each list element by its runtime class, so an empty list travels as "[]".
     */
    companion object {
        // The permissions travel as JSON. Mode 1 opens them for editing, 0 read-only.
        fun createIntent(
            context: Context,
            courseId: Int,
            courseName: String,
            title: String,
            permissions: List<*>,
            mode: Int
        ): Intent = Intent(context, CourseResellPermissionsActivity::class.java)
            .putExtra("PARAM_COURSE_ID", courseId)
            .putExtra("PARAM_COURSE_NAME", courseName)
            .putExtra("PARAM_TITLE", title)
            .putExtra("PARAM_PERMISSIONS", Gson().toJson(permissions))
            .putExtra("PARAM_MODE", mode)
    }
}
