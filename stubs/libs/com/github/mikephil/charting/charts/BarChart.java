// Stand-in for MPAndroidChart's BarChart: a plain view drawing the bars of its data over the x range
// (the x axis minimum and maximum when set, else the entries' range), heights scaled to the largest
// value. A tap highlights the bar under it.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

public class BarChart extends Chart<BarData> {
    /** Bar width in x units. */
    private static final float BAR_WIDTH = 0.85f;
    private final YAxis mAxisLeft = new YAxis();
    private final YAxis mAxisRight = new YAxis();
    private final RectF mContent = new RectF();
    private float mMinX, mMaxX, mMaxY;
    // Kept only: this view does not zoom.
    private boolean mDoubleTapToZoom = true;

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
        mDoubleTapToZoom = enabled;
    }

    /** Works out the value ranges and the rectangle the bars are drawn in. */
    private void computeFrame() {
        mMinX = Float.MAX_VALUE;
        mMaxX = -Float.MAX_VALUE;
        // The y range here always runs from 0 up to the largest value, and any minimum or maximum
        // set on either YAxis is ignored, whereas MPAndroidChart's axes honour setAxisMinimum and
        // setAxisMaximum.
        mMaxY = 0;
        for (int s = 0; s < mData.getDataSetCount(); s++) {
            BarDataSet set = mData.getDataSetByIndex(s);
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                mMinX = Math.min(mMinX, e.getX() - 0.5f);
                mMaxX = Math.max(mMaxX, e.getX() + 0.5f);
                mMaxY = Math.max(mMaxY, e.getY());
            }
        }
        if (!Float.isNaN(mXAxis.getAxisMinimum())) mMinX = mXAxis.getAxisMinimum();
        if (!Float.isNaN(mXAxis.getAxisMaximum())) mMaxX = mXAxis.getAxisMaximum();
        if (mMaxX <= mMinX) mMaxX = mMinX + 1;
        if (mMaxY <= 0) mMaxY = 1;
        float t = mPaint.getTextSize();
        mContent.set(mAxisLeft.isEnabled() ? t * 3 : t / 2, t * 2,
                getWidth() - (mAxisRight.isEnabled() ? t * 3 : t / 2), getHeight() - t * 2);
    }

    private float px(float x) {
        return mContent.left + (x - mMinX) / (mMaxX - mMinX) * mContent.width();
    }

    private float py(float y) {
        return mContent.bottom - y / mMaxY * mContent.height();
    }

    @Override
    protected void drawData(Canvas canvas) {
        computeFrame();
        float t = mPaint.getTextSize();
        mPaint.setStrokeWidth(1);
        // X labels and grid, thinned to at most 8 steps.
        float step = mXAxis.getGranularity() > 0 ? mXAxis.getGranularity() : 1;
        while ((mMaxX - mMinX) / step > 8) step *= 2;
        float labelY = mXAxis.getPosition() == XAxis.XAxisPosition.TOP ? mContent.top - t / 2 : mContent.bottom + t * 1.2f;
        mPaint.setTextAlign(android.graphics.Paint.Align.CENTER);
        for (float x = (float) Math.ceil(mMinX / step) * step; x <= mMaxX; x += step) {
            mPaint.setColor(Color.LTGRAY);
            if (mXAxis.isDrawGridLinesEnabled()) canvas.drawLine(px(x), mContent.top, px(x), mContent.bottom, mPaint);
            mPaint.setColor(Color.DKGRAY);
            if (mXAxis.isEnabled() && mXAxis.isDrawLabelsEnabled()) canvas.drawText(label(mXAxis, x), px(x), labelY, mPaint);
        }
        // Y labels and grid at 0, half and the largest value.
        for (int k = 0; k <= 2; k++) {
            // Only three y labels and grid lines are drawn, at 0, half and the top; MPAndroidChart
            // spreads its y axis label count over the axis range.
            float v = mMaxY * k / 2, y = py(v);
            mPaint.setColor(Color.LTGRAY);
            if (mAxisLeft.isDrawGridLinesEnabled()) canvas.drawLine(mContent.left, y, mContent.right, y, mPaint);
            mPaint.setColor(Color.DKGRAY);
            if (mAxisLeft.isEnabled() && mAxisLeft.isDrawLabelsEnabled()) {
                mPaint.setTextAlign(android.graphics.Paint.Align.RIGHT);
                canvas.drawText(label(mAxisLeft, v), mContent.left - 4, y, mPaint);
            }
            if (mAxisRight.isEnabled() && mAxisRight.isDrawLabelsEnabled()) {
                mPaint.setTextAlign(android.graphics.Paint.Align.LEFT);
                canvas.drawText(label(mAxisRight, v), mContent.right + 4, y, mPaint);
            }
        }
        mPaint.setTextAlign(android.graphics.Paint.Align.CENTER);
        for (int s = 0; s < mData.getDataSetCount(); s++) {
            BarDataSet set = mData.getDataSetByIndex(s);
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                // A negative value gives a bar of zero height here, because its top is clamped to
                // 0, while MPAndroidChart draws such bars below the zero line.
                RectF bar = new RectF(px(e.getX() - BAR_WIDTH / 2), py(Math.max(e.getY(), 0)),
                        px(e.getX() + BAR_WIDTH / 2), py(0));
                mPaint.setColor(set.getColor());
                canvas.drawRect(bar, mPaint);
                if (s == 0 && i == mHighlighted) {
                    mPaint.setColor(Color.argb(90, 0, 0, 0));
                    canvas.drawRect(bar, mPaint);
                }
                if (set.isDrawValuesEnabled()) {
                    mPaint.setColor(Color.DKGRAY);
                    canvas.drawText(String.valueOf(e.getY()), bar.centerX(), bar.top - 4, mPaint);
                }
            }
        }
    }

    @Override
    protected int indexAt(float x, float y) {
        computeFrame();
        // Only the first data set is searched, so the bars of any later set can never be tapped
        // into a highlight.
        BarDataSet set = mData.getDataSetByIndex(0);
        float half = px(BAR_WIDTH / 2) - px(0);
        int best = -1;
        for (int i = 0; i < set.getEntryCount(); i++) {
            float d = Math.abs(x - px(set.getEntryForIndex(i).getX()));
            if (d <= half && (best < 0 || d < Math.abs(x - px(set.getEntryForIndex(best).getX())))) best = i;
        }
        return best;
    }

    @Override
    protected PointF pointOf(int i) {
        BarEntry e = mData.getDataSetByIndex(0).getEntryForIndex(i);
        return new PointF(px(e.getX()), py(Math.max(e.getY(), 0)));
    }
}
