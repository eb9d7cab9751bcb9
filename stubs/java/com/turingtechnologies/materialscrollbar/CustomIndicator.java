/*
 * Stand-in for MaterialScrollBar (com.turingtechnologies.materialscrollbar), which no registry
 * serves here: only the classes and members the app calls, under their real public names.
 */
package com.turingtechnologies.materialscrollbar;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

/** Shows the text the list's adapter (an ICustomAdapter) gives for the element reached. */
public class CustomIndicator extends Indicator {

    public CustomIndicator(Context context) {
        super(context);
    }

    @Override
    protected String getTextElement(Integer currentSection, RecyclerView.Adapter adapter) {
        if (!(adapter instanceof ICustomAdapter))
            throw new IllegalArgumentException("The adapter of the list must implement ICustomAdapter");
        return ((ICustomAdapter) adapter).getCustomStringForElement(currentSection);
    }
}
