/*
 * Stand-in for MaterialScrollBar (com.turingtechnologies.materialscrollbar), which no registry
 * serves here: only the classes and members the app calls, under their real public names.
 */
package com.turingtechnologies.materialscrollbar;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

/** The label shown beside the handle while it is dragged: the text for the element reached. */
public abstract class Indicator {
    protected final Context context;

    protected Indicator(Context context) {
        this.context = context;
    }

    protected abstract String getTextElement(Integer currentSection, RecyclerView.Adapter adapter);
}
