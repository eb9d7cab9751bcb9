/*
 * Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart 3.0.x), which no registry serves
 * here: only the classes and members the app calls, under their real public names.
 */
package com.github.mikephil.charting.utils;

/** The chart's drawing area (the stand-in charts draw over their whole view). */
public class ViewPortHandler {
}
