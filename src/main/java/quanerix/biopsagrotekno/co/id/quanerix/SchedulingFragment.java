/*
 * Shows the user's schedules in a list that is fed by the activity-scoped SchedulesViewModel. A
 * swipe or a finished server call asks MainDataUpdaterHelper to reload the data, and the observer
 * then refills the list. The observer is registered in onCreate but uses views made in
 * onCreateView. This works because LiveData delivers only once the fragment is started, which
 * comes after the view exists. The row menu either opens NewScheduleDialog in edit mode or, after
 * a confirmation, posts a deactivation for that schedule. Both server calls send an expired-token
 * reply back to MainActivity and close the host activity.
 */
package quanerix.biopsagrotekno.co.id.quanerix;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;

import quanerix.biopsagrotekno.co.id.quanerix.helper.MainDataUpdaterHelper;
import quanerix.biopsagrotekno.co.id.quanerix.objects.Schedules;
import quanerix.biopsagrotekno.co.id.quanerix.objects.SchedulesViewModel;
import quanerix.biopsagrotekno.co.id.quanerix.singletons.DataFetcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SchedulingFragment extends Fragment implements SchedulingAdapter.ScheduleClickListener{
    View statusFragmentView;
    RecyclerView rvContainer;
    SchedulingAdapter schedulingAdapter;
    /**
     * The same list instance is given to the adapter, so the observer clears and refills it in
     * place rather than replacing it.
     */
    ArrayList<Schedules> schedules;
    SharedPreferences sp;
    SwipeRefreshLayout srlScheduling;
    MainDataUpdaterHelper updater;
    SchedulesViewModel mSchedulesViewModel;
    TextView tvEmptySchedule;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here, before onCreateView, so the adapter built there gets a list that is never
        // null.
        schedules = new ArrayList<>();
        sp = requireContext().getSharedPreferences("strg", Context.MODE_PRIVATE);

        //Live Data
        mSchedulesViewModel = new ViewModelProvider(requireActivity()).get(SchedulesViewModel.class);
        // Tied to the fragment's lifecycle, so updates arrive only while it is started, when
        // schedulingAdapter and tvEmptySchedule have been set.
        mSchedulesViewModel.getAll().observe(this, loadedSchedules -> {
            schedules.clear();
            schedules.addAll(loadedSchedules);
            schedulingAdapter.notifyDataSetChanged();
            // Shows the empty-list message only when no schedules came back.
            if (loadedSchedules.size()>0){
                tvEmptySchedule.setVisibility(View.GONE);
            }else{
                tvEmptySchedule.setVisibility(View.VISIBLE);
            }
        });

        updater = new MainDataUpdaterHelper();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        statusFragmentView = inflater.inflate(R.layout.fragment_scheduling, container, false);
        rvContainer = statusFragmentView.findViewById(R.id.schedulingRecycler);
        srlScheduling = statusFragmentView.findViewById(R.id.swipeRefreshScheduling);
        tvEmptySchedule = statusFragmentView.findViewById(R.id.tvEmptySchedules);

        // Only hides the message; when the list is empty, the visibility set in the layout is left
        // as it is.
        if (schedules.size()>0){
            tvEmptySchedule.setVisibility(View.GONE);
        }

        schedulingAdapter = new SchedulingAdapter(schedules, this);
        // A one-column grid lays rows out as a plain vertical list.
        rvContainer.setLayoutManager(new GridLayoutManager(getActivity(), 1));
        rvContainer.setItemAnimator(new DefaultItemAnimator());
        rvContainer.setAdapter(schedulingAdapter);

        // update only starts a reload, so the notify and empty check here use the current list;
        // the observer refreshes the list again when new data arrives.
        srlScheduling.setOnRefreshListener(() -> {
            updater.update(requireActivity());
            schedulingAdapter.notifyDataSetChanged();
            if (schedules.size()>0){
                tvEmptySchedule.setVisibility(View.GONE);
            }else{
                tvEmptySchedule.setVisibility(View.VISIBLE);
            }

            // The spinner is stopped after a fixed 3000 ms, whether or not the reload has
            // finished.
            new Handler(Looper.getMainLooper()).postDelayed(() -> srlScheduling.setRefreshing(false), 3000);
        });

        return statusFragmentView;
    }

    public void sendSchedule(String jsonStringToSend){
        Map<String, String> params = new HashMap<>();
        // The schedule JSON is put in as a string value under "schedule", not as a nested object.
        params.put("schedule", jsonStringToSend);
        JSONObject jsonObject = new JSONObject(params);

        String sUrl = "https://biopsagrotekno.co.id/dashboard/api/v1/schedules" + "?token=" + sp.getString("tkndat","");

        final JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, sUrl, jsonObject, response -> {
            try {
                // Only status "false" together with message "token_expired" sends the user back.
                // Any other reply, including other refusals, shows the toast and reloads.
                if (response.getString("status").equals("false") && response.getString("message").equals("token_expired")){
                    startActivity(new Intent(getContext(), MainActivity.class));
                    requireActivity().finish();
                }else{
                    Toast.makeText(getContext(), "Deleted Successfully", Toast.LENGTH_LONG).show();
                    updater.update(requireActivity());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, error -> Toast.makeText(getContext(), "Failed to Fetch Data. Check your network.", Toast.LENGTH_SHORT).show());
        DataFetcher.getVolley(requireContext()).requestQueue.add(jsonObjectRequest);
    }

    void deactivateSchedule(int id){
        HashMap<String, String> calendarData = new HashMap<>();
        // Both values are sent as strings; deleting a schedule sets its is_active flag to "0" for
        // that calendar id.
        calendarData.put("calendar_id", Integer.toString(id));
        calendarData.put("is_active", "0");
        JSONObject jsonObject = new JSONObject(calendarData);
        String sUrl = "https://biopsagrotekno.co.id/dashboard/api/v1/deactivatecalendar" + "?token=" + sp.getString("tkndat","");

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, sUrl, jsonObject, response -> {
            try {
                // The same expired-token rule as in sendSchedule applies.
                if (response.getString("status").equals("false") && response.getString("message").equals("token_expired")){
                    startActivity(new Intent(getContext(), MainActivity.class));
                    requireActivity().finish();
                }else{
                    Toast.makeText(getContext(), "Saved successfully", Toast.LENGTH_LONG).show();
                    // Reloading makes the observer drop the deactivated schedule from the list.
                    updater.update(requireActivity());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, error -> Toast.makeText(getContext(), "Failed to Fetch Data. Check your network.", Toast.LENGTH_SHORT).show());
        DataFetcher.getVolley(requireContext()).requestQueue.add(jsonObjectRequest);
    }

    @Override
    public void onScheduleMenuClickListener(int itemIndex, View v) {
        PopupMenu popupMenu = new PopupMenu(getActivity(), v);
        popupMenu.inflate(R.menu.menu_ap_recyclerview);
        popupMenu.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == R.id.menu_ap_edit) {
                Bundle scheduleBundle = new Bundle();
                // The Schedules object is passed as a Parcelable, and EditMode tells the dialog to
                // edit it rather than create a new one.
                scheduleBundle.putParcelable("ScheduleObject", schedules.get(itemIndex));
                scheduleBundle.putBoolean("EditMode", true);
                NewScheduleDialog mNewScheduleDialog = new NewScheduleDialog();
                mNewScheduleDialog.setArguments(scheduleBundle);
                mNewScheduleDialog.show(requireActivity().getSupportFragmentManager().beginTransaction(), NewScheduleDialog.TAG);
            }
            if (item.getItemId() == R.id.menu_ap_delete) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle("Are you sure want to delete this schedule?");
                builder.setPositiveButton("Yes", (dialog, which) -> {
                    // The id is read from the list when the user confirms, using the index
                    // captured when the menu opened.
                    deactivateSchedule(schedules.get(itemIndex).getId());
                    dialog.dismiss();
                });

                builder.setNegativeButton("No", (dialog, which) -> {
                    dialog.dismiss();
                });
                builder.show();
            }
            // Returning false leaves the menu event unconsumed after the action has run.
            return false;
        });

        popupMenu.show();
    }
}
