/*
 * Holds one annotation's data: its page, type name, geometry, icon, opacity fraction, url and
 * comment text. AnnotationMarkupView reads these values to choose how the annotation looks and
 * what a tap on it does.
 */
package com.quanenia.draberen.learning.subjectiveanswer;

public class AnnotationData {
    private long id;
    private int pageSequence;
    private String type;
    private Geometry dimension;
    private AnnotationIcon icon;
    private float alpha;
    private String url;

    /**
     * AnnotationMarkupView shows this text in a toast on tap. For shape and comment types it draws
     * the icon only when this text is non-empty.
     */
    public String getMComment() {
        return mComment;
    }

    public void setMComment(String mComment) {
        this.mComment = mComment;
    }

    private String mComment;
    private String  isinline;

    /**
     * Must not be null, because setData calls equalsIgnoreCase on it.
     */
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Geometry getDimension() {
        return dimension;
    }

    public void setDimension(Geometry dimension) {
        this.dimension = dimension;
    }

    public AnnotationIcon getIcon() {
        return icon;
    }

    public void setIcon(AnnotationIcon icon) {
        this.icon = icon;
    }

    /**
     * Opacity fraction. AnnotationMarkupView multiplies it by 255 to get the drawable alpha.
     */
    public float getAlpha() {
        return alpha;
    }


    /**
     * Used as a web address for Weblink markups and as a file path for Image and Video markups.
     */
    public String getUrl() {
        return url;
    }
}
