// Stand-in for dhaval2404 colorpicker's MaterialColorPickerDialog: an AlertDialog with a grid of
// twelve colour swatches (plain Views tagged with their "#RRGGBB"). A tap on a swatch marks it and
// gives its colour to the colour listener; the dialog's buttons close it, and every close calls the
// dismiss listener.
package com.github.dhaval2404.colorpicker;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.GridLayout;

import com.github.dhaval2404.colorpicker.listener.ColorListener;
import com.github.dhaval2404.colorpicker.listener.DismissListener;
import com.github.dhaval2404.colorpicker.model.ColorShape;

public class MaterialColorPickerDialog {
    private static final String[] COLORS = {
            "#F44336", "#E91E63", "#9C27B0", "#3F51B5", "#2196F3", "#00BCD4",
            "#009688", "#4CAF50", "#8BC34A", "#FFEB3B", "#FF9800", "#795548"
    };

    public static class Builder {
        private final Context context;
        private String title;
        private String positiveText;
        private String negativeText;
        private ColorShape shape = ColorShape.CIRCLE;
        private int defaultColor;
        private ColorListener colorListener;
        private DismissListener dismissListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setColorShape(ColorShape shape) {
            this.shape = shape;
            return this;
        }

        /** The swatch of this colour, if in the palette, starts marked. */
        public Builder setDefaultColor(int color) {
            defaultColor = color;
            return this;
        }

        public Builder setColorListener(ColorListener listener) {
            colorListener = listener;
            return this;
        }

        public Builder setDismissListener(DismissListener listener) {
            dismissListener = listener;
            return this;
        }

        public Builder setPositiveButton(String text) {
            positiveText = text;
            return this;
        }

        public Builder setNegativeButton(String text) {
            negativeText = text;
            return this;
        }

        public void show() {
            final float density = context.getResources().getDisplayMetrics().density;
            final GridLayout grid = new GridLayout(context);
            grid.setColumnCount(4);
            grid.setPadding((int) (16 * density), (int) (8 * density), 0, 0);
            for (final String hex : COLORS) {
                final int color = Color.parseColor(hex);
                View swatch = new View(context);
                swatch.setTag(hex);
                swatch.setContentDescription(hex);
                GridLayout.LayoutParams lp = new GridLayout.LayoutParams();
                lp.width = lp.height = (int) (48 * density);
                lp.setMargins((int) (6 * density), (int) (6 * density), (int) (6 * density), (int) (6 * density));
                swatch.setLayoutParams(lp);
                paint(swatch, color, color == defaultColor);
                swatch.setOnClickListener(v -> {
                    for (int i = 0; i < grid.getChildCount(); i++) {
                        View other = grid.getChildAt(i);
                        paint(other, Color.parseColor((String) other.getTag()), other == v);
                    }
                    // Each tap sends its colour to the listener at once; in the library the picked
                    // colour reaches the colour listener only when the positive button is pressed.
                    if (colorListener != null) colorListener.onColorSelected(color, hex);
                });
                grid.addView(swatch);
            }
            AlertDialog.Builder b = new AlertDialog.Builder(context).setTitle(title).setView(grid);
            if (positiveText != null) b.setPositiveButton(positiveText, null);
            if (negativeText != null) b.setNegativeButton(negativeText, null);
            AlertDialog dialog = b.create();
            dialog.setOnDismissListener(d -> {
                if (dismissListener != null) dismissListener.onDismiss();
            });
            dialog.show();
        }

        private void paint(View swatch, int color, boolean marked) {
            GradientDrawable d = new GradientDrawable();
            d.setShape(shape == ColorShape.CIRCLE ? GradientDrawable.OVAL : GradientDrawable.RECTANGLE);
            d.setColor(color);
            if (marked) d.setStroke((int) (3 * context.getResources().getDisplayMetrics().density), Color.BLACK);
            swatch.setBackground(d);
        }
    }
}
