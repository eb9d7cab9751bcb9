/*
 * Stand-in for MuPDF's viewer activity (com.artifex.mupdfdemo.MuPDFActivity); MuPDF's native core
 * is not public. It shows the PDF of the ACTION_VIEW Uri it is started with, one picture per page,
 * drawn by the MuPDFCore stand-in.
 */
package com.artifex.mupdfdemo;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import org.apache.commons.io.IOUtils;

import java.io.InputStream;

public class MuPDFActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout pages = new LinearLayout(this);
        pages.setOrientation(LinearLayout.VERTICAL);
        ScrollView scroller = new ScrollView(this);
        scroller.addView(pages);
        setContentView(scroller);

        Uri uri = getIntent().getData();
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            MuPDFCore core = new MuPDFCore(this, IOUtils.toByteArray(in), "application/pdf");
            int width = getResources().getDisplayMetrics().widthPixels;
            for (int i = 0; i < core.countPages(); i++) {
                PointF size = core.getPageSize(i);
                int height = (int) (width * size.y / size.x);
                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                core.drawPage(bitmap, i, width, height, 0, 0, width, height);
                ImageView image = new ImageView(this);
                image.setImageBitmap(bitmap);
                image.setAdjustViewBounds(true);
                pages.addView(image);
            }
        } catch (Exception e) {
            TextView message = new TextView(this);
            message.setText("Cannot open " + uri);
            pages.addView(message);
        }
    }
}
