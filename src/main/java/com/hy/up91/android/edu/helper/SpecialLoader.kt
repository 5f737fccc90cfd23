/*
 * For a non-zero special id, starts two independent requests on the io scheduler. The first
 * fetches the special with its courses, saves it to the course store and the per-user cache, and
 * then picks a course on the main thread. The second fetches the special's assistant and hands it
 * to AssistantManager. Neither request waits for the other, and a failure in either is only
 * logged. Id 0 starts nothing.
 */
package com.hy.up91.android.edu.helper

import android.util.Log
import com.hy.up91.android.edu.assistant.AssistantManager
import com.hy.up91.android.edu.base.config.AppConfig
import com.hy.up91.android.edu.select.CourseSelectManager
import com.hy.up91.android.edu.service.AppUserState
import com.hy.up91.android.edu.service.api.AppClient
import com.hy.up91.android.edu.service.biz.CourseService
import com.hy.up91.android.edu.service.model.CourseSpecial
import com.hy.up91.android.edu.service.model.Special
import com.nd.hy.android.commons.cache.DataCache
import com.nd.hy.android.hermes.frame.base.AppContextHolder
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import java.util.ArrayList

/**
 * Loads what belongs to the chosen special: the special with its courses (cached for the user,
 * so the choice is restored at the next start), its teaching assistant, and a current course
 * inside the special.
 */
class SpecialLoader private constructor() {

    companion object {
        private const val TAG = "SpecialLoader"

        fun load(specialId: Int) {
            if (specialId == 0) {
                return
            }
            // doOnNext sits before observeOn, so store runs on the io thread and finishes before
            // selectCourse runs on the main thread.
            AppClient.rxApi.getCourseSpecial(specialId, true, true, AppConfig.CLIENT_TYPE)
                    .map { entry -> entry.dataOrError }
                    .doOnNext { courseSpecial -> store(specialId, courseSpecial) }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ courseSpecial -> selectCourse(courseSpecial) },
                            { e -> Log.d(TAG, "special $specialId not loaded: ${e.message}") })
            // There is no observeOn here, so saveAssistant is called on the io thread.
            Observable.fromCallable { AppClient.api.getSpecialAssistant(specialId).dataOrError }
                    .subscribeOn(Schedulers.io())
                    .subscribe({ assistant -> AssistantManager.saveAssistant(specialId, assistant) },
                            { e -> Log.d(TAG, "assistant of $specialId not loaded: ${e.message}") })
        }

        private fun store(specialId: Int, courseSpecial: CourseSpecial?) {
            if (courseSpecial == null) {
                return
            }
            // Null courses are stored as an empty list, so the cached special then holds no course
            // ids.
            val courses = courseSpecial.courses ?: emptyList()
            CourseService().saveCourses(specialId, courses)
            val special = Special()
            special.packageId = specialId
            special.title = courseSpecial.title
            special.courses = ArrayList(courses.map { it.courseId })
            val userId = AppUserState.currentUserId()
            // There is one entry per user, so a later special replaces the cached one. For
            // example, user 42 keeps only the latest special under COURSE_SPECIAL_42.
            DataCache(AppContextHolder.getContext(), "COURSE_SPECIAL_", Special::class.java)
                    .put("COURSE_SPECIAL_$userId", special)
        }

        /** Keeps the current course when it belongs to the special, otherwise takes its first. */
        private fun selectCourse(courseSpecial: CourseSpecial?) {
            val courses = courseSpecial?.courses
            if (courses == null || courses.isEmpty()) {
                return
            }
            val current = CourseSelectManager.instance.currentCourse
            // The current course stays if its id is among the special's courses, and then no
            // change is announced. For example, with current course 7 and courses 5 and 7, course
            // 7 stays; with courses 5 and 6, the selection switches to 5.
            if (current != null && courses.any { it.courseId == current.courseId }) {
                return
            }
            CourseSelectManager.instance.setCurrentCourse(courses[0])
            AppConfig.cacheConfig()
            // Posted only after the new course is stored, so screens that reload on this event
            // read the new course.
            SelectionNotifier.notifyChanged()
        }
    }
}
