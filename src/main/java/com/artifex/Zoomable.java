package com.artifex;

import com.artifex.model.MarkupAnnotation;

/**
 * A view that shows one markup annotation on a page and may scale with the page.
 */
public interface Zoomable {
    void setData(MarkupAnnotation data);

    MarkupAnnotation getData();

    void setZoomable(boolean state);

    boolean isZoomable();

    void setZoomScale(float scale, boolean fitToScreen);
}
