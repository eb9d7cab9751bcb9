/*
 * Holds an annotation's icon text and colour label. Review markups show this text on a box of that
 * colour.
 */
package com.quanenia.draberen.learning.subjectiveanswer;

public class AnnotationIcon {
    private Label iconcolor;
    private String isresizable;
    private String icontext;

    public String getIcontext() {
        return icontext;
    }

    public void setIcontext(String icontext) {
        this.icontext = icontext;
    }

    public Label getIconcolor() {
        return iconcolor;
    }

    public void setIconcolor(Label iconcolor) {
        this.iconcolor = iconcolor;
    }
}
