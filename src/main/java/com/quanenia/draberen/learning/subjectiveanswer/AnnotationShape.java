/*
 * Extends the annotation data with drawing details for a shape: stroke width and style, fill and
 * font style strings, line join and cap, a Path, a list of points, a start point, and end, middle
 * and offset coordinates with a flag. The class only stores values. Its setters assign without
 * checks or conversions, and its getters return exactly what was stored, so any meaning or unit of
 * these values belongs to the code that fills and draws them.
 */
package com.quanenia.draberen.learning.subjectiveanswer;

import android.graphics.Path;
import android.graphics.Point;

import java.util.ArrayList;

public class AnnotationShape extends AnnotationData {
    /**
     * Stored as given; no unit or range is enforced.
     */
    private float mLineWidth;
    private String mContainerFillStyle;
    private String mStrokeStyle;
    private String mLineJoin;
    private String mLineCape;
    private String mTFillStyle;
    private String mTextFont;
    /**
     * Stored by reference, so changing the Path after setPath also changes the stored shape.
     */
    private Path mPath;
    /**
     * The same list instance is stored and returned, so edits made through getPointList change
     * this shape's points.
     */
    private ArrayList<Point> mPointList;

    public ArrayList<Point> getPointList() {
        return mPointList;
    }

    public void setPointList(ArrayList<Point> pointList) {
        this.mPointList = pointList;
    }

    public void setLineCape(String lineCape) {
        mLineCape = lineCape;
    }

    public void setLineJoin(String lineJoin) {
        mLineJoin = lineJoin;
    }


    public String getStrokeStyle() {
        return mStrokeStyle;
    }

    public void setStrokeStyle(String strokeStyle) {
        mStrokeStyle = strokeStyle;
    }

    public float getLineWidth() {
        return mLineWidth;
    }

    public void setLineWidth(float lineWidth) {
        this.mLineWidth = lineWidth;
    }

    private int mFlag;
    private double mHorizontalOffset;
    private double mVerticalOffset;
    private double mXend;
    private double mYend;
    private double mXmiddle;
    private double mYmiddle;

    public void setFlag(int flag) {
        this.mFlag = flag;
    }

    public void setHorizontalOffset(double horizontalOffset) {
        this.mHorizontalOffset = horizontalOffset;
    }

    public void setVerticalOffset(double verticalOffset) {
        this.mVerticalOffset = verticalOffset;
    }

    public void setXend(double xend) {
        this.mXend = xend;
    }

    public void setYend(double yend) {
        this.mYend = yend;
    }

    public void setXmiddle(double xmiddle) {
        this.mXmiddle = xmiddle;
    }

    public void setYmiddle(double ymiddle) {
        this.mYmiddle = ymiddle;
    }

    public Path getPath() {
        return mPath;
    }

    public void setPath(Path path) {
        this.mPath = path;
    }

    /**
     * The start coordinates are floats, while the end, middle and offset values above are doubles.
     */
    private float mStartX;
    private float mStartY;
    public float getStartX() {
        return mStartX;
    }
    public void setStartX(float startX) {
        this.mStartX = startX;
    }
    public float getStartY() {
        return mStartY;
    }
    public void setStartY(float startY) {
        this.mStartY = startY;
    }
}
