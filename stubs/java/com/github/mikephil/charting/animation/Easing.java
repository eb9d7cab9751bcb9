/*
 * Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart 3.0.x), which no registry serves
 * here: only the classes and members the app calls, under their real public names.
 */
package com.github.mikephil.charting.animation;

import android.animation.TimeInterpolator;
import android.view.animation.AccelerateDecelerateInterpolator;

public class Easing {

    public enum EasingOption {
        EaseInOutExpo
    }

    /** The interpolator for an option (an ease in and out for all of them). */
    public static TimeInterpolator getEasingFunctionFromOption(EasingOption easing) {
        return new AccelerateDecelerateInterpolator();
    }
}
