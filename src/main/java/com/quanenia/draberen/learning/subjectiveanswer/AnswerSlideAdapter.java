/*
 * A pager adapter that shows one page per answer sheet: the sheet image scaled to fit, its name as
 * a footer, and the correction annotations drawn over it at the same scale. While the shared
 * ratios are unset, a page measures its annotation layer just before drawing and stores the
 * layer-to-image width and height ratios. Pages built later reuse those ratios. Both paths take
 * the smaller ratio so the whole image fits, resize the bitmap, size the annotation layer to
 * match, and pass the scale to loadAnnotations.
 */
package com.quanenia.draberen.learning.subjectiveanswer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanenia.model.AnswerSheet;
import com.quanenia.draberen.R;

import java.util.ArrayList;

public class AnswerSlideAdapter extends PagerAdapter {
    Context context;
    ArrayList<AnswerSheet> answers;
    boolean showAnnotation = false;
    /**
     * -1 marks the ratios as not yet measured. onPreDraw sets both ratios together.
     */
    float scaleWidthRatio = -1;
    float scaleHeightRatio = -1;

    public AnswerSlideAdapter(Context context, ArrayList<AnswerSheet> ans, boolean showAnnotation) {
        this.context = context;
        this.answers = ans;
        this.showAnnotation = showAnnotation;
    }

    @Override
    public int getCount() {
        return answers.size();
    }

    @Override
    public boolean isViewFromObject(View v, Object obj) {
        // Pages are keyed by their own root view, so the comparison is by identity.
        return v == (View) obj;
    }

    @Override
    public void destroyItem(View collection, int position, Object view) {
        ((ViewGroup) collection).removeView((View) view);
        System.gc();
    }

    @Override
    public Object instantiateItem(View collection, int position) {
        return createItemView(collection, position);
    }

    /**
     * Builds the page at position, adds it to the pager and returns it as the page key. If an
     * IndexOutOfBoundsException occurs, the method returns the view, or null, without adding it.
     */
    public View createItemView(View collection, final int position) {
        View layout = null;

        try {
            final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with no parent; addView attaches the page further down.
            layout = inflater.inflate(R.layout.subjtest_slideshow_item, null);

            final ImageView image = (ImageView) layout.findViewById(R.id.imagelayout);
            TextView footer = (TextView) layout.findViewById(R.id.tvFooter);
            final AnnotationLayout annotationLayout = (AnnotationLayout) layout.findViewById(R.id.annotationLayout);
            footer.setText(answers.get(position).getAnswersheetImageName());

            // The scale ratios are computed once, after the first page has been measured
            if (scaleWidthRatio == -1 && scaleHeightRatio == -1) {
                // Pages created before the first pre-draw each register their own listener, and
                // each one overwrites the shared ratios.
                annotationLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

                    @Override
                    public boolean onPreDraw() {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        Bitmap myBitmap = null;
                        // Each page decodes the full image with default options, so the bitmap is
                        // not subsampled.
                        myBitmap = BitmapFactory.decodeFile(answers.get(position).getAnswersheetImagePath(), options);
                        // A missing or unreadable image removes the listener and leaves the ratios
                        // at -1, so the next page created measures again.
                        if (myBitmap == null) {
                            annotationLayout.getViewTreeObserver().removeOnPreDrawListener(this);
                            return true;
                        }
                        int totalWidth = myBitmap.getWidth();
                        int totalheight = myBitmap.getHeight();


                        int width = annotationLayout.getWidth();
                        int height = annotationLayout.getHeight();

                        // For example, a 1000x2000 image in a 500x800 layer gives a width ratio of
                        // 0.5 and a height ratio of 0.4.
                        scaleWidthRatio = ((float) width / (float) totalWidth);
                        scaleHeightRatio = ((float) height / (float) totalheight);

                        if (context.getResources().getBoolean(R.bool.is_debug_enabled))
                            Log.d("SAN", "totalWidth-->" + totalWidth +
                                    "totalheight-->" +
                                    totalheight + "width-->" + width +
                                    "height-->" + height +
                                    "scaleWidthRatio-->" + scaleWidthRatio +
                                    "scaleHeightRatio-->" + scaleHeightRatio);

                        float scale;

                        // The smaller ratio keeps the whole image inside the layer. With 0.5 and
                        // 0.4 the scale is 0.4, which gives a 400x800 bitmap.
                        if (scaleWidthRatio < scaleHeightRatio)
                            scale = scaleWidthRatio;
                        else
                            scale = scaleHeightRatio;

                        // The int cast truncates, so 333.6 becomes 333.
                        int newTotalWidth = (int) (totalWidth * scale);
                        int newTotalheight = (int) (totalheight * scale);
                        try {
                            // A scaled size of zero makes createScaledBitmap throw
                            // IllegalArgumentException. The catch then logs it, and the image and
                            // layer size stay unchanged.
                            Bitmap bmp = Bitmap.createScaledBitmap(myBitmap, newTotalWidth, newTotalheight, false);
                            image.setImageBitmap(bmp);

                            // The layer takes exactly the scaled bitmap's size and is aligned with
                            // the image's start edge, so it covers the shown image.
                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(bmp.getWidth(), bmp.getHeight());
                            params.addRule(RelativeLayout.ALIGN_START, R.id.imagelayout);
                            params.addRule(RelativeLayout.BELOW, R.id.tvheader);
                            params.addRule(RelativeLayout.CENTER_VERTICAL);
                            annotationLayout.setLayoutParams(params);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Removed so the listener runs only once. Returning true lets this draw go
                        // ahead.
                        annotationLayout.getViewTreeObserver().removeOnPreDrawListener(this);
                        // Annotations load with the computed scale even if scaling threw above.
                        annotationLayout.loadAnnotations(answers.get(position).getCorrectionDetails(), scale);
                        return true;
                    }
                });
            } else {
                // Later pages scale their own image against the stored layer-to-image ratios. A
                // null decode throws at getWidth and is caught, which leaves the page with no
                // image or annotations.
                try {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    Bitmap myBitmap = null;
                    myBitmap = BitmapFactory.decodeFile(answers.get(position).getAnswersheetImagePath(), options);

                    float scale;
                    if (scaleWidthRatio < scaleHeightRatio)
                        scale = scaleWidthRatio;
                    else
                        scale = scaleHeightRatio;

                    int newTotalWidth = (int) (myBitmap.getWidth() * scale);
                    int newTotalheight = (int) (myBitmap.getHeight() * scale);

                    Bitmap mmm = Bitmap.createScaledBitmap(myBitmap, newTotalWidth, newTotalheight, false);
                    image.setImageBitmap(mmm);

                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mmm.getWidth(), mmm.getHeight());
                    params.addRule(RelativeLayout.BELOW, R.id.tvheader);
                    params.addRule(RelativeLayout.ALIGN_START, R.id.imagelayout);
                    params.addRule(RelativeLayout.CENTER_VERTICAL);
                    annotationLayout.setLayoutParams(params);
                    annotationLayout.loadAnnotations(answers.get(position).getCorrectionDetails(), scale);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            ((ViewPager) collection).addView(layout, 0);
        } catch (IndexOutOfBoundsException ex) {

        }
        return layout;
    }
}
