/*
 * Gives each caller a new FastOutSlowInInterpolator and is usable only from classes in this
 * package.
 */
package com.hy.up91.android.edu.view.customview;

import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.view.animation.Interpolator;

final class Interpolators {

    static Interpolator createInterpolator() {
        return new FastOutSlowInInterpolator();
    }
}
