package com.quanenia.draberen.common;

import java.io.Serializable;

/**
 * Pairs a color value, kept as a string, with its display name; being Serializable, it can be
 * written with Java serialization.
 */
public class ColorItem implements Serializable {
    private String color;
    private String name;

    public ColorItem(String color, String name) {
        this.color = color;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setName(String name) {
        this.name = name;
    }
}
