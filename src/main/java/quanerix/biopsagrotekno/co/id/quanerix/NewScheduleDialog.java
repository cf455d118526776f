/*
 * Shows a full-screen dialog for creating or editing a calendar event with a name, a day and three
 * role checkboxes. The "EditMode" argument preloads the given schedule's date and name; otherwise
 * the calendar starts at today and blocks earlier days. The chosen day is kept in dateString as
 * "yyyy-MM-dd 00:00:00", set when the view is built and again on each selection. sendSchedule
 * posts it with the other fields, using the saved login token. On success it refreshes the main
 * data and closes; on an expired token it opens the login screen.
 */
package quanerix.biopsagrotekno.co.id.quanerix;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.material.textfield.TextInputLayout;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;

import quanerix.biopsagrotekno.co.id.quanerix.helper.MainDataUpdaterHelper;
import quanerix.biopsagrotekno.co.id.quanerix.objects.Schedules;
import quanerix.biopsagrotekno.co.id.quanerix.singletons.DataFetcher;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NewScheduleDialog extends DialogFragment {
    Button bSaveNewSchedule;
    CheckBox cbUser, cbSupervisor, cbWorker;
    Spinner sNewAPType, sNewSensors;
    EditText etEventName;
    MaterialCalendarView mcv;
    String dateString;
    TextInputLayout tilEventName;
    SharedPreferences sp;
    public static String TAG = "NewSchedule";
    MainDataUpdaterHelper updater;
    Schedules schedule;
    Boolean editMode;

    public NewScheduleDialog() {

    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Edit mode is false when there are no arguments or no "EditMode" key, but schedule is
        // read whenever arguments exist, and a non-null schedule makes sendSchedule add
        // calendar_id.
        editMode = getArguments() != null && getArguments().getBoolean("EditMode");
        if (getArguments() != null)
            schedule = getArguments().getParcelable("ScheduleObject");
        this.setStyle(STYLE_NORMAL, R.style.FullScreenDialogStyle);
        // The same "strg" preferences in which MainActivity stores the login token under "tkndat".
        sp = getContext().getSharedPreferences("strg", Context.MODE_PRIVATE);
        updater = new MainDataUpdaterHelper();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.dialog_new_schedule, container, false);

        cbUser = rootView.findViewById(R.id.roleUserCheckbox);
        cbSupervisor = rootView.findViewById(R.id.roleSupervisorCheckbox);
        cbWorker = rootView.findViewById(R.id.roleWorkerCheckbox);

        tilEventName = rootView.findViewById(R.id.tilNewScheduleName);
        mcv = rootView.findViewById(R.id.newEventCalendar);
        etEventName = rootView.findViewById(R.id.newEventName);
        bSaveNewSchedule = rootView.findViewById(R.id.saveNewScheduleButton);

        mcv.setShowOtherDates(MaterialCalendarView.SHOW_OUT_OF_RANGE);
        if (editMode) {
            // The schedule date must be a full timestamp; if parsing fails, the calendar falls
            // back to the current time instead of failing.
            SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date scheduleDate;
            try {
                scheduleDate = dateFormatter.parse(schedule.getDate());
            } catch (ParseException e) {
                e.printStackTrace();
                scheduleDate = Calendar.getInstance().getTime();
            }
            mcv.setSelectedDate(scheduleDate);
            etEventName.setText(schedule.getName());
        } else {
            // The minimum date is set only when creating, so an edited event can keep a day in the
            // past.
            mcv.state().edit().setMinimumDate(Calendar.getInstance().getTime()).commit();
            mcv.setSelectedDate(Calendar.getInstance().getTime());
        }

        // Reading the selected date back fills dateString even if the user never taps a day.
        CalendarDay selectedDate = mcv.getSelectedDate();
        int year = selectedDate.getYear();
        int month = selectedDate.getMonth();
        int day = selectedDate.getDay();

        String yyyy = Integer.toString(year);
        String mm = Integer.toString(month + 1);
        String dd = Integer.toString(day);
        // The month is treated as zero-based, so 1 is added and the result padded below 9: month
        // 2, day 5 gives "03" and "05", and month 10 gives "11" unpadded.
        if (month < 9)
            mm = "0" + mm;
        if (day < 10)
            dd = "0" + dd;

        dateString = yyyy + "-" + mm + "-" + dd + " 00:00:00";

        mcv.setOnDateChangedListener(new OnDateSelectedListener() {
            @Override
            public void onDateSelected(@NonNull MaterialCalendarView nmcv,
                                       @NonNull CalendarDay date, boolean selected) {
                int nyear = date.getYear();
                int nmonth = date.getMonth();
                int nday = date.getDay();

                String nyyyy = Integer.toString(nyear);
                String nmm = Integer.toString(nmonth + 1);
                String ndd = Integer.toString(nday);

                if (nmonth < 9)
                    nmm = "0" + nmm;
                if (nday < 10)
                    ndd = "0" + ndd;

                // The time part is always midnight, since only the day can be picked.
                dateString = nyyyy + "-" + nmm + "-" + ndd + " 00:00:00";
            }
        });

        bSaveNewSchedule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkForm())
                    sendSchedule();
            }
        });

        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_close_white_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes without sending anything.
                NewScheduleDialog.super.dismiss();
            }
        });
        toolbar.setTitle("Create New Event");

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Make dialog full screen
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            // Set in onStart, after the dialog's window exists, so both dimensions fill the
            // screen.
            dialog.getWindow().setLayout(width, height);
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    /**
     * Each checkbox becomes "1" or "0" and notify is always "1"; creating and editing use the same
     * POST and differ only by calendar_id.
     */
    public void sendSchedule() {
        Map<String, String> params = new HashMap<>();
        params.put("name", etEventName.getText().toString());
        params.put("timestamp", dateString);
        if (cbUser.isChecked())
            params.put("role_user", "1");
        else
            params.put("role_user", "0");
        if (cbSupervisor.isChecked())
            params.put("role_supervisor", "1");
        else
            params.put("role_supervisor", "0");
        if (cbWorker.isChecked())
            params.put("role_worker", "1");
        else
            params.put("role_worker", "0");
        params.put("notify", "1");
        if (schedule != null)
            params.put("calendar_id", Integer.toString(schedule.getId()));

        JSONObject item = new JSONObject(params);
        String url = "https://greenfield.example/dashboard/api/v1/calendar?" +
                "token=" + sp.getString("tkndat", "");
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, item,
                response -> {
                    try {
                        // The else branch runs only when status is "false" and the message is
                        // "token_expired" together; any other response, failures included, shows
                        // the message, refreshes and dismisses.
                        if (!response.getString("status").equals("false") || !response.getString("message").equals("token_expired")) {
                            Toast.makeText(getContext(), response.getString("message"), Toast.LENGTH_LONG).show();
                            updater.update(getActivity());
                            dismiss();
                        } else {
                            // Opens MainActivity, which re-checks any saved token against the
                            // server.
                            startActivity(new Intent(getContext(), MainActivity.class));
                        }
                    } catch (JSONException e) { e.printStackTrace(); }
                },
                error -> Toast.makeText(getContext(), "Failed to Fetch Data. Check your network.", Toast.LENGTH_SHORT).show());
        DataFetcher.getVolley(requireContext()).requestQueue.add(request);
    }

    /**
     * Unlike the login form, this check clears the error itself when the name is valid;
     * whitespace-only names are rejected.
     */
    public boolean checkForm() {
        boolean ready = true;
        if (etEventName.getText().toString().trim().isEmpty()) {
            ready = false;
            tilEventName.setError("Can't be empty.");
        }
        else {
            tilEventName.setError(null);
        }
        return ready;
    }
}
