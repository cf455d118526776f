package quanerix.biopsagrotekno.co.id.quanerix.custom;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

import quanerix.biopsagrotekno.co.id.quanerix.R;

/**
 * Marker of the monthly water chart: shows the water amount of the touched bar. The layout must
 * hold a TextView with the id markerText.
 */
public class chartPopUp extends MarkerView {
    private final TextView markerText;

    public chartPopUp(Context context, int layoutResource) {
        super(context, layoutResource);
        markerText = findViewById(R.id.markerText);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // The y value prints as a float, so a bar of 12 shows "12.0 L".
        markerText.setText(e.getY() + " L");
        // Called after setText, so the marker is measured and laid out with the new text.
        super.refreshContent(e, highlight);
    }
}
