package com.hy.up91.android.edu.service.biz;

import com.activeandroid.query.Select;
import com.hy.up91.android.edu.base.BaseEntry;
import com.hy.up91.android.edu.service.AppUserState;
import com.hy.up91.android.edu.service.api.AppClient;
import com.hy.up91.android.edu.service.model.Course;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;

/**
 * Courses of a package for the signed-in user. Each answer also replaces the user's stored rows
 * of that package, which the drawer's loaders read.
 */
public class CourseService {

    /** Courses of the package (prices and the user's open status included). */
    public Observable<List<Course>> getCourses(final int packageId) {
        return AppClient.getRxApi().getPackageCourses(packageId)
                .map(new Func1<BaseEntry<List<Course>>, List<Course>>() {
                    @Override
                    public List<Course> call(BaseEntry<List<Course>> entry) {
                        List<Course> courses = entry.getDataOrError();
                        if (courses == null) {
                            courses = new ArrayList<Course>();
                        }
                        saveCourses(packageId, courses);
                        return courses;
                    }
                });
    }

    /** Courses of a special; a special's id is its package id. */
    public Observable<List<Course>> getCourseList(int specialId) {
        return getCourses(specialId);
    }

    /** Replaces the signed-in user's stored courses of the package. */
    public void saveCourses(int packageId, List<Course> courses) {
        int userId = AppUserState.currentUserId();
        List<Course> old = new Select().from(Course.class)
                .where("packageId = ?", packageId)
                .where("userId = ?", userId)
                .execute();
        if (old != null) {
            for (Course course : old) {
                course.delete();
            }
        }
        for (Course course : courses) {
            course.setPackageId(packageId);
            course.setUserId(userId);
            course.save();
        }
    }
}
