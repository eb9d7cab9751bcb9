/*
 * Stand-in for MuPDF's com.artifex.mupdfdemo.SearchTaskResult, the shared result of the viewer's
 * text search (MuPDF's Java sources for it are not part of this project).
 */
package com.artifex.mupdfdemo;

public class SearchTaskResult {

    private static SearchTaskResult singleton;

    public static void set(SearchTaskResult r) {
        singleton = r;
    }
}
