/*
 * Callback that receives the Course picked from the bank list.
 */
package com.hy.up91.android.edu.select.bank

import com.hy.up91.android.edu.service.model.Course

interface BankSelectListener {
    fun onCourseSelected(course: Course)
}
