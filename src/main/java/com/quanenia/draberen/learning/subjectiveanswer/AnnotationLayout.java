/*
 * Draws saved markup over an answer page. A JSON array of shapes is parsed off the UI thread into
 * a shared list, and each shape is then both painted in onDraw and backed by a child marker view
 * placed in onLayout. loadAnnotations stores the scale and starts an AnnotationLoader.
 * parseAnnotations fills the annotations field in the background, and addAnnotationViews then
 * rebuilds one AnnotationMarkupView per entry on the UI thread and asks for a redraw. Pencil
 * strokes are scaled while their points are parsed; the other shapes keep unscaled coordinates
 * that are multiplied by the scale at layout and draw time.
 */
package com.quanenia.draberen.learning.subjectiveanswer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.quanenia.draberen.AppResources.ResDimen;

public class AnnotationLayout extends RelativeLayout {
    /**
     * Replaced by a new list on each load with a non-empty string; it is written by the background
     * task and read on the UI thread by onDraw and addAnnotationViews.
     */
    CopyOnWriteArrayList<AnnotationShape> annotations;
    /**
     * Size used by onMeasure when the parent leaves a dimension unspecified; nothing in this class
     * assigns it, so it has to be set before such a measure pass.
     */
    protected Point defaultSize;
    /**
     * Multiplier from stored annotation coordinates to view pixels. It is applied to pencil points
     * during parsing and to every other shape at layout and draw time.
     */
    private float mScale = 1;

    public AnnotationLayout(Context context) {
        super(context);
        // ViewGroups skip onDraw by default; clearing this flag lets the shapes be painted.
        setWillNotDraw(false);
    }

    public AnnotationLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public AnnotationLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The scale is set before the task starts because parsePoints reads mScale in the background
     * while building pencil paths.
     */
    public void loadAnnotations(String jsonString, float scale) {
        mScale = scale;
        AnnotationLoader task = new AnnotationLoader();
        task.execute(jsonString);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Every child is treated as an AnnotationMarkupView, as added by addAnnotationViews, and
        // each one is placed over its shape's bounding box.
        for (int i = 0; i < getChildCount(); i++) {
            AnnotationData anot = ((AnnotationMarkupView) getChildAt(i)).getData();
            float x = anot.getDimension().getX();
            float y = anot.getDimension().getY();
            float w = anot.getDimension().getWidth();
            float h = anot.getDimension().getHeight();

            // Pencil bounds come from points that were already multiplied by mScale, so they are
            // used as they are; scaling them again would apply the scale twice.
            if (anot.getType().equalsIgnoreCase("pencil")) {

                getChildAt(i).layout(Math.round(x), Math.round(y), Math.round(x + w), Math.round(y + h));

            } else {
                // For example, a rectangle at 10, 20 of size 30 by 40 with scale 1.5 is laid out
                // from 15, 30 to 60, 90.
                x = anot.getDimension().getX() * mScale;
                y = anot.getDimension().getY() * mScale;
                w = anot.getDimension().getWidth() * mScale;
                h = anot.getDimension().getHeight() * mScale;
                getChildAt(i).layout(Math.round(x), Math.round(y), Math.round(x + w), Math.round(y + h));
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int width;

        // EXACTLY and AT_MOST both take the full spec size, so the layout fills whatever the
        // parent offers.
        if (widthMode == MeasureSpec.UNSPECIFIED) {
            width = defaultSize.x;
        } else {
            width = MeasureSpec.getSize(widthMeasureSpec);
        }

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int height;

        if (heightMode == MeasureSpec.UNSPECIFIED) {
            height = defaultSize.y;
        } else {
            height = MeasureSpec.getSize(heightMeasureSpec);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The shapes are painted on the layout's own canvas, beneath its child marker views.
        if (annotations != null && annotations.size() > 0) {
            for (AnnotationShape anot : annotations) {
                Paint mBorderPaint = new Paint();
                mBorderPaint.setStyle(Paint.Style.STROKE);

                try {
                    // A missing or unparseable StrokeStyle throws here, and the shape is then
                    // drawn in red.
                    mBorderPaint.setColor(Color.parseColor(anot.getStrokeStyle()));
                } catch (Exception e) {
                    mBorderPaint.setColor(Color.RED);
                }
                mBorderPaint.setStrokeWidth(anot.getLineWidth());

                // Types other than pencil, rectangle, circle and line, such as review and the
                // added Comment entries, draw nothing here; only their child views are added for
                // them.
                if (anot.getType().equalsIgnoreCase("pencil")) {
                    // Work on a copy so the stored path does not grow on every redraw
                    Path p = new Path(anot.getPath());
                    Matrix matx = new Matrix();
                    p.addPath(p, matx);
                    // Round joins and caps with anti-aliasing soften the turns and ends of the
                    // freehand stroke.
                    mBorderPaint.setStrokeJoin(Paint.Join.ROUND);
                    mBorderPaint.setStrokeCap(Paint.Cap.ROUND);
                    mBorderPaint.setAntiAlias(true);
                    mBorderPaint.setDither(true);
                    canvas.drawPath(p, mBorderPaint);

                } else if (anot.getType().equalsIgnoreCase("rectangle")) {
                    float x = anot.getDimension().getX() * mScale;
                    float y = anot.getDimension().getY() * mScale;
                    float w = anot.getDimension().getWidth() * mScale;
                    float h = anot.getDimension().getHeight() * mScale;


                    canvas.drawRect(x, y, x + w, y + h, mBorderPaint);

                } else if (anot.getType().equalsIgnoreCase("circle")) {
                    float x = anot.getDimension().getX() * mScale;
                    float y = anot.getDimension().getY() * mScale;
                    float w = anot.getDimension().getWidth() * mScale;
                    float h = anot.getDimension().getHeight() * mScale;


                    RectF oval = new RectF(x, y, (x + w), (y + h));

                    canvas.drawOval(oval, mBorderPaint);
                } else if (anot.getType().equalsIgnoreCase("line")) {
                    // For a line, the Mouse position is the end point and StartX/StartY is the
                    // start point, and both are scaled the same way.
                    float endX = anot.getDimension().getX() * mScale;
                    float endY = anot.getDimension().getY() * mScale;
                    float startX = anot.getStartX() * mScale;
                    float startY = anot.getStartY() * mScale;


                    canvas.drawLine(startX, startY, endX, endY, mBorderPaint);
                }

            }
        }
    }

    /**
     * Parsing runs in doInBackground and the view changes run in onPostExecute, so child views are
     * only touched on the UI thread.
     */
    public class AnnotationLoader extends AsyncTask<String, Void, Void> {

        /**
         * Both sizes are read when the task is created in loadAnnotations. They place a comment
         * icon so that its centre sits on its anchor point.
         */
        int iconHalfSize = (int) ((getContext().getResources().getDimension(ResDimen.markup_icon_size)) / 2);
        float iconSize = getContext().getResources().getDimension(ResDimen.markup_icon_size);

        @Override
        protected Void doInBackground(String... params) {
            return parseAnnotations(params);
        }

        @Override
        protected void onPostExecute(Void result) {
            addAnnotationViews(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }


        protected Void parseAnnotations(String... params) {
            // A null or empty string leaves the previous list as it is, so the views built
            // afterwards repeat the last load.
            if (!TextUtils.isEmpty(params[0])) {
                AnnotationShape annotation;
                annotations = new CopyOnWriteArrayList<>();

                try {
                    JSONArray root = new JSONArray(params[0]);
                    // Each element is parsed inside its own try, so a bad entry is skipped while
                    // the rest still load; only an unparseable array as a whole stops the loading.
                    for (int i = 0; i < root.length(); i++) {

                        try {
                            JSONObject annotationData = root.getJSONObject(i);
                            annotation = new AnnotationShape();
                            annotation.setDimension(new Geometry());


                            AnnotationIcon mAnnotationIcon = new AnnotationIcon();
                            annotation.setIcon(mAnnotationIcon);
                            annotation.getIcon().setIconcolor(new Label());

                            if (hasKey(annotationData, "Type"))
                                annotation.setType(annotationData.getString("Type"));
                            if (hasKey(annotationData, "HorizontalOffset"))
                                annotation.setHorizontalOffset(annotationData.getDouble("HorizontalOffset"));
                            if (hasKey(annotationData, "VerticalOffset"))
                                annotation.setVerticalOffset(annotationData.getDouble("VerticalOffset"));
                            if (hasKey(annotationData, "Xend"))
                                annotation.setXend(annotationData.getDouble("Xend"));
                            if (hasKey(annotationData, "Yend"))
                                annotation.setYend(annotationData.getDouble("Yend"));
                            if (hasKey(annotationData, "Xmiddle"))
                                annotation.setXmiddle(annotationData.getDouble("Xmiddle"));
                            if (hasKey(annotationData, "Ymiddle"))
                                annotation.setYmiddle(annotationData.getDouble("Ymiddle"));
                            // Keys are read in this order, so MouseX overrides RMouseX when both
                            // are present, and the same holds for Y, Width and Height.
                            if (hasKey(annotationData, "RMouseX"))
                                annotation.getDimension().setX((float) annotationData.getDouble("RMouseX"));
                            if (hasKey(annotationData, "MouseX"))
                                annotation.getDimension().setX((float) annotationData.getDouble("MouseX"));
                            if (hasKey(annotationData, "RMouseY"))
                                annotation.getDimension().setY((float) annotationData.getDouble("RMouseY"));
                            if (hasKey(annotationData, "MouseY"))
                                annotation.getDimension().setY((float) annotationData.getDouble("MouseY"));
                            if (hasKey(annotationData, "RWidth"))
                                annotation.getDimension().setWidth((float) annotationData.getDouble("RWidth"));
                            if (hasKey(annotationData, "Width"))
                                annotation.getDimension().setWidth((float) annotationData.getDouble("Width"));
                            if (hasKey(annotationData, "RHeight"))
                                annotation.getDimension().setHeight((float) annotationData.getDouble("RHeight"));
                            if (hasKey(annotationData, "Height"))
                                annotation.getDimension().setHeight((float) annotationData.getDouble("Height"));
                            if (hasKey(annotationData, "Text"))
                                annotation.getIcon().setIcontext(annotationData.getString("Text"));
                            if (hasKey(annotationData, "LineJoin"))
                                annotation.setLineJoin(annotationData.getString("LineJoin"));
                            if (hasKey(annotationData, "LineCap"))
                                annotation.setLineCape(annotationData.getString("LineCap"));
                            if (hasKey(annotationData, "StrokeStyle"))
                                annotation.setStrokeStyle(annotationData.getString("StrokeStyle"));
                            if (hasKey(annotationData, "LineWidth"))
                                annotation.setLineWidth((float) annotationData.getDouble("LineWidth"));
                            if (hasKey(annotationData, "Flag"))
                                annotation.setFlag(annotationData.getInt("Flag"));
                            if (hasKey(annotationData, "Comment"))
                                annotation.setMComment(annotationData.getString("Comment"));
                            if (hasKey(annotationData, "RfillStyle"))
                                annotation.getIcon().getIconcolor().setText(annotationData.getString("RfillStyle"));
                            if (hasKey(annotationData, "StartX"))
                                annotation.setStartX((float) annotationData.getDouble("StartX"));
                            if (hasKey(annotationData, "StartY"))
                                annotation.setStartY((float) annotationData.getDouble("StartY"));

                            // A pencil entry without a Mouse array throws here, and the per-entry
                            // catch skips it before it is added.
                            if (annotation.getType().equalsIgnoreCase("pencil")) {
                                annotation.setPointList(parsePoints(annotationData.getJSONArray("Mouse")));
                                Path p = buildPath(annotation.getPointList());
                                annotation.setPath(p);
                                RectF rect = new RectF();
                                // The exact bounds of the curve become the shape's position and
                                // size, which onLayout uses to place its marker view.
                                p.computeBounds(rect, true);

                                annotation.getDimension().setX(Math.round(rect.left));
                                annotation.getDimension().setY(Math.round(rect.top));

                                float width = rect.right - rect.left;
                                float height = rect.bottom - rect.top;

                                // For example, bounds from 12.4 to 40.6 give X 12 and width
                                // round(28.2) = 28.
                                annotation.getDimension().setWidth(Math.round(width));
                                annotation.getDimension().setHeight(Math.round(height));
                            }
                            annotations.add(annotation);
                            // Lines and review marks get an extra Comment entry right after them
                            // in the list, carrying the same comment text.
                            if (annotation.getType().equalsIgnoreCase("line") || annotation.getType().equalsIgnoreCase("review")) {

                                AnnotationShape commentIcon = new AnnotationShape();

                                commentIcon.setDimension(new Geometry());
                                commentIcon.setType("Comment");


                                AnnotationIcon mAnnotationIcon1 = new AnnotationIcon();
                                commentIcon.setIcon(mAnnotationIcon1);
                                commentIcon.getIcon().setIconcolor(new Label());

                                if (annotation.getType().equalsIgnoreCase("line")) {
                                    // For example, with an icon size of 48 the half size is 24, so
                                    // a line starting at 100, 60 gets a 48 by 48 icon at 76, 36.
                                    // onLayout then scales it like any other non-pencil shape.
                                    commentIcon.getDimension().setX(annotation.getStartX() - iconHalfSize);
                                    commentIcon.getDimension().setY(annotation.getStartY() - iconHalfSize);
                                } else {
                                    commentIcon.getDimension().setX(annotation.getDimension().getX() - iconHalfSize);
                                    commentIcon.getDimension().setY(annotation.getDimension().getY() - iconHalfSize);
                                }
                                commentIcon.getDimension().setWidth(iconSize);
                                commentIcon.getDimension().setHeight(iconSize);
                                commentIcon.setMComment(annotation.getMComment());

                                annotations.add(commentIcon);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        private boolean hasKey(Object obj, String key) {
            // Only JSONObjects are passed here, and for them this is a plain has check; a
            // JSONArray would count as present whenever it is non-empty.
            if (obj instanceof JSONObject && ((JSONObject) obj).has(key)) {
                return true;
            }
            if (obj instanceof JSONArray && ((JSONArray) obj).length() > 0) {
                return true;
            }
            return false;
        }

        private ArrayList<Point> parsePoints(JSONArray childPoints) {

            Point point;
            ArrayList<Point> list = new ArrayList<>();
            try {
                for (int i = 0; i < childPoints.length(); i++) {
                    JSONObject pointJson = (JSONObject) childPoints.get(i);
                    point = new Point();

                    // Points are scaled and rounded to whole pixels here, e.g. MouseX 10.4 at
                    // scale 2 gives 21.
                    int x = Math.round(BigDecimal.valueOf(pointJson.getDouble("MouseX")).floatValue() * mScale);
                    int y = Math.round(BigDecimal.valueOf(pointJson.getDouble("MouseY")).floatValue() * mScale);

                    point.x = x;
                    point.y = y;

                    list.add(point);
                }
            } catch (Exception e) {
                // keep the points parsed so far
            }
            return list;
        }

        /**
         * Smooths a stroke by using each accepted point as the control point of a quadratic curve
         * that ends halfway to the next accepted point.
         */
        public Path buildPath(ArrayList<Point> mark) {
            Path path = new Path();

            // Builds the path from new Point objects, so the caller's list is not touched.
            ArrayList<Point> mMarkCopy = new ArrayList<>();
            for (int j = 0; j < mark.size(); j++) {
                mMarkCopy.add(new Point(mark.get(j).x, mark.get(j).y));
            }
            int fx = 0;
            int fy = 0;
            for (int i = 0; i < mMarkCopy.size(); i++) {
                Point pt = mMarkCopy.get(i);
                if (i == 0) {
                    path.moveTo(pt.x, pt.y);
                    fx = pt.x;
                    fy = pt.y;
                } else {
                    // For example, with points (0,0), (2,1) and (10,0), the point (2,1) is skipped
                    // because neither difference reaches 4, and (10,0) adds a curve controlled by
                    // (0,0) that ends at (5,0).
                    float x1 = Math.abs(pt.x - fx);
                    float y1 = Math.abs(pt.y - fy);
                    // skip points closer than 4px to smooth the stroke
                    if (x1 >= 4 || y1 >= 4) {
                        // The midpoints use integer division, so odd sums round toward zero, and
                        // the path ends at the last midpoint rather than at the last accepted
                        // point.
                        path.quadTo(fx, fy, (pt.x + fx) / 2, (pt.y + fy) / 2);
                        fx = pt.x;
                        fy = pt.y;
                    }

                }
            }
            return path;
        }

        protected void addAnnotationViews(Void result) {
            // A later load replaces the markers of an earlier one instead of adding them again.
            removeAllViews();
            // One marker view is created for each list entry, including the added Comment entries,
            // in list order.
            if (annotations != null && annotations.size() > 0) {
                for (AnnotationShape item : annotations) {
                    AnnotationMarkupView annView = new AnnotationMarkupView(getContext());
                    annView.setData(item);
                    addView(annView);
                }
            }
            // Redraws the shapes painted in onDraw, which now read the newly parsed list.
            postInvalidate();
        }

    }

}
