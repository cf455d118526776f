// Stand-in for MPAndroidChart's AxisBase: the settings of a chart axis. Minimum and maximum are NaN
// until set (the chart then uses its data's range).
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.ValueFormatter;

public abstract class AxisBase extends ComponentBase {
    private ValueFormatter mFormatter;
    /**
     * NaN until set; MPAndroidChart's getAxisMinimum and getAxisMaximum return the computed range
     * instead.
     */
    private float mMinimum = Float.NaN;
    private float mMaximum = Float.NaN;
    private float mGranularity = 1f;
    private boolean mDrawLabels = true;
    private boolean mDrawGridLines = true;
    // Kept only: no separate axis line or grid order in the plain drawing.
    private boolean mDrawAxisLine = true;
    private boolean mGridLinesBehindData = true;

    public void setValueFormatter(ValueFormatter formatter) {
        mFormatter = formatter;
    }

    public ValueFormatter getValueFormatter() {
        return mFormatter;
    }

    public void setAxisMinimum(float min) {
        mMinimum = min;
    }

    public float getAxisMinimum() {
        return mMinimum;
    }

    public void setAxisMaximum(float max) {
        mMaximum = max;
    }

    public float getAxisMaximum() {
        return mMaximum;
    }

    public void setGranularity(float granularity) {
        mGranularity = granularity;
    }

    public float getGranularity() {
        return mGranularity;
    }

    public void setDrawLabels(boolean enabled) {
        mDrawLabels = enabled;
    }

    public boolean isDrawLabelsEnabled() {
        return mDrawLabels;
    }

    public void setDrawGridLines(boolean enabled) {
        mDrawGridLines = enabled;
    }

    public boolean isDrawGridLinesEnabled() {
        return mDrawGridLines;
    }

    public void setDrawAxisLine(boolean enabled) {
        mDrawAxisLine = enabled;
    }

    public void setDrawGridLinesBehindData(boolean enabled) {
        mGridLinesBehindData = enabled;
    }
}
