// Stand-in for MPAndroidChart's RadarDataSet: the values of one radar polygon with its fill, line
// width and how a highlighted value is marked.
package com.github.mikephil.charting.data;

import java.util.List;

public class RadarDataSet extends DataSet<RadarEntry> {
    private boolean mDrawFilled;
    private int mFillAlpha = 85;
    private float mLineWidth = 2.5f;
    private boolean mHighlightCircle;
    private boolean mHighlightIndicators = true;

    public RadarDataSet(List<RadarEntry> entries, String label) {
        super(entries, label);
    }

    public void setDrawFilled(boolean filled) {
        mDrawFilled = filled;
    }

    public boolean isDrawFilledEnabled() {
        return mDrawFilled;
    }

    public void setFillAlpha(int alpha) {
        mFillAlpha = alpha;
    }

    public int getFillAlpha() {
        return mFillAlpha;
    }

    /**
     * Keeps the width exactly as given, while MPAndroidChart clamps it to 0–10 and converts it
     * from dp to pixels.
     */
    public void setLineWidth(float width) {
        mLineWidth = width;
    }

    public float getLineWidth() {
        return mLineWidth;
    }

    public void setDrawHighlightCircleEnabled(boolean enabled) {
        mHighlightCircle = enabled;
    }

    public boolean isDrawHighlightCircleEnabled() {
        return mHighlightCircle;
    }

    public void setDrawHighlightIndicators(boolean enabled) {
        mHighlightIndicators = enabled;
    }

    public boolean isDrawHighlightIndicatorsEnabled() {
        return mHighlightIndicators;
    }
}
