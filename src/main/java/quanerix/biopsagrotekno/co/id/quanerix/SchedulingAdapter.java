/*
 * Binds a list of Schedules to cards that show the task name and a reformatted date. The adapter
 * keeps the caller's list by reference, so the caller changes that list and then calls a notify
 * method. A tap on a card's menu button and a long press on the card both report the row position
 * and the menu button to the ScheduleClickListener, so the caller shows the same popup either way.
 */
package quanerix.biopsagrotekno.co.id.quanerix;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import quanerix.biopsagrotekno.co.id.quanerix.objects.Schedules;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class SchedulingAdapter extends RecyclerView.Adapter<SchedulingAdapter.SchedulingHolder> {
    /**
     * Receives both menu-button taps and long presses from every holder.
     */
    private final ScheduleClickListener mClickHandler;
    private final ArrayList<Schedules> schedules;

    public SchedulingAdapter(ArrayList<Schedules> schedules, ScheduleClickListener mClickHandler) {
        this.schedules = schedules;
        this.mClickHandler = mClickHandler;
    }

    @NonNull
    @Override
    public SchedulingHolder onCreateViewHolder(@NonNull ViewGroup parent, int ViewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_scheduling, parent, false);
        return new SchedulingHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SchedulingHolder holder, int position) {
        // Parses the stored "yyyy-MM-dd HH:mm:ss" text and formats it as weekday, two-digit day,
        // full month name and year, using the device's default locale for the names.
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat sdf2 = new SimpleDateFormat("EEEE, dd MMMM yyyy");
        try {
            String newDateString = sdf2.format(sdf1.parse(schedules.get(position).getDate()));
            holder.tvDate.setText(newDateString);
        } catch (ParseException e) {
            holder.tvDate.setText(schedules.get(position).getDate());
        }

        holder.tvTask.setText(schedules.get(position).getName());

        // The holder is its own listener; setting it on each bind keeps recycled views pointing at
        // the current holder.
        holder.optionButton.setOnClickListener(holder);
        holder.parentCard.setOnLongClickListener(holder);
    }

    @Override
    public int getItemCount() {
        return schedules.size();
    }

    /**
     * Callback for the row menu: it gets the row position and the view the popup should anchor to.
     */
    public interface ScheduleClickListener {
        void onScheduleMenuClickListener(int itemIndex, View v);
    }

    public class SchedulingHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener{
        public TextView tvTask, tvDate;
        public ImageButton optionButton;
        public CardView parentCard;

        public SchedulingHolder(View view) {
            super(view);
            tvTask = view.findViewById(R.id.itemScheduling_Task);
            tvDate = view.findViewById(R.id.itemScheduling_Date);
            optionButton = view.findViewById(R.id.moreOptionButton);
            parentCard = view.findViewById(R.id.parentCardScheduling);
        }

        @Override
        public void onClick(View v) {
            // Reads the position at click time, so the index matches the list as it is now.
            int selection = getAdapterPosition();
            // Only the menu button is reported, because this listener is set only on that button.
            if(v.getId() == R.id.moreOptionButton) {
                mClickHandler.onScheduleMenuClickListener(selection, v);
            }
        }

        @Override
        public boolean onLongClick(View v) {
            int selection = getAdapterPosition();
            // Anchors on the menu button rather than the card, so the popup appears in the same
            // place as for a tap; returning true consumes the long press.
            mClickHandler.onScheduleMenuClickListener(selection, optionButton);
            return true;
        }
    }
}
