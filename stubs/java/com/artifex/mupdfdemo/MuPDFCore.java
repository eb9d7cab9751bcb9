/*
 * Stand-in for MuPDF's com.artifex.mupdfdemo.MuPDFCore (the Java face of MuPDF's native library,
 * which is not published). It opens the same documents (plain or password-protected PDF) with
 * PdfBox-Android (com.tom_roush.pdfbox), draws their pages with its PDFRenderer, and keeps MuPDF's
 * public names.
 */
package com.artifex.mupdfdemo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;

import com.tom_roush.pdfbox.android.PDFBoxResourceLoader;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle;
import com.tom_roush.pdfbox.pdmodel.encryption.InvalidPasswordException;
import com.tom_roush.pdfbox.rendering.PDFRenderer;

import java.io.File;
import java.io.IOException;

public class MuPDFCore {

    private final File mFile;
    private final byte[] mBuffer;
    private PDDocument mDocument;
    private PDFRenderer mRenderer;
    private boolean mNeedsPassword;

    public MuPDFCore(Context context, String filename) throws Exception {
        PDFBoxResourceLoader.init(context);
        mFile = new File(filename);
        mBuffer = null;
        open("");
    }

    /**
     * Opens the document held in buffer; magic (the MIME type) is not needed to tell a PDF.
     */
    public MuPDFCore(Context context, byte[] buffer, String magic) throws Exception {
        PDFBoxResourceLoader.init(context);
        mFile = null;
        mBuffer = buffer;
        open("");
    }

    /**
     * Opens the document with password ("" for none); an encrypted document that the password
     * does not open is marked as needing one.
     */
    private void open(String password) throws Exception {
        try {
            PDDocument document = mFile != null ? PDDocument.load(mFile, password) : PDDocument.load(mBuffer, password);
            close();
            mDocument = document;
            mRenderer = new PDFRenderer(document);
            mNeedsPassword = false;
        } catch (InvalidPasswordException e) {
            mNeedsPassword = true;
        } catch (IOException e) {
            throw new Exception("Cannot open document: " + e);
        }
    }

    private void close() throws IOException {
        if (mDocument != null) {
            mDocument.close();
            mDocument = null;
            mRenderer = null;
        }
    }

    /**
     * Releases the open document.
     */
    public synchronized void onDestroy() {
        try {
            close();
        } catch (IOException e) {
            mDocument = null;
            mRenderer = null;
        }
    }

    public boolean needsPassword() {
        return mNeedsPassword;
    }

    public synchronized boolean authenticatePassword(String password) {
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

    public synchronized int countPages() {
        return mDocument == null ? 0 : mDocument.getNumberOfPages();
    }

    /**
     * The page's size in points, as shown (turned by the page's rotation).
     */
    public synchronized PointF getPageSize(int page) {
        PDPage p = mDocument.getPage(page);
        PDRectangle box = p.getCropBox();
        if (p.getRotation() % 180 != 0) {
            return new PointF(box.getHeight(), box.getWidth());
        }
        return new PointF(box.getWidth(), box.getHeight());
    }

    /**
     * Draws into bm the part (patchX, patchY, patchW, patchH) of the page scaled to pageW x pageH.
     */
    public synchronized void drawPage(Bitmap bm, int page, int pageW, int pageH, int patchX, int patchY,
                                      int patchW, int patchH) {
        PointF size = getPageSize(page);
        bm.eraseColor(0xFFFFFFFF);
        Canvas canvas = new Canvas(bm);
        canvas.clipRect(0, 0, patchW, patchH);
        canvas.translate(-patchX, -patchY);
        Paint background = new Paint();
        background.setColor(Color.WHITE);
        try {
            mRenderer.renderPageToGraphics(page, background, canvas, pageW / size.x, pageH / size.y);
        } catch (IOException e) {
            throw new RuntimeException("Cannot draw page " + page + ": " + e);
        }
    }
}
