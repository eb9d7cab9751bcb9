package com.artifex.model;

/**
 * The colour of a markup icon, as "#RRGGBB" or empty.
 */
public class IconColor {
    private String color;

    public String getColor() {
        return color;
    }
}
