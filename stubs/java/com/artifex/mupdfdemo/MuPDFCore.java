/*
 * Stand-in for MuPDF's com.artifex.mupdfdemo.MuPDFCore (the Java face of MuPDF's native library,
 * which is not published). It opens the same documents through the platform's
 * android.graphics.pdf.PdfRenderer and keeps MuPDF's public names.
 */
package com.artifex.mupdfdemo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.pdf.LoadParams;
import android.graphics.pdf.PdfRenderer;
import android.os.Build;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileOutputStream;

public class MuPDFCore {

    private final File mFile;
    private ParcelFileDescriptor mDescriptor;
    private PdfRenderer mRenderer;
    private boolean mNeedsPassword;

    public MuPDFCore(Context context, String filename) throws Exception {
        mFile = new File(filename);
        open(null);
    }

    /**
     * The buffer is kept in a cache file, since the renderer reads from a file descriptor. magic
     * (the MIME type) is not needed to tell a PDF.
     */
    public MuPDFCore(Context context, byte[] buffer, String magic) throws Exception {
        mFile = File.createTempFile("mupdf", ".pdf", context.getCacheDir());
        mFile.deleteOnExit();
        FileOutputStream out = new FileOutputStream(mFile);
        try {
            out.write(buffer);
        } finally {
            out.close();
        }
        open(null);
    }

    /**
     * Opens the file; an encrypted file opened without its password is marked as needing one.
     */
    private void open(String password) throws Exception {
        close();
        mDescriptor = ParcelFileDescriptor.open(mFile, ParcelFileDescriptor.MODE_READ_ONLY);
        try {
            if (password != null && Build.VERSION.SDK_INT >= 35) {
                mRenderer = new PdfRenderer(mDescriptor, new LoadParams.Builder().setPassword(password).build());
            } else {
                mRenderer = new PdfRenderer(mDescriptor);
            }
            mNeedsPassword = false;
        } catch (SecurityException e) {
            mNeedsPassword = true;
        } catch (LinkageError e) {
            close();
            throw new Exception("Cannot open document: " + e);
        }
    }

    private void close() {
        if (mRenderer != null) {
            mRenderer.close();
            mRenderer = null;
        }
        if (mDescriptor != null) {
            try {
                mDescriptor.close();
            } catch (Exception ignored) {
            }
            mDescriptor = null;
        }
    }

    public boolean needsPassword() {
        return mNeedsPassword;
    }

    public boolean authenticatePassword(String password) {
        if (password == null) {
            return false;
        }
        try {
            open(password);
        } catch (Exception e) {
            return false;
        }
        return !mNeedsPassword;
    }

    public int countPages() {
        return mRenderer == null ? 0 : mRenderer.getPageCount();
    }

    /**
     * The page's size in points.
     */
    public synchronized PointF getPageSize(int page) {
        PdfRenderer.Page p = mRenderer.openPage(page);
        try {
            return new PointF(p.getWidth(), p.getHeight());
        } finally {
            p.close();
        }
    }

    /**
     * Draws into bm the part (patchX, patchY, patchW, patchH) of the page scaled to pageW x pageH.
     */
    public synchronized void drawPage(Bitmap bm, int page, int pageW, int pageH, int patchX, int patchY,
                                      int patchW, int patchH) {
        PdfRenderer.Page p = mRenderer.openPage(page);
        try {
            Matrix matrix = new Matrix();
            matrix.setScale((float) pageW / p.getWidth(), (float) pageH / p.getHeight());
            matrix.postTranslate(-patchX, -patchY);
            bm.eraseColor(0xFFFFFFFF);
            p.render(bm, null, matrix, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
        } finally {
            p.close();
        }
    }
}
