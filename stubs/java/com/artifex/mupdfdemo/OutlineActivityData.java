/*
 * Stand-in for MuPDF's com.artifex.mupdfdemo.OutlineActivityData, the shared outline state of
 * MuPDF's viewer (MuPDF's Java sources for it are not part of this project).
 */
package com.artifex.mupdfdemo;

public class OutlineActivityData {

    private static OutlineActivityData singleton;

    public static void set(OutlineActivityData d) {
        singleton = d;
    }
}
