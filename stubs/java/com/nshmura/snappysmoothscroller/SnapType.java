/*
 * Stand-in for SnappySmoothScroller (com.nshmura:snappysmoothscroller), which no registry serves
 * here: only the classes and members the app calls, under their real public names.
 */
package com.nshmura.snappysmoothscroller;

/** Where the target item ends up: at the start, the end or the centre of the list, or just visible. */
public enum SnapType {
    START, END, CENTER, VISIBLE
}
