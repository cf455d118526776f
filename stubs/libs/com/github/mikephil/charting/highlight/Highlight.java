// Stand-in for MPAndroidChart's Highlight: the x of the selected value (for a radar chart, its index).
package com.github.mikephil.charting.highlight;

public class Highlight {
    private final float mX;

    public Highlight(float x) {
        mX = x;
    }

    public float getX() {
        return mX;
    }
}
