/*
 * Menu tags that FragmentFactory switches on to pick a page fragment.
 */
package com.hy.up91.android.edu.view.base;

public enum MenuFragmentTag {
    OffLineCourseFragment,
    PaperFragment
}
