/*
 * Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart 3.0.x), which no registry serves
 * here: only the classes and members the app calls, under their real public names.
 */
package com.github.mikephil.charting.components;

/** The chart's description text; it is drawn only while enabled (the stand-in draws none). */
public class Description extends ComponentBase {
}
