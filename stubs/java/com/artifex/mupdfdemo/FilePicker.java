/*
 * Stand-in for MuPDF's com.artifex.mupdfdemo.FilePicker (MuPDF's viewer sources are not part of
 * this project): only the host interface that MuPDF's page adapter is given.
 */
package com.artifex.mupdfdemo;

public class FilePicker {

    public interface FilePickerSupport {
        void performPickFor(FilePicker picker);
    }
}
