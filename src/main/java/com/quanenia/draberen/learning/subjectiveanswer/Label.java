package com.quanenia.draberen.learning.subjectiveanswer;

/**
 * Colour of an annotation icon, kept as the text the correction data gives ("RfillStyle", e.g.
 * "#ff0000").
 */
public class Label {
    private String text;

    public void setText(String text) {
        this.text = text;
    }

    public String getColor() {
        return text;
    }
}
