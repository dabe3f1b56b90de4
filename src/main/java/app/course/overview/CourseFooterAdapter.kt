/*
 * Adapter for footer cards, each a title above course rows that are inflated by hand on every
 * bind. setItems replaces the cards. updateCourse records a changed course by id and rebinds
 * everything, so later binds show the new name instead of the one the card arrived with. Tapping a
 * row passes the card's own course object to onTapped.
 */
package app.course.overview

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.hodor.drzer.R
import co.valmera.app.data.model.videostore.course.CourseBaseModel
import co.valmera.app.data.model.videostore.course.CourseFooterModel
import co.valmera.app.data.model.videostore.course.CourseListModel

/**
 * The footer cards below the overview: each card's title and its courses, a tap on a course
 * opening it.
 */
class CourseFooterAdapter(
    private val items: ArrayList<CourseFooterModel>,
    private val listener: Listener
) : RecyclerView.Adapter<CourseFooterAdapter.ViewHolder>() {

    interface Listener {
        fun onActionRequired(pos: Int, action: String?)
        fun onTapped(course: CourseBaseModel)
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.tv_footer_title)
        val courses: LinearLayout = view.findViewById(R.id.ll_footer_courses)
    }

    // Courses changed since the cards arrived, by course id.
    private val changedCourses = HashMap<Int, CourseListModel.CourseList>()

    fun setItems(list: ArrayList<CourseFooterModel>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * Rebinds every card, since the course may appear in any of them. The record outlives
     * setItems, so cards set later also show the change.
     */
    fun updateCourse(courseId: Int, courseList: CourseListModel.CourseList) {
        changedCourses[courseId] = courseList
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_course_footer, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val card = items[position]
        holder.title.text = card.title
        // Rows are cleared first because holders are recycled; without this, a reused card would
        // also keep the previous card's courses.
        holder.courses.removeAllViews()
        // A card with null courses shows only its title.
        card.courses?.forEach { course ->
            val row = LayoutInflater.from(holder.itemView.context)
                .inflate(R.layout.item_footer_course, holder.courses, false) as TextView
            // A recorded change wins over the card's own name: course 7 renamed through
            // updateCourse shows its new name in every card.
            row.text = changedCourses[course.id]?.name ?: course.name
            // Passes the card's course, not the changed record.
            row.setOnClickListener { listener.onTapped(course) }
            holder.courses.addView(row)
        }
    }
}
