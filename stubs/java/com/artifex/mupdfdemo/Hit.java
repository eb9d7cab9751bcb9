/*
 * Stand-in for MuPDF's com.artifex.mupdfdemo.Hit, what a tap on a page landed on. The stand-in
 * pages have no form widgets or annotations, so a tap lands on nothing.
 */
package com.artifex.mupdfdemo;

public enum Hit {
    Nothing
}
