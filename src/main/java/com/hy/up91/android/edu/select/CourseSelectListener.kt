/*
 * Callback that receives the Course a user picks from a selection list.
 */
package com.hy.up91.android.edu.select

import com.hy.up91.android.edu.service.model.Course

interface CourseSelectListener {
    fun onCourseSelected(course: Course)
}
