/*
 * Adapts a list of Valves for a list view. An entry with id -1 becomes a bold add-device row that
 * opens QRScannerActivity when tapped and is reported as disabled. Other rows use ArrayAdapter's
 * default text binding. Recycled views are reset in each branch.
 */
package quanerix.biopsagrotekno.co.id.quanerix;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import quanerix.biopsagrotekno.co.id.quanerix.objects.Valves;

import java.util.ArrayList;

public class ValvesDataAdapter extends ArrayAdapter<Valves> {
    ArrayList<Valves> valvesData;
    Context mContext;

    public ValvesDataAdapter(@NonNull Context context, int resource, @NonNull ArrayList<Valves> objects) {
        super(context, resource, objects);
        valvesData = objects;
        mContext = context;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        if(convertView == null)
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_items, null);

        // The id -1 marks the add-device row, not a real valve.
        if (valvesData.get(position).getId() == -1){
            TextView text = convertView.findViewById(R.id.list_item_textview);
            // The label is the serial of the entry at index 0, whatever the position is.
            text.setText(valvesData.get(0).getSerial());
            text.setTypeface(text.getTypeface(), Typeface.BOLD);

            convertView.setOnClickListener(v -> {
                Intent intent = new Intent(mContext, QRScannerActivity.class);
                // NEW_TASK is needed if mContext is not an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            });
            return convertView;
        }else{
            // A recycled "Add device..." row loses its bold text and its scanner click
            TextView text = convertView.findViewById(R.id.list_item_textview);
            // Builds a non-bold face, because setTypeface with NORMAL alone keeps a bold face
            // bold.
            text.setTypeface(Typeface.create(text.getTypeface(), Typeface.NORMAL), Typeface.NORMAL);
            // Clears the scanner listener and the clickable flag it set, so a recycled row acts as
            // a normal item.
            convertView.setOnClickListener(null);
            convertView.setClickable(false);
            return super.getView(position, convertView, parent);
        }
    }

    @Override
    public boolean isEnabled(int position) {
        // The -1 row is not selectable as an item; its own listener handles taps.
        return valvesData.get(position).getId() != -1;
    }
}
