/*
 * Stand-in for MaterialScrollBar (com.turingtechnologies.materialscrollbar), which no registry
 * serves here: only the classes and members the app calls, under their real public names.
 */
package com.turingtechnologies.materialscrollbar;

/** An adapter that names each of its elements for a CustomIndicator. */
public interface ICustomAdapter {
    String getCustomStringForElement(int element);
}
