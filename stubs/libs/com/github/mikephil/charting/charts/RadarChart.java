// Stand-in for MPAndroidChart's RadarChart: a plain view drawing each data set as one polygon around
// the centre of the view. Entry i lies on the spoke at i * 360 / n degrees clockwise from the top
// (n = entries in the first data set), at a distance from the centre scaled to the largest value
// (radius 0.38 * the smaller side). A tap anywhere selects the entry whose spoke angle is nearest the
// angle of the tap around the centre; its highlight carries x = i.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.RadarData;
import com.github.mikephil.charting.data.RadarDataSet;

public class RadarChart extends Chart<RadarData> {
    private final YAxis mYAxis = new YAxis();
    private boolean mDrawWeb = true;

    public RadarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YAxis getYAxis() {
        return mYAxis;
    }

    public void setDrawWeb(boolean enabled) {
        mDrawWeb = enabled;
    }

    private int count() {
        return firstSet().getEntryCount();
    }

    private float radius() {
        return Math.min(getWidth(), getHeight()) * 0.38f;
    }

    /**
     * The outer ring always stands for the largest entry value, or 1 when none is positive; a
     * maximum set on the YAxis is ignored here, though MPAndroidChart's radar chart uses it.
     */
    private float maxValue() {
        float max = 0;
        for (int s = 0; s < mData.getDataSetCount(); s++) {
            RadarDataSet set = mData.getDataSetByIndex(s);
            for (int i = 0; i < set.getEntryCount(); i++) max = Math.max(max, set.getEntryForIndex(i).getY());
        }
        return max > 0 ? max : 1;
    }

    /** The point at distance d from the centre on the spoke of entry i. */
    private PointF spoke(int i, float d) {
        // The spokes are fixed, starting at the top; MPAndroidChart's radar chart can be turned by
        // dragging, which shifts the spokes and so which entry a tap angle picks.
        double a = Math.toRadians(i * 360.0 / count());
        return new PointF(getWidth() / 2f + (float) (d * Math.sin(a)), getHeight() / 2f - (float) (d * Math.cos(a)));
    }

    @Override
    protected float highlightX(int i, Entry e) {
        return i;
    }

    @Override
    protected int indexAt(float x, float y) {
        int n = count();
        if (n == 0) return -1;
        double a = Math.toDegrees(Math.atan2(x - getWidth() / 2f, getHeight() / 2f - y));
        if (a < 0) a += 360;
        return (int) Math.round(a * n / 360) % n;
    }

    @Override
    protected PointF pointOf(int i) {
        return spoke(i, radius() * firstSet().getEntryForIndex(i).getY() / maxValue());
    }

    @Override
    protected void drawData(Canvas canvas) {
        int n = count();
        if (n == 0) return;
        float r = radius(), max = maxValue(), t = mPaint.getTextSize();
        PointF c = new PointF(getWidth() / 2f, getHeight() / 2f);
        mPaint.setStrokeWidth(1);
        if (mDrawWeb) {
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(Color.LTGRAY);
            for (int i = 0; i < n; i++) {
                PointF p = spoke(i, r);
                canvas.drawLine(c.x, c.y, p.x, p.y, mPaint);
            }
            // Always four rings and four y labels here, whatever the YAxis is set to;
            // MPAndroidChart takes the ring count from the y axis's label count.
            for (int k = 1; k <= 4; k++) {
                Path ring = new Path();
                for (int i = 0; i <= n; i++) {
                    PointF p = spoke(i % n, r * k / 4);
                    if (i == 0) ring.moveTo(p.x, p.y); else ring.lineTo(p.x, p.y);
                }
                canvas.drawPath(ring, mPaint);
            }
        }
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.DKGRAY);
        mPaint.setTextAlign(Paint.Align.CENTER);
        if (mXAxis.isEnabled() && mXAxis.isDrawLabelsEnabled()) {
            for (int i = 0; i < n; i++) {
                PointF p = spoke(i, r + t);
                canvas.drawText(label(mXAxis, i), p.x, p.y + t / 3, mPaint);
            }
        }
        if (mYAxis.isEnabled() && mYAxis.isDrawLabelsEnabled()) {
            for (int k = 1; k <= 4; k++) canvas.drawText(label(mYAxis, max * k / 4), c.x, c.y - r * k / 4, mPaint);
        }
        for (int s = 0; s < mData.getDataSetCount(); s++) {
            RadarDataSet set = mData.getDataSetByIndex(s);
            Path path = new Path();
            for (int i = 0; i < set.getEntryCount(); i++) {
                PointF p = spoke(i, r * set.getEntryForIndex(i).getY() / max);
                if (i == 0) path.moveTo(p.x, p.y); else path.lineTo(p.x, p.y);
            }
            path.close();
            mPaint.setColor(set.getColor());
            if (set.isDrawFilledEnabled()) {
                mPaint.setAlpha(set.getFillAlpha());
                canvas.drawPath(path, mPaint);
            }
            mPaint.setAlpha(255);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(set.getLineWidth());
            canvas.drawPath(path, mPaint);
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setStrokeWidth(1);
            for (int i = 0; i < set.getEntryCount() && set.isDrawValuesEnabled(); i++) {
                PointF p = spoke(i, r * set.getEntryForIndex(i).getY() / max);
                canvas.drawText(String.valueOf(set.getEntryForIndex(i).getY()), p.x, p.y - 4, mPaint);
            }
        }
        RadarDataSet first = mData.getDataSetByIndex(0);
        if (mHighlighted >= 0 && mHighlighted < n) {
            PointF p = pointOf(mHighlighted);
            mPaint.setColor(Color.BLACK);
            if (first.isDrawHighlightIndicatorsEnabled()) {
                PointF end = spoke(mHighlighted, r);
                canvas.drawLine(c.x, c.y, end.x, end.y, mPaint);
            }
            if (first.isDrawHighlightCircleEnabled()) {
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setStrokeWidth(3);
                canvas.drawCircle(p.x, p.y, t / 2, mPaint);
                mPaint.setStyle(Paint.Style.FILL);
            }
        }
    }
}
