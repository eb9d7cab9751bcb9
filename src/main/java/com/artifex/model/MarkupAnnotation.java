/*
 * Holds one markup as loaded data: its type string, rectangle, icon style, alpha, url or path,
 * inline flag and comment text. It has only getters, so it is read-only to its callers.
 */
package com.artifex.model;

/**
 * <pre>
 * Location : com.artifex.model
 * Description : VO for single Markup
 * </pre>
 */
public class MarkupAnnotation {
    private long id;
    private String type;
    private Bounds dimension;
    private float alpha;
    private String url;
    private IconStyle icon;
    private String isinline;
    private String mComment;
    private int pageSequence;

    public String getType() {
        return type;
    }

    public Bounds getDimension() {
        return dimension;
    }

    public IconStyle getIcon() {
        return icon;
    }

    public float getAlpha() {
        return alpha;
    }

    public String getUrl() {
        return url;
    }


    public String getInlineFlag() {
        return isinline;
    }

    /**
     * Any flag other than exactly "F" counts as inline, including lower-case "f"; a null flag
     * throws NullPointerException.
     */
    public boolean isInline() {
        return !getInlineFlag().equals("F");
    }

    public String getComment() {
        return mComment;
    }
}
