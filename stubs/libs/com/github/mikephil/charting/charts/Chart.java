// Stand-in for MPAndroidChart's Chart: the base of the chart views. It keeps the data, description,
// legend, x axis, marker and listener it is given, draws them plainly, and turns a tap into a
// highlight of an entry of the first data set (marker refreshed, listener told).
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

public abstract class Chart<T extends ChartData<? extends DataSet<? extends Entry>>> extends View {
    protected T mData;
    protected final XAxis mXAxis = new XAxis();
    protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** Index in the first data set of the highlighted entry, -1 for none. */
    protected int mHighlighted = -1;
    private Description mDescription = new Description();
    private final Legend mLegend = new Legend();
    private String mNoDataText = "No chart data available.";
    private MarkerView mMarker;
    private OnChartValueSelectedListener mListener;

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextSize(11 * getResources().getDisplayMetrics().density);
    }

    public void setData(T data) {
        mData = data;
        mHighlighted = -1;
        invalidate();
    }

    public T getData() {
        return mData;
    }

    public void clear() {
        setData(null);
    }

    public void setDescription(Description description) {
        mDescription = description;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public void setNoDataText(String text) {
        mNoDataText = text;
    }

    public void setMarker(MarkerView marker) {
        mMarker = marker;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        mListener = listener;
    }

    /** The data set taps select from, or null without data. */
    protected DataSet<? extends Entry> firstSet() {
        return mData == null || mData.getDataSetCount() == 0 ? null : mData.getDataSetByIndex(0);
    }

    protected abstract void drawData(Canvas canvas);

    /** Index of the entry of the first data set at a tapped point, or -1. Called with data. */
    protected abstract int indexAt(float x, float y);

    /** Where entry i of the first data set is drawn; called after drawData. */
    protected abstract PointF pointOf(int i);

    /** The x that a highlight of entry i carries. */
    protected float highlightX(int i, Entry e) {
        return e.getX();
    }

    /** An axis label: the axis formatter's text, or the number itself. */
    protected static String label(AxisBase axis, float value) {
        ValueFormatter f = axis.getValueFormatter();
        if (f != null) return f.getFormattedValue(value);
        return value == (int) value ? String.valueOf((int) value) : String.format(java.util.Locale.US, "%.1f", value);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        DataSet<? extends Entry> set = firstSet();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.DKGRAY);
        if (set == null) {
            mPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(mNoDataText, getWidth() / 2f, getHeight() / 2f, mPaint);
            return;
        }
        drawData(canvas);
        mPaint.setStyle(Paint.Style.FILL);
        float bottom = getHeight() - 4;
        if (mDescription.isEnabled() && !mDescription.getText().isEmpty()) {
            mPaint.setColor(Color.DKGRAY);
            mPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(mDescription.getText(), getWidth() - 4, bottom, mPaint);
        }
        if (mLegend.isEnabled()) {
            mPaint.setTextAlign(Paint.Align.LEFT);
            float x = 4, box = mPaint.getTextSize() * 0.8f;
            for (int i = 0; i < mData.getDataSetCount(); i++) {
                DataSet<?> s = mData.getDataSetByIndex(i);
                mPaint.setColor(s.getColor());
                canvas.drawRect(x, bottom - box, x + box, bottom, mPaint);
                mPaint.setColor(Color.DKGRAY);
                canvas.drawText(s.getLabel(), x + box * 1.5f, bottom, mPaint);
                x += box * 3 + mPaint.measureText(s.getLabel());
            }
        }
        if (mMarker != null && mHighlighted >= 0 && mHighlighted < set.getEntryCount()) {
            PointF p = pointOf(mHighlighted);
            mMarker.draw(canvas, p.x, p.y);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A tap on the entry already highlighted keeps it highlighted here; MPAndroidChart clears
        // the highlight and reports nothing selected.
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            DataSet<? extends Entry> set = firstSet();
            mHighlighted = set == null ? -1 : indexAt(event.getX(), event.getY());
            if (mHighlighted < 0) {
                if (mListener != null) mListener.onNothingSelected();
            } else {
                Entry e = set.getEntryForIndex(mHighlighted);
                Highlight h = new Highlight(highlightX(mHighlighted, e));
                if (mMarker != null) mMarker.refreshContent(e, h);
                if (mListener != null) mListener.onValueSelected(e, h);
            }
            invalidate();
        }
        return true;
    }
}
