/*
 * Binds a list of ActivePlants records to cards in a RecyclerView. Each card looks up its plant's
 * name by matching the record's plant id against PDList, maps the numeric type code to a short
 * label and, in mode 1, shows the sensor status. The holder forwards taps to an
 * ActivePlantsClickListener with the adapter position: the option button and long presses go to
 * onMenuClickListener, and card taps go to onListClickListener.
 */
package quanerix.biopsagrotekno.co.id.quanerix;

import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;


import quanerix.biopsagrotekno.co.id.quanerix.objects.ActivePlants;
import quanerix.biopsagrotekno.co.id.quanerix.objects.Plants;

import java.util.ArrayList;
import java.util.List;

public class ActivePlantsAdapter extends RecyclerView.Adapter<ActivePlantsAdapter.ActivePlantsHolder> {
    /**
     * Both lists are stored as passed in, so changes made by the caller show only after the
     * adapter is notified.
     */
    private final List<ActivePlants> APList;
    private final ArrayList<Plants> PDList;
    private final ActivePlantsClickListener mClickHandler;
    /**
     * Only mode 1 touches tvStatus; in other modes its visibility stays as the layout or an
     * earlier bind left it.
     */
    private int mode = 0;

    public ActivePlantsAdapter(List<ActivePlants> APList, ArrayList<Plants> PDList, ActivePlantsClickListener mClickHandler) {
        this.APList = APList;
        this.PDList = PDList;
        this.mClickHandler = mClickHandler;
    }

    /**
     * The new mode takes effect on the next bind, because this does not notify the adapter.
     */
    public void changeMode(int type){
        mode = type;
    }

    @Override
    public ActivePlantsAdapter.ActivePlantsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_activeplants, parent, false);
        return new ActivePlantsAdapter.ActivePlantsHolder(view);
    }

    @Override
    public void onBindViewHolder(ActivePlantsHolder h, int p) {
        // Any exception during binding is logged and the card is left partly filled rather than
        // crashing the list.
        try {
            ActivePlants activePlants = APList.get(p);
            // no match leaves k past the end, so the lookup below throws
            int k = PDList.size();
            for (int i = 0; i < PDList.size(); i++) {
                if (PDList.get(i).getId() == activePlants.getPlantId()) {
                    k = i;
                    break;
                }
            }


            // Listeners are attached before the plant lookup, so a card whose plant is missing
            // still responds to clicks.
            h.optionButton.setOnClickListener(h);
            h.parentCard.setOnClickListener(h);
            h.parentCard.setOnLongClickListener(h);

            Plants curr = PDList.get(k);
            h.tvName.setText(activePlants.getName());
            h.tvPlantType.setText(curr.getName());
            h.civIcon.setImageResource(activePlants.getImageId());
            h.tvAge.setText(activePlants.getAge() + " days");
            h.tvArea.setText(activePlants.getArea() + " m\u00B2");
            // Codes 0 to 6 each have a label; any other value leaves whatever text the recycled
            // view last showed.
            if (activePlants.getType() == 0) {
                h.tvActType.setText("AL-in");
            } else if (activePlants.getType() == 1) {
                h.tvActType.setText("TM");
            } else if (activePlants.getType() == 2) {
                h.tvActType.setText("MN-in");
            } else if (activePlants.getType() == 3) {
                h.tvActType.setText("AL-out");
            } else if (activePlants.getType() == 4) {
                h.tvActType.setText("MN-out");
            } else if (activePlants.getType() == 5) {
                h.tvActType.setText("RE-in");
            } else if (activePlants.getType() == 6) {
                h.tvActType.setText("RE-out");
            }

            if (mode == 1) {
                h.tvStatus.setVisibility(View.VISIBLE);
                // A value of 1 means Online, and every other value shows Offline in red.
                if (activePlants.getIsSensorActive() == 1) {
                    h.tvStatus.setText("Online");
                    h.tvStatus.setTextColor(Color.GREEN);
                } else {
                    h.tvStatus.setText("Offline");
                    h.tvStatus.setTextColor(Color.RED);
                }
            }
        }catch (Exception e){
            Log.e("YO: ",e.toString());
        }
    }

    @Override
    public int getItemCount() {
        return APList.size();
    }

    public class ActivePlantsHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        public TextView  tvName, tvPlantType, tvActType, tvArea, tvStatus, tvAge;
        public ImageView civIcon;
        public ImageButton optionButton;
        public CardView parentCard;

        public ActivePlantsHolder(View view) {
            super(view);
            tvName = view.findViewById(R.id.itemAP_name);
            tvPlantType = view.findViewById(R.id.itemAP_plantname);
            tvActType = view.findViewById(R.id.itemAP_actType);
            tvArea = view.findViewById(R.id.itemAP_area);
            tvStatus = view.findViewById(R.id.itemAP_status);
            civIcon = view.findViewById(R.id.itemAP_icon);
            tvAge = view.findViewById(R.id.itemAP_age);
            optionButton = view.findViewById(R.id.moreOptionButton);
            parentCard = view.findViewById(R.id.parentCardAP);
        }

        @Override
        public void onClick(View view) {
            // Can be RecyclerView.NO_POSITION while a layout is pending; the value is passed to
            // the listener unchanged.
            int pos = getAdapterPosition();
            if(view.getId() == R.id.moreOptionButton){
                mClickHandler.onMenuClickListener(pos, view);
            }else{
                mClickHandler.onListClickListener(pos, view);
            }
        }

        @Override
        public boolean onLongClick(View v) {
            int pos = getAdapterPosition();
            // A long press reports optionButton as the view, so the menu anchors as if the button
            // were tapped, and returning true stops a click from following.
            mClickHandler.onMenuClickListener(pos,optionButton);
            return true;
        }
    }

    public interface ActivePlantsClickListener {
        void onListClickListener(int position, View v);
        void onMenuClickListener(int position, View v);
    }
}
