/*
 * Shows water-usage statistics and watering-timer controls for one active plant, and picks one of
 * three layouts from the plant's type code. Types 0, 2, 3 and 4 get the usage dashboard, type 1
 * gets only the timer editor and valve buttons, and types 5 and 6 get both. Dashboard data comes
 * from JSON requests queued on the shared Volley queue. updateWater fills the monthly bar chart
 * for the month held in the date fields, updateDataYearly fills the radar chart for the current
 * year, and the month buttons shift that month and fetch again. Timer rows are views added to a
 * container, with their count held in indexWatering; createJSONString reads them back, and the
 * submit button sends that JSON both to the HTTP API and over MQTT. Every HTTP request and CSV URL
 * carries the token stored under "tkndat", and a "false" status in the water or timer responses
 * sends the user back to MainActivity.
 */
package quanerix.biopsagrotekno.co.id.quanerix;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.app.DatePickerDialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.RadarChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.RadarData;
import com.github.mikephil.charting.data.RadarDataSet;
import com.github.mikephil.charting.data.RadarEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.michaldrabik.classicmaterialtimepicker.CmtpTimeDialogFragment;

import quanerix.biopsagrotekno.co.id.quanerix.custom.chartPopUp;
import quanerix.biopsagrotekno.co.id.quanerix.objects.ActivePlants;
import quanerix.biopsagrotekno.co.id.quanerix.singletons.DataFetcher;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;

import org.eclipse.paho.android.service.MqttAndroidClient;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment whose view and behaviour depend on APinfo.getType(). The fields below are shared
 * between the lifecycle callbacks, the click handlers and the network callbacks, so each handler
 * sees whatever the last response or click left in them.
 */
public class UtilityFragment extends Fragment {

    /**
     * Root view returned from onCreateView. Both addView overloads build their rows with this
     * view's context, so it must be inflated before any row is added.
     */
    View statusFragmentView;
    SwipeRefreshLayout srlDashboard;
    /**
     * Dashboard labels. tvIDStatus is used only by the timer layouts, where it shows the number of
     * the next row.
     */
    TextView tvMonthlyWaterTitle, tvMonthlyWaterAmount, tvWaterAmount, tvWaterAmountYesterday, tvAnnualAmount, tvMonthDisp, tvIDStatus;
    /**
     * Preferences file "strg". Its "tkndat" entry is appended as the token to every server URL,
     * and it is empty when absent.
     */
    SharedPreferences sp;
    /**
     * Set to today in onCreateView and never moved by the month buttons. So updateDataYearly asks
     * for the current year and highlights the current month, whatever month the bar chart shows.
     */
    Calendar cal;
    MaterialButton buttPrevMonth, buttNextMonth;
    /**
     * datesetboi is the yyyyMMdd date sent by updateWater. csvDownloadURL is the last URL set by
     * the mode spinner, or the one built at click time for the interval mode.
     */
    String datesetboi, csvDownloadURL;
    /**
     * Day, zero-based month and year of the month shown in the bar chart. The month buttons change
     * only the month and year and keep the day.
     */
    int dateboi, monthboi, yearboi;
    /**
     * Entry buffers reused across fetches. Each fetch clears its buffer before queuing the
     * request, and the response callback refills it.
     */
    List<BarEntry> entries = new ArrayList<>();
    List<RadarEntry> yearlyEntries = new ArrayList<>();
    /**
     * Chart views and the data objects last handed to them. The response callbacks replace the
     * data objects on each successful fetch that returns data.
     */
    BarChart monthlyChart;
    RadarChart yearlyChart;
    BarDataSet dataset;
    RadarDataSet yearlyDataset;
    BarData barData;
    RadarData yearlyData;
    Button buttCSVDownload;
    /**
     * Cards hidden for types 2 and 4, and made visible by the fetch callbacks only for types 0, 3,
     * 5 and 6.
     */
    CardView cvWaterUsage, cvMonthlyWaterUsage;
    Spinner sCSVMode;
    /**
     * Spinner labels. Positions 0 to 3 match the switch cases in the mode listener, and the
     * selected label is also used in the download title and file name.
     */
    String[] dataDownloadMode = {
            "Daily",
            "Monthly",
            "Yearly",
            "Interval"
    };
    /**
     * Interval date fields and their rows, shown only when the spinner is on position 3. Their
     * text is always in yyyy-MM-dd form because only the date pickers write it.
     */
    LinearLayout llDateLow, llDateHigh;
    EditText etDateLow, etDateHigh;
    DatePickerDialog datePickerDialog;
    /**
     * Becomes true after the first successful updateWater response. After that, today's and
     * yesterday's totals are not replaced when other months are loaded.
     */
    Boolean set = false;
    /**
     * Active plant passed in the fragment arguments. Its type picks the layout, and its id, sensor
     * id and valve name go into URLs and MQTT messages.
     */
    ActivePlants APinfo;
    /**
     * MQTT client and options, created only in the timer layouts (types 1, 5 and 6). For other
     * types these stay null, and onDestroyView checks for that.
     */
    MqttAndroidClient mqttAndroidClient;
    MqttConnectOptions mqttOptions;

    /**
     * Generated once per fragment instance, so a recreated view connects again with the same
     * client id.
     */
    String mqttClientId = MqttClient.generateClientId();
    /**
     * One more than the number of timer rows shown, which is the number the next added row will
     * get. It starts at 1 when there are no rows.
     */
    int indexWatering;
    Button openButton, closeButton, submitTimerButton;
    ImageButton addInputButton, removeInputButton;
    LinearLayout llDynamicContainer;
    /**
     * Parallel lists of each timer row's amount and time fields, in row order. Index i holds row
     * i+1, and createJSONString reads them by that index.
     */
    List<TextInputEditText> tietWaterArray = new ArrayList<>();
    List<TextInputEditText> tietClockArray = new ArrayList<>();

    /**
     * Spinner shown while dashboard data loads. The water callbacks hide it on success for
     * dashboard types, and updateWater also hides it on error.
     */
    ProgressBar utilityProgressBar;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The arguments must hold a parcelable under "APInfo". onCreateView and every request
        // method read APinfo without a null check.
        APinfo = getArguments().getParcelable("APInfo");
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        sp = requireActivity().getSharedPreferences("strg", Context.MODE_PRIVATE);
        // Any type other than 0, 2, 3 and 4 enters here. Inside, only type 1 and types 5 and 6
        // inflate a layout, so for any other code nothing is inflated in this call and
        // statusFragmentView keeps its earlier value.
        if(APinfo.getType()!=0 && APinfo.getType()!=2 && APinfo.getType()!=3 && APinfo.getType()!=4) {

            if(APinfo.getType()==1){ //Timer only mode
                // Timer-only layout: it has a row container, add and remove buttons, a submit
                // button and open/close valve buttons, and no charts.
                statusFragmentView = inflater.inflate(R.layout.fragment_timer_utility, container, false);

                addInputButton = statusFragmentView.findViewById(R.id.addWateringInputButton);
                removeInputButton = statusFragmentView.findViewById(R.id.removeWateringInputButton);
                submitTimerButton = statusFragmentView.findViewById(R.id.submitTimer);

                llDynamicContainer = statusFragmentView.findViewById(R.id.dynamicContainer);
                srlDashboard = statusFragmentView.findViewById(R.id.swipeRefreshUtil);

                openButton = statusFragmentView.findViewById(R.id.submitOpenControl);
                closeButton = statusFragmentView.findViewById(R.id.submitCloseControl);

                tvIDStatus = statusFragmentView.findViewById(R.id.indexStatus);

                // Resets the row counter and the field lists because these fields live on the
                // fragment and outlive a destroyed view. Without the reset, rows from an old view
                // would be counted into the JSON of the new one.
                indexWatering = 1;
                tietWaterArray.clear();
                tietClockArray.clear();

                // Row changes go only through addView and removeView, which keep the container,
                // indexWatering and both lists in step.
                addInputButton.setOnClickListener(view -> addView());
                removeInputButton.setOnClickListener(view -> removeView());

                // The client is bound to the application context rather than the activity.
                // onDestroyView disconnects it when the view goes away.
                mqttAndroidClient = new MqttAndroidClient(requireActivity().getApplicationContext(), "tcp://service.example:14045", mqttClientId);

                mqttOptions = new MqttConnectOptions();
                mqttOptions.setUserName("device");
                mqttOptions.setPassword("YOUR_MQTT_PASSWORD".toCharArray());

                try {
                    // A connect failure is only printed. The publish calls below catch their own
                    // errors.
                    mqttAndroidClient.connect(mqttOptions);
                } catch (MqttException e) {
                    e.printStackTrace();
                }

                // In timer-only mode a pull triggers no fetch. The refresh spinner is just stopped
                // after three seconds.
                srlDashboard.setOnRefreshListener(() -> new Handler().postDelayed(() -> srlDashboard.setRefreshing(false), 3000));

                srlDashboard.setColorSchemeColors(getResources().getColor(R.color.colorAccent));

                // Saves the schedule in two ways: through the HTTP addtimer call, and as a
                // retained MQTT message on the topic named by the valve. Because the message is
                // retained, the broker keeps it and hands it to later subscribers of that topic.
                submitTimerButton.setOnClickListener(view -> {
                    String jsonData = createJSONString();
                    sendTimer(jsonData);

                    try {
                        byte[] b = jsonData.getBytes(StandardCharsets.UTF_8);

                        MqttMessage m = new MqttMessage(b);

                        m.setRetained(true);

                        mqttAndroidClient.publish(APinfo.getValveName(), m);
                    } catch (MqttException e) {
                        e.printStackTrace();
                    }
                });

                // Valve commands go to the shared topic "pushValve" as the valve name followed by
                // ":1" to open; the close button sends ":0". These messages are not retained, so
                // only clients subscribed at that moment receive them.
                openButton.setOnClickListener(view -> {
                    try {
                        byte[] b = (APinfo.getValveName() + ":1").getBytes(StandardCharsets.UTF_8);

                        MqttMessage m = new MqttMessage(b);
                        mqttAndroidClient.publish("pushValve", m);
                    } catch (MqttException e) {
                        e.printStackTrace();
                        Toast.makeText(getContext(), "Failed to send the command. Check your network.", Toast.LENGTH_SHORT).show();
                    }
                });

                closeButton.setOnClickListener(view -> {
                    try {
                        byte[] b = (APinfo.getValveName() + ":0").getBytes(StandardCharsets.UTF_8);

                        MqttMessage m = new MqttMessage(b);
                        mqttAndroidClient.publish("pushValve", m);
                    } catch (MqttException e) {
                        e.printStackTrace();
                        Toast.makeText(getContext(), "Failed to send the command. Check your network.", Toast.LENGTH_SHORT).show();
                    }
                });

                // Loads the saved schedule, which creates the timer rows. Until the response
                // arrives, the container is empty.
                updateTimer();
            } else if(APinfo.getType()==5 || APinfo.getType()==6) { //Encotimer
                // Encotimer types combine the usage dashboard with the timer controls. The setup
                // below repeats both the dashboard branch and the timer-only branch.
                statusFragmentView = inflater.inflate(R.layout.fragment_encotimer_utility, container, false);

                ArrayAdapter<String> dataDownloadModeAdapter = new ArrayAdapter(getContext(), R.layout.support_simple_spinner_dropdown_item, dataDownloadMode);

                //Set today's date
                cal = Calendar.getInstance(TimeZone.getDefault());
                dateboi = cal.get(Calendar.DATE);
                monthboi = cal.get(Calendar.MONTH);
                yearboi = cal.get(Calendar.YEAR);

                // Builds yyyyMMdd with the month made one-based. For example, zero-based month 2
                // and day 7 give the year followed by "0307".
                datesetboi = String.format(Locale.ENGLISH,"%d%02d%02d", yearboi, monthboi+1, dateboi);

                tvWaterAmount = statusFragmentView.findViewById(R.id.waterAmount);
                tvWaterAmountYesterday = statusFragmentView.findViewById(R.id.waterAmountYesterday);
                tvMonthDisp = statusFragmentView.findViewById(R.id.monthDisp);
                tvMonthlyWaterTitle = statusFragmentView.findViewById(R.id.monthlyWaterTitle);
                tvMonthlyWaterAmount = statusFragmentView.findViewById(R.id.monthlyWaterAmount);
                tvAnnualAmount = statusFragmentView.findViewById(R.id.annualWaterAmount);
                srlDashboard = statusFragmentView.findViewById(R.id.swipeRefreshUtil);
                monthlyChart = statusFragmentView.findViewById(R.id.monthlyChart);
                yearlyChart = statusFragmentView.findViewById(R.id.yearlyChart);
                buttCSVDownload = statusFragmentView.findViewById(R.id.csvDownloadButton);
                cvWaterUsage = statusFragmentView.findViewById(R.id.waterUsageCard);
                cvMonthlyWaterUsage = statusFragmentView.findViewById(R.id.monthlyCard);
                utilityProgressBar = statusFragmentView.findViewById(R.id.utility_progressbar);
                llDateLow = statusFragmentView.findViewById(R.id.llIntervalLow);
                llDateHigh = statusFragmentView.findViewById(R.id.llIntervalHigh);
                etDateLow = statusFragmentView.findViewById(R.id.dateIntervalLow);
                // Removing the key listener stops the date fields from taking typed text. They are
                // filled only through the date pickers below.
                etDateLow.setKeyListener(null);
                etDateHigh = statusFragmentView.findViewById(R.id.dateIntervalHigh);
                etDateHigh.setKeyListener(null);
                sCSVMode = statusFragmentView.findViewById(R.id.csvFetchModes);
                // The spinner reports its first selection once laid out, and that runs case 0 of
                // the listener below, which sets the Daily CSV URL before any click.
                sCSVMode.setAdapter(dataDownloadModeAdapter);
                statusFragmentView.setFocusable(false);

                buttPrevMonth = statusFragmentView.findViewById(R.id.prevMonth);
                buttNextMonth = statusFragmentView.findViewById(R.id.nextMonth);

                addInputButton = statusFragmentView.findViewById(R.id.addWateringInputButton);
                removeInputButton = statusFragmentView.findViewById(R.id.removeWateringInputButton);
                submitTimerButton = statusFragmentView.findViewById(R.id.submitTimer);

                llDynamicContainer = statusFragmentView.findViewById(R.id.dynamicContainer);
                srlDashboard = statusFragmentView.findViewById(R.id.swipeRefreshUtil);

                openButton = statusFragmentView.findViewById(R.id.submitOpenControl);
                closeButton = statusFragmentView.findViewById(R.id.submitCloseControl);

                tvIDStatus = statusFragmentView.findViewById(R.id.indexStatus);

                indexWatering = 1;
                tietWaterArray.clear();
                tietClockArray.clear();

                addInputButton.setOnClickListener(view -> addView());
                removeInputButton.setOnClickListener(view -> removeView());

                // Same client setup as the timer-only branch, with the same client id.
                mqttAndroidClient = new MqttAndroidClient(requireActivity().getApplicationContext(), "tcp://service.example:14045", mqttClientId);

                mqttOptions = new MqttConnectOptions();
                mqttOptions.setUserName("device");
                mqttOptions.setPassword("YOUR_MQTT_PASSWORD".toCharArray());

                try {
                    mqttAndroidClient.connect(mqttOptions);
                } catch (MqttException e) {
                    e.printStackTrace();
                }

                // Opens a picker preset to the field's current date, or to today when the field is
                // empty. The split on "-" relies on the yyyy-MM-dd text that only this picker
                // writes.
                etDateLow.setOnClickListener(view -> {
                    Calendar newCal = Calendar.getInstance();
                    int year = newCal.get(Calendar.YEAR);
                    int month = newCal.get(Calendar.MONTH);
                    int day = newCal.get(Calendar.DAY_OF_MONTH);

                    if(!etDateLow.getText().toString().isEmpty()) {
                        String[] dateSplit = etDateLow.getText().toString().split("-");
                        year = Integer.parseInt(dateSplit[0]);
                        month = Integer.parseInt(dateSplit[1])-1;
                        day = Integer.parseInt(dateSplit[2]);
                    }

                    datePickerDialog = new DatePickerDialog(getContext(), (datePicker, selectedYear, selectedMonth, selectedDay) -> {
                        String sd, sm;

                        // Pads day and month to two digits. The picker's month is zero-based, so
                        // month 8 becomes "09" and month 9 becomes "10"; day 5 becomes "05".
                        if(selectedDay < 10) {
                            sd = "0" + selectedDay;
                        } else {
                            sd = "" + selectedDay;
                        }

                        if(selectedMonth < 9) {
                            sm = "0" + (selectedMonth+1);
                        } else {
                            sm = "" + (selectedMonth+1);
                        }

                        String finalDate = selectedYear + "-" + sm + "-" + sd;
                        etDateLow.setText(finalDate);
                    }, year, month, day);

                    // The lower date cannot pass today. When an upper date is set, it cannot pass
                    // that date either, because the second setMaxDate call replaces the first.
                    datePickerDialog.getDatePicker().setMaxDate(newCal.getTimeInMillis());

                    if(!etDateHigh.getText().toString().isEmpty()) {
                        Calendar maxcalendar = Calendar.getInstance();
                        SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd");
                        try {
                            // If parsing fails, the exception is printed and maxcalendar stays at
                            // the current time, so the cap falls back to today.
                            maxcalendar.setTime(Objects.requireNonNull(simpleDate.parse(etDateHigh.getText().toString())));
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                        datePickerDialog.getDatePicker().setMaxDate(maxcalendar.getTimeInMillis());
                    }

                    datePickerDialog.show();
                });

                // Mirrors the lower-date handler: the upper date is capped at today and, once a
                // lower date exists, floored at it. This way the two pickers cannot produce an
                // interval that starts after it ends.
                etDateHigh.setOnClickListener(view -> {
                    Calendar newCal = Calendar.getInstance();
                    int year = newCal.get(Calendar.YEAR);
                    int month = newCal.get(Calendar.MONTH);
                    int day = newCal.get(Calendar.DAY_OF_MONTH);

                    if(!etDateHigh.getText().toString().isEmpty()) {
                        String[] dateSplit = etDateHigh.getText().toString().split("-");
                        year = Integer.parseInt(dateSplit[0]);
                        month = Integer.parseInt(dateSplit[1])-1;
                        day = Integer.parseInt(dateSplit[2]);
                    }

                    datePickerDialog = new DatePickerDialog(getContext(), (datePicker, selectedYear, selectedMonth, selectedDay) -> {
                        String sd, sm;

                        if(selectedDay < 10) {
                            sd = "0" + selectedDay;
                        } else {
                            sd = "" + selectedDay;
                        }

                        if(selectedMonth < 9) {
                            sm = "0" + (selectedMonth+1);
                        } else {
                            sm = "" + (selectedMonth+1);
                        }

                        String finalDate = selectedYear + "-" + sm + "-" + sd;
                        etDateHigh.setText(finalDate);
                    }, year, month, day);

                    datePickerDialog.getDatePicker().setMaxDate(newCal.getTimeInMillis());

                    if(!etDateLow.getText().toString().isEmpty()) {
                        Calendar mincalendar = Calendar.getInstance();
                        SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd");
                        try {
                            mincalendar.setTime(Objects.requireNonNull(simpleDate.parse(etDateLow.getText().toString())));
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                        // The floor is the lower date's midnight in the default time zone, so the
                        // same day can be picked for both ends.
                        datePickerDialog.getDatePicker().setMinDate(mincalendar.getTimeInMillis());
                    }

                    datePickerDialog.show();
                });

                // The fixed modes build their CSV URL right away and hide the interval fields. The
                // interval mode only shows the fields, because its URL needs both dates and is
                // built when download is clicked.
                sCSVMode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                        switch (position){
                            case 0:
                                // The token is read when the mode is selected. A token stored
                                // later is only picked up the next time a fixed mode is chosen.
                                csvDownloadURL = "https://service.example/dashboard/api/v1/data.csv?mode=day&sensor_id=" + APinfo.getSensorId() + "&token=" + sp.getString("tkndat", "");
                                etDateLow.setVisibility(View.GONE);
                                etDateHigh.setVisibility(View.GONE);
                                llDateHigh.setVisibility(View.GONE);
                                llDateLow.setVisibility(View.GONE);
                                break;
                            case 1:
                                csvDownloadURL = "https://service.example/dashboard/api/v1/data.csv?mode=month&sensor_id=" + APinfo.getSensorId() + "&token=" + sp.getString("tkndat", "");
                                etDateLow.setVisibility(View.GONE);
                                etDateHigh.setVisibility(View.GONE);
                                llDateHigh.setVisibility(View.GONE);
                                llDateLow.setVisibility(View.GONE);
                                break;
                            case 2:
                                csvDownloadURL = "https://service.example/dashboard/api/v1/data.csv?mode=year&sensor_id=" + APinfo.getSensorId() + "&token=" + sp.getString("tkndat", "");
                                etDateLow.setVisibility(View.GONE);
                                etDateHigh.setVisibility(View.GONE);
                                llDateHigh.setVisibility(View.GONE);
                                llDateLow.setVisibility(View.GONE);
                                break;
                            case 3:
                                etDateLow.setVisibility(View.VISIBLE);
                                etDateHigh.setVisibility(View.VISIBLE);
                                llDateHigh.setVisibility(View.VISIBLE);
                                llDateLow.setVisibility(View.VISIBLE);
                                break;
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {
                    }
                });

                // Set refresh listener
                srlDashboard.setOnRefreshListener(() -> {
                    updateWater();

                    new Handler().postDelayed(() -> {
                        srlDashboard.setRefreshing(false);
                    }, 3000);
                });

                // Set refresh spinner color to customized accent color
                srlDashboard.setColorSchemeColors(getResources().getColor(R.color.colorAccent));

                // Month names come from the default locale's DateFormatSymbols, indexed by the
                // zero-based monthboi.
                tvMonthDisp.setText(new DateFormatSymbols().getMonths()[monthboi] + " " + yearboi);

                // Steps back one month, wrapping from index 0 to index 11 of the previous year. It
                // then rebuilds datesetboi and fetches the month again; the yearly chart is not
                // fetched again.
                buttPrevMonth.setOnClickListener(view -> {
                    monthboi--;

                    if(monthboi < 0) {
                        yearboi--;
                        monthboi = 11;
                    }

                    datesetboi = String.format(Locale.ENGLISH,"%d%02d%02d", yearboi, monthboi+1, dateboi);

                    tvMonthDisp.setText(new DateFormatSymbols().getMonths()[monthboi] + " " + yearboi);

                    updateWater();
                });

                // Steps forward one month, wrapping from 11 to 0 of the next year. There is no
                // upper bound, so months after the current one can be requested.
                buttNextMonth.setOnClickListener(view -> {
                    monthboi++;

                    if(monthboi > 11) {
                        yearboi++;
                        monthboi = 0;
                    }

                    datesetboi = String.format(Locale.ENGLISH,"%d%02d%02d", yearboi, monthboi+1, dateboi);

                    tvMonthDisp.setText(new DateFormatSymbols().getMonths()[monthboi] + " " + yearboi);

                    updateWater();
                });

                // The interval URL is built here from the two date fields as they stand. An empty
                // field is sent as an empty date parameter.
                buttCSVDownload.setOnClickListener(view -> {
                    if(sCSVMode.getSelectedItemPosition() == 3) {
                        csvDownloadURL = "https://service.example/dashboard/api/v1/data.csv?mode=interval&sensor_id=" + APinfo.getSensorId() + "&token=" + sp.getString("tkndat", "") + "&date1=" + etDateLow.getText() + "&date2=" + etDateHigh.getText();
                    }

                    // The download starts only when write permission is already granted. Otherwise
                    // the permission is requested, unless a rationale would be due, and the user
                    // must tap again after granting.
                    if (ContextCompat.checkSelfPermission(requireActivity(), WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
                    {
                        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(csvDownloadURL));
                        request.setDescription("Environtment Data");
                        // The title and file name both use the label at the selected spinner
                        // position, so they name the same mode as the URL.
                        request.setTitle(dataDownloadMode[sCSVMode.getSelectedItemPosition()] + " data - Acme Farms");

                        request.allowScanningByMediaScanner();
                        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

                        // The file name is the mode label, then "data", then a local timestamp to
                        // the second, so downloads of one mode made at different seconds get
                        // different names.
                        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, dataDownloadMode[sCSVMode.getSelectedItemPosition()] + "data" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".csv");

                        DownloadManager manager = (DownloadManager) requireContext().getSystemService(Context.DOWNLOAD_SERVICE);

                        // Keeps the queued id so onDownloadComplete can ignore completion
                        // broadcasts for other downloads.
                        downID = manager.enqueue(request);
                    } else if (!ActivityCompat.shouldShowRequestPermissionRationale(requireActivity(), WRITE_EXTERNAL_STORAGE)) {
                        // 6969 is only the request code handed back to the activity's permission
                        // result callback.
                        ActivityCompat.requestPermissions(requireActivity(), new String[]{WRITE_EXTERNAL_STORAGE}, 6969);
                    }

                    // The receiver is registered on each click, whether or not a download was
                    // queued. onDestroy unregisters it.
                    requireContext().registerReceiver(onDownloadComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
                });

                // This listener replaces the one set above, so a pull refreshes only the monthly
                // data. It then stops the spinner after three seconds, posted on the main looper.
                srlDashboard.setOnRefreshListener(() -> {
                    updateWater();
                    new Handler(Looper.getMainLooper()).postDelayed(() -> srlDashboard.setRefreshing(false), 3000);
                });

                srlDashboard.setColorSchemeColors(getResources().getColor(R.color.colorAccent));

                // Same save path as the timer-only mode: an HTTP save followed by a retained MQTT
                // message on the valve's topic.
                submitTimerButton.setOnClickListener(view -> {
                    String jsonData = createJSONString();
                    sendTimer(jsonData);

                    try {
                        byte[] b = jsonData.getBytes(StandardCharsets.UTF_8);

                        MqttMessage m = new MqttMessage(b);
                        m.setRetained(true);

                        mqttAndroidClient.publish(APinfo.getValveName(), m);
                    } catch (MqttException e) {
                        e.printStackTrace();
                    }
                });

                openButton.setOnClickListener(view -> {
                    try {
                        byte[] b = (APinfo.getValveName() + ":1").getBytes(StandardCharsets.UTF_8);

                        MqttMessage m = new MqttMessage(b);
                        mqttAndroidClient.publish("pushValve", m);
                    } catch (MqttException e) {
                        e.printStackTrace();
                        Toast.makeText(getContext(), "Failed to send the command. Check your network.", Toast.LENGTH_SHORT).show();
                    }
                });

                closeButton.setOnClickListener(view -> {
                    try {
                        byte[] b = (APinfo.getValveName() + ":0").getBytes(StandardCharsets.UTF_8);

                        MqttMessage m = new MqttMessage(b);
                        mqttAndroidClient.publish("pushValve", m);
                    } catch (MqttException e) {
                        e.printStackTrace();
                        Toast.makeText(getContext(), "Failed to send the command. Check your network.", Toast.LENGTH_SHORT).show();
                    }
                });

                // The water, yearly and timer requests run in parallel. Their callbacks fill
                // separate views, so the order in which they answer does not matter.
                updateWater();
                updateDataYearly();
                updateTimer();
            }
        } else {
            // Dashboard branch for types 0, 2, 3 and 4. It uses fragment_utility and has no timer
            // rows or MQTT client.
            ArrayAdapter<String> dataDownloadModeAdapter = new ArrayAdapter(getContext(), R.layout.support_simple_spinner_dropdown_item, dataDownloadMode);

            //Set today's date
            cal = Calendar.getInstance(TimeZone.getDefault());
            dateboi = cal.get(Calendar.DATE);
            monthboi = cal.get(Calendar.MONTH);
            yearboi = cal.get(Calendar.YEAR);

            datesetboi = String.format(Locale.ENGLISH,"%d%02d%02d", yearboi, monthboi+1, dateboi);

            statusFragmentView = inflater.inflate(R.layout.fragment_utility, container, false);

            tvWaterAmount = statusFragmentView.findViewById(R.id.waterAmount);
            tvWaterAmountYesterday = statusFragmentView.findViewById(R.id.waterAmountYesterday);
            tvMonthDisp = statusFragmentView.findViewById(R.id.monthDisp);
            tvMonthlyWaterTitle = statusFragmentView.findViewById(R.id.monthlyWaterTitle);
            tvMonthlyWaterAmount = statusFragmentView.findViewById(R.id.monthlyWaterAmount);
            tvAnnualAmount = statusFragmentView.findViewById(R.id.annualWaterAmount);
            srlDashboard = statusFragmentView.findViewById(R.id.swipeRefreshUtil);
            monthlyChart = statusFragmentView.findViewById(R.id.monthlyChart);
            yearlyChart = statusFragmentView.findViewById(R.id.yearlyChart);
            buttCSVDownload = statusFragmentView.findViewById(R.id.csvDownloadButton);
            cvWaterUsage = statusFragmentView.findViewById(R.id.waterUsageCard);
            cvMonthlyWaterUsage = statusFragmentView.findViewById(R.id.monthlyCard);
            utilityProgressBar = statusFragmentView.findViewById(R.id.utility_progressbar);

            // Types 2 and 4 hide the water cards and the progress bar. The check at the end of
            // this branch also keeps them from fetching any water data.
            if(APinfo.getType()==2 || APinfo.getType()==4){
                cvWaterUsage.setVisibility(View.GONE);
                cvMonthlyWaterUsage.setVisibility(View.GONE);
                utilityProgressBar.setVisibility(View.GONE);
            }

            llDateLow = statusFragmentView.findViewById(R.id.llIntervalLow);
            llDateHigh = statusFragmentView.findViewById(R.id.llIntervalHigh);
            etDateLow = statusFragmentView.findViewById(R.id.dateIntervalLow);
            etDateLow.setKeyListener(null);
            etDateHigh = statusFragmentView.findViewById(R.id.dateIntervalHigh);
            etDateHigh.setKeyListener(null);
            sCSVMode = statusFragmentView.findViewById(R.id.csvFetchModes);
            sCSVMode.setAdapter(dataDownloadModeAdapter);
            statusFragmentView.setFocusable(false);

            buttPrevMonth = statusFragmentView.findViewById(R.id.prevMonth);
            buttNextMonth = statusFragmentView.findViewById(R.id.nextMonth);

            // Unlike the encotimer handler, this picker opens at today whatever the field holds.
            // The limits are the same: today as the maximum, and the other field's date as a cap.
            etDateLow.setOnClickListener(view -> {
                Calendar newCal = Calendar.getInstance();
                int year = newCal.get(Calendar.YEAR);
                int month = newCal.get(Calendar.MONTH);
                int day = newCal.get(Calendar.DAY_OF_MONTH);

                datePickerDialog = new DatePickerDialog(getContext(), (datePicker, selectedYear, selectedMonth, selectedDay) -> {
                    String sd, sm;

                    if(selectedDay < 10) {
                        sd = "0" + selectedDay;
                    } else {
                        sd = "" + selectedDay;
                    }

                    if(selectedMonth < 9) {
                        sm = "0" + (selectedMonth+1);
                    } else {
                        sm = "" + (selectedMonth+1);
                    }

                    String finalDate = selectedYear + "-" + sm + "-" + sd;
                    etDateLow.setText(finalDate);
                },year, month, day);

                // First caps at today; the block below narrows the cap to the upper date when one
                // is set.
                datePickerDialog.getDatePicker().setMaxDate(newCal.getTimeInMillis());

                if(!etDateHigh.getText().toString().isEmpty()) {
                    Calendar maxcalendar = Calendar.getInstance();
                    SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd");
                    try {
                        maxcalendar.setTime(Objects.requireNonNull(simpleDate.parse(etDateHigh.getText().toString())));
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                    datePickerDialog.getDatePicker().setMaxDate(maxcalendar.getTimeInMillis());
                }

                datePickerDialog.show();
            });

            // The upper date's picker also opens at today, is capped at today and is floored at
            // the lower date when one is set.
            etDateHigh.setOnClickListener(view -> {
                Calendar newCal = Calendar.getInstance();
                int year = newCal.get(Calendar.YEAR);
                int month = newCal.get(Calendar.MONTH);
                int day = newCal.get(Calendar.DAY_OF_MONTH);

                datePickerDialog = new DatePickerDialog(getContext(), (datePicker, selectedYear, selectedMonth, selectedDay) -> {
                    String sd, sm;

                    if(selectedDay < 10) {
                        sd = "0" + selectedDay;
                    } else {
                        sd = "" + selectedDay;
                    }

                    if(selectedMonth < 9) {
                        sm = "0" + (selectedMonth+1);
                    } else {
                        sm = "" + (selectedMonth+1);
                    }

                    String finalDate = selectedYear + "-" + sm + "-" + sd;
                    etDateHigh.setText(finalDate);
                },year, month, day);

                datePickerDialog.getDatePicker().setMaxDate(newCal.getTimeInMillis());

                // The floor keeps the upper date from being earlier than the lower one.
                if(!etDateLow.getText().toString().isEmpty()) {
                    Calendar mincalendar = Calendar.getInstance();
                    SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd");
                    try {
                        mincalendar.setTime(Objects.requireNonNull(simpleDate.parse(etDateLow.getText().toString())));
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                    datePickerDialog.getDatePicker().setMinDate(mincalendar.getTimeInMillis());
                }

                datePickerDialog.show();
            });

            // Same mode handling as the encotimer listener: fixed modes set the URL now, and the
            // interval mode shows the date fields.
            sCSVMode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                    switch (position){
                        case 0:
                            csvDownloadURL = "https://service.example/dashboard/api/v1/data.csv?mode=day&sensor_id=" + APinfo.getSensorId() + "&token=" + sp.getString("tkndat", "");
                            etDateLow.setVisibility(View.GONE);
                            etDateHigh.setVisibility(View.GONE);
                            llDateHigh.setVisibility(View.GONE);
                            llDateLow.setVisibility(View.GONE);
                            break;
                        case 1:
                            csvDownloadURL = "https://service.example/dashboard/api/v1/data.csv?mode=month&sensor_id=" + APinfo.getSensorId() + "&token=" + sp.getString("tkndat", "");
                            etDateLow.setVisibility(View.GONE);
                            etDateHigh.setVisibility(View.GONE);
                            llDateHigh.setVisibility(View.GONE);
                            llDateLow.setVisibility(View.GONE);
                            break;
                        case 2:
                            csvDownloadURL = "https://service.example/dashboard/api/v1/data.csv?mode=year&sensor_id=" + APinfo.getSensorId() + "&token=" + sp.getString("tkndat", "");
                            etDateLow.setVisibility(View.GONE);
                            etDateHigh.setVisibility(View.GONE);
                            llDateHigh.setVisibility(View.GONE);
                            llDateLow.setVisibility(View.GONE);
                            break;
                        case 3:
                            etDateLow.setVisibility(View.VISIBLE);
                            etDateHigh.setVisibility(View.VISIBLE);
                            llDateHigh.setVisibility(View.VISIBLE);
                            llDateLow.setVisibility(View.VISIBLE);
                            break;
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });

            // Set refresh listener
            srlDashboard.setOnRefreshListener(() -> {
                // A pull refetches only the monthly bar data. The yearly chart keeps its first
                // result.
                updateWater();

                new Handler(Looper.getMainLooper()).postDelayed(() -> srlDashboard.setRefreshing(false), 3000);
            });

            // Set refresh spinner color to customized accent color
            srlDashboard.setColorSchemeColors(getResources().getColor(R.color.colorAccent));

            tvMonthDisp.setText(new DateFormatSymbols().getMonths()[monthboi] + " " + yearboi);

            // Month navigation works as in the encotimer branch and wraps the year at both ends.
            buttPrevMonth.setOnClickListener(view -> {
                monthboi--;

                if(monthboi < 0) {
                    yearboi--;
                    monthboi = 11;
                }

                datesetboi = String.format(Locale.ENGLISH,"%d%02d%02d", yearboi, monthboi+1, dateboi);

                tvMonthDisp.setText(new DateFormatSymbols().getMonths()[monthboi] + " " + yearboi);

                updateWater();
            });

            buttNextMonth.setOnClickListener(view -> {
                monthboi++;

                if(monthboi > 11) {
                    yearboi++;
                    monthboi = 0;
                }

                datesetboi = String.format(Locale.ENGLISH,"%d%02d%02d", yearboi, monthboi+1, dateboi);

                tvMonthDisp.setText(new DateFormatSymbols().getMonths()[monthboi] + " " + yearboi);

                updateWater();
            });

            // The download flow is the same as the encotimer branch, including registering the
            // receiver on every click.
            buttCSVDownload.setOnClickListener(view -> {
                if(sCSVMode.getSelectedItemPosition() == 3) {
                    csvDownloadURL = "https://service.example/dashboard/api/v1/data.csv?mode=interval&sensor_id=" + APinfo.getSensorId() + "&token=" + sp.getString("tkndat", "") + "&date1=" + etDateLow.getText() + "&date2=" + etDateHigh.getText();
                }

                if (ContextCompat.checkSelfPermission(requireActivity(), WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
                {
                    DownloadManager.Request request = new DownloadManager.Request(Uri.parse(csvDownloadURL));
                    request.setDescription("Environtment Data");
                    request.setTitle(dataDownloadMode[sCSVMode.getSelectedItemPosition()] + " data - Acme Farms");

                    request.allowScanningByMediaScanner();
                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

                    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, dataDownloadMode[sCSVMode.getSelectedItemPosition()] + "data" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".csv");

                    DownloadManager manager = (DownloadManager) requireContext().getSystemService(Context.DOWNLOAD_SERVICE);

                    downID = manager.enqueue(request);
                }
                else if (!ActivityCompat.shouldShowRequestPermissionRationale(requireActivity(), WRITE_EXTERNAL_STORAGE))
                {
                    ActivityCompat.requestPermissions(requireActivity(), new String[]{WRITE_EXTERNAL_STORAGE}, 6969);
                }

                requireContext().registerReceiver(onDownloadComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
            });

            // Only types 0 and 3 load the charts here. Types 2 and 4 leave the charts and cards
            // empty and hidden.
            if(APinfo.getType()==0 || APinfo.getType()==3) {
                updateWater();
                updateDataYearly();
            }
        }

        // Returns the view inflated by whichever branch ran.
        return statusFragmentView;
    }

    /**
     * Appends one timer row with a default amount of 0 and a default time of 09:00. The row layout
     * gets id indexWatering+1, and indexWatering is then incremented, so removeView finds the last
     * row by the new value of indexWatering.
     */
    public void addView() {
        // Rows are numbered 1 to 4, so at most four rows exist. With four rows indexWatering is 5,
        // and the call does nothing.
        if(indexWatering <= 4) {
            LinearLayout indexHolder = new LinearLayout(statusFragmentView.getContext());
            LinearLayout dataHolder = new LinearLayout(statusFragmentView.getContext());
            LinearLayout buttonHolder = new LinearLayout(statusFragmentView.getContext());
            LinearLayout.LayoutParams imwp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            LinearLayout.LayoutParams lllp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 10);
            // The outlined-box theme is applied through a ContextThemeWrapper because the style
            // must be in the context when the view is built.
            TextInputLayout tilWaterAmount = new TextInputLayout(new ContextThemeWrapper(statusFragmentView.getContext(), R.style.Widget_MaterialComponents_TextInputLayout_OutlinedBox));
            tilWaterAmount.setBoxBackgroundMode(TextInputLayout.BOX_BACKGROUND_OUTLINE);
            tilWaterAmount.setBoxBackgroundColor(ContextCompat.getColor(tilWaterAmount.getContext(), android.R.color.transparent));
            TextInputLayout tilWaterTimer = new TextInputLayout(new ContextThemeWrapper(statusFragmentView.getContext(), R.style.Widget_MaterialComponents_TextInputLayout_OutlinedBox));
            tilWaterTimer.setBoxBackgroundMode(TextInputLayout.BOX_BACKGROUND_OUTLINE);
            tilWaterTimer.setBoxBackgroundColor(ContextCompat.getColor(tilWaterTimer.getContext(), android.R.color.transparent));
            TextInputEditText tietWaterAmount = new TextInputEditText(tilWaterAmount.getContext());
            TextInputEditText tietWaterTimer = new TextInputEditText(tilWaterTimer.getContext());
            TextView tvWaterText = new TextView(statusFragmentView.getContext());
            // Fields are registered when the row is built, so the list order matches the order of
            // rows in the container.
            tietWaterArray.add(tietWaterAmount);
            tietClockArray.add(tietWaterTimer);

            buttonHolder.setLayoutParams(imwp);
            buttonHolder.setOrientation(LinearLayout.HORIZONTAL);
            indexHolder.setLayoutParams(imwp);
            // Ids run from 2 to 5 for rows 1 to 4. These ids are how removeView finds the last
            // row.
            indexHolder.setId(indexWatering+1);
            indexHolder.setOrientation(LinearLayout.VERTICAL);
            dataHolder.setOrientation(LinearLayout.HORIZONTAL);
            dataHolder.setLayoutParams(imwp);
            tilWaterAmount.setHint("Water Amount");
            tilWaterAmount.setSuffixText("L");
            tilWaterAmount.setLayoutParams(lllp);
            tilWaterTimer.setHint("Watering Time");
            tilWaterTimer.setLayoutParams(lllp);
            // The margin is set after the params were handed to both input layouts. They share
            // this one params object, so both get the margin.
            lllp.setMarginEnd(20);
            tietWaterAmount.setLayoutParams(imwp);
            tietWaterAmount.setInputType(InputType.TYPE_CLASS_NUMBER);
            tietWaterAmount.setText("0");
            tietWaterTimer.setLayoutParams(imwp);
            tietWaterTimer.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            tietWaterTimer.setText("09:00");
            // The time field is not focusable, so a tap opens the 24-hour picker instead of the
            // keyboard.
            tietWaterTimer.setFocusable(false);
            tietWaterTimer.setOnClickListener(view1 -> {
                CmtpTimeDialogFragment dialog = CmtpTimeDialogFragment.newInstance();
                // Expects the field to hold hours and minutes separated by a colon. Every path
                // that writes it keeps that form: the default, updateTimer's normalization and the
                // picker's output joined with ":".
                String[] splitTimeSet = Objects.requireNonNull(tietWaterTimer.getText()).toString().split(":");
                dialog.setInitialTime24(Integer.parseInt(splitTimeSet[0]), Integer.parseInt(splitTimeSet[1]));
                dialog.setOnTime24PickedListener(cmtpTime24 -> tietWaterTimer.setText(cmtpTime24.toString(":")));
                dialog.show(getParentFragmentManager(), "TimePicker");
            });

            dataHolder.addView(tilWaterAmount);
            dataHolder.addView(tilWaterTimer);
            tilWaterAmount.addView(tietWaterAmount);
            tilWaterAmount.setBoxCornerRadii(20, 20, 20, 20);
            tilWaterTimer.addView(tietWaterTimer);
            tilWaterTimer.setBoxCornerRadii(20, 20, 20, 20);
            // The heading uses the current row number, for example the first row gets the label
            // StatusFragment.ordinal builds for 1.
            tvWaterText.setText(StatusFragment.ordinal(indexWatering) + " Watering");
            indexHolder.addView(tvWaterText);
            indexHolder.addView(dataHolder);
            indexHolder.addView(buttonHolder);
            llDynamicContainer.addView(indexHolder);
            indexWatering++;
            // The status shows the ordinal of the next row number; after the first row is added,
            // it shows the label for 2.
            tvIDStatus.setText(StatusFragment.ordinal(indexWatering));
            tvIDStatus.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        }
    }

    /**
     * The same row builder, seeded with a saved amount and time; updateTimer uses it. It leaves
     * the status text size unchanged.
     */
    public void addView(int waterAmount, String time) {
        if(indexWatering <= 4) {
            LinearLayout indexHolder = new LinearLayout(statusFragmentView.getContext());
            LinearLayout dataHolder = new LinearLayout(statusFragmentView.getContext());
            LinearLayout buttonHolder = new LinearLayout(statusFragmentView.getContext());
            LinearLayout.LayoutParams imwp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            LinearLayout.LayoutParams lllp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 10);
            TextInputLayout tilWaterAmount = new TextInputLayout(new ContextThemeWrapper(statusFragmentView.getContext(), R.style.Widget_MaterialComponents_TextInputLayout_OutlinedBox));
            tilWaterAmount.setBoxBackgroundMode(TextInputLayout.BOX_BACKGROUND_OUTLINE);
            tilWaterAmount.setBoxBackgroundColor(ContextCompat.getColor(tilWaterAmount.getContext(), android.R.color.transparent));
            TextInputLayout tilWaterTimer = new TextInputLayout(new ContextThemeWrapper(statusFragmentView.getContext(), R.style.Widget_MaterialComponents_TextInputLayout_OutlinedBox));
            tilWaterTimer.setBoxBackgroundMode(TextInputLayout.BOX_BACKGROUND_OUTLINE);
            // The amount layout's context carries the same theme, so the timer box gets the same
            // transparent colour.
            tilWaterTimer.setBoxBackgroundColor(ContextCompat.getColor(tilWaterAmount.getContext(), android.R.color.transparent));
            TextView tvWaterText = new TextView(statusFragmentView.getContext());

            buttonHolder.setLayoutParams(imwp);
            buttonHolder.setOrientation(LinearLayout.HORIZONTAL);
            indexHolder.setLayoutParams(imwp);
            indexHolder.setId(indexWatering+1);
            indexHolder.setOrientation(LinearLayout.VERTICAL);
            dataHolder.setOrientation(LinearLayout.HORIZONTAL);
            dataHolder.setLayoutParams(imwp);
            tilWaterAmount.setLayoutParams(lllp);
            tilWaterTimer.setLayoutParams(lllp);
            lllp.setMarginEnd(20);
            TextInputEditText tietWaterAmount = new TextInputEditText(tilWaterAmount.getContext());
            TextInputEditText tietWaterTimer = new TextInputEditText(tilWaterTimer.getContext());
            tietWaterArray.add(tietWaterAmount);
            tietClockArray.add(tietWaterTimer);
            tilWaterAmount.setHint("Water Amount");
            tilWaterAmount.setSuffixText("L");
            tilWaterTimer.setHint("Watering Time");
            tietWaterAmount.setLayoutParams(imwp);
            tietWaterAmount.setInputType(InputType.TYPE_CLASS_NUMBER);
            // The amount is shown as its decimal string. createJSONString parses it back to an
            // int.
            tietWaterAmount.setText(String.valueOf(waterAmount));
            tietWaterTimer.setLayoutParams(imwp);
            tietWaterTimer.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            // The time must already have the H:M form, which updateTimer ensures before calling.
            tietWaterTimer.setText(time);
            tietWaterTimer.setFocusable(false);

            tietWaterTimer.setOnClickListener(view1 -> {
                CmtpTimeDialogFragment dialog = CmtpTimeDialogFragment.newInstance();
                String[] splitTimeSet = Objects.requireNonNull(tietWaterTimer.getText()).toString().split(":");
                dialog.setInitialTime24(Integer.parseInt(splitTimeSet[0]), Integer.parseInt(splitTimeSet[1]));
                dialog.setOnTime24PickedListener(cmtpTime24 -> tietWaterTimer.setText(cmtpTime24.toString(":")));
                dialog.show(getParentFragmentManager(), "TimePicker");
            });

            tilWaterAmount.addView(tietWaterAmount);
            tilWaterAmount.setBoxCornerRadii(20, 20, 20, 20);
            tilWaterTimer.addView(tietWaterTimer);
            tilWaterTimer.setBoxCornerRadii(20, 20, 20, 20);
            dataHolder.addView(tilWaterAmount);
            dataHolder.addView(tilWaterTimer);
            tvWaterText.setText(StatusFragment.ordinal(indexWatering) + " Watering");
            indexHolder.addView(tvWaterText);
            indexHolder.addView(dataHolder);
            indexHolder.addView(buttonHolder);
            // The row is added at the end of the container, in the same order as the field lists.
            llDynamicContainer.addView(indexHolder);
            indexWatering++;
            tvIDStatus.setText(StatusFragment.ordinal(indexWatering));
        }
    }

    /**
     * Removes the last row only when more than one exists, so at least one row stays. For example,
     * with three rows indexWatering is 4: the view with id 4 is removed, indexWatering becomes 3,
     * and both lists drop their last field.
     */
    public void removeView() {
        if(indexWatering > 2) {
            LinearLayout viewTemp = llDynamicContainer.findViewById(indexWatering);
            llDynamicContainer.removeView(viewTemp);
            indexWatering--;
            // The lists are trimmed from the end, matching the row taken from the end of the
            // container.
            tietWaterArray.remove(tietWaterArray.size()-1);
            tietClockArray.remove(tietClockArray.size()-1);
        }
        // The status text is refreshed even when no row was removed.
        tvIDStatus.setText(StatusFragment.ordinal(indexWatering));
    }

    /**
     * Builds {"jP": row count, "data": [{"jA": litres, "j": "HH:mm"}, ...]}. For example, two rows
     * with 5 L at 07:00 and an empty amount at 18:30 give jP 2, with jA values 5 and 0.
     */
    public String createJSONString() {
        JSONObject newJSONString = new JSONObject();
        try {
            // indexWatering-1 equals the number of rows and the size of each field list.
            newJSONString.put("jP", indexWatering-1);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONArray tempJSONArray = new JSONArray();
        // Reads the fields by row index, relying on the two lists staying parallel to the rows.
        for(int i = 0; i < indexWatering-1; i++) {
            JSONObject tempJSONObject = new JSONObject();
            try {
                // An empty amount is sent as 0. Otherwise the numeric input is parsed as an int.
                if(Objects.requireNonNull(tietWaterArray.get(i).getText()).toString().equals("")) {
                    tempJSONObject.put("jA", 0);
                } else {
                    tempJSONObject.put("jA", Integer.parseInt(Objects.requireNonNull(tietWaterArray.get(i).getText()).toString()));
                }

                // The time is sent as shown, in the H:M text form the picker writes.
                tempJSONObject.put("j", Objects.requireNonNull(tietClockArray.get(i).getText()).toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            tempJSONArray.put(tempJSONObject);
        }

        try {
            newJSONString.put("data", tempJSONArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return newJSONString.toString();
    }

    /**
     * The JSON is URL-encoded into the timer parameter. If encoding fails, the parameter is sent
     * empty.
     */
    public void sendTimer(String jsondata) {
        String Timer = "";

        try {
            Timer = URLEncoder.encode(jsondata, "UTF-8");
        }  catch(Exception e) {
            e.printStackTrace();
        }

        // The schedule is saved against the active plant's id, not the valve name used for MQTT.
        String url = "https://service.example/dashboard/api/v1/addtimer?apid=" + APinfo.getId() + "&timer=" + Timer + "&token=" + sp.getString("tkndat", "");

        final JsonObjectRequest jsonObjectRequest1 = new JsonObjectRequest(Request.Method.GET, url, null, response -> {
            try {
                // Any response without a "false" status, including one with no status at all,
                // counts as success. A "false" status shows nothing here.
                if(!response.has("status") || !response.getString("status").equals("false")) {
                    Toast.makeText(statusFragmentView.getContext(), "Saved Successfully", Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, error -> Toast.makeText(getContext(), "Failed to Fetch Data. Check your network.", Toast.LENGTH_SHORT).show());

        // DataFetcher gives the shared Volley queue. The request runs asynchronously, and the
        // callbacks above run when it completes.
        DataFetcher.getVolley(requireActivity()).requestQueue.add(jsonObjectRequest1);
    }

    /**
     * Fetches daily water totals for the month in datesetboi and redraws the bar chart. The
     * response holds parallel "date" and "water" arrays.
     */
    public void updateWater() {
        String url = "https://service.example/dashboard/api/v1/logwaters?activeplant_id=" + APinfo.getId() + "&mode=month&date=" + datesetboi + "&token=" + sp.getString("tkndat", "");
        // Cleared before the request is queued; the callback appends one entry per returned day.
        entries.clear();

        final JsonObjectRequest jsonObjectRequest1 = new JsonObjectRequest(Request.Method.GET, url, null, response -> {
            try {
                // A missing status, or any status other than "false", counts as valid data. A
                // "false" status leaves the screen.
                if (!response.has("status") || !response.getString("status").equals("false")) {
                    JSONArray dates = response.getJSONArray("date");
                    JSONArray waters = response.getJSONArray("water");

                    if(!set) {
                        // The last array element is the newest day. With five values, index 4
                        // fills the today label and index 3 the yesterday label. A missing index,
                        // such as -1 on an empty array, shows "0".
                        tvWaterAmount.setText(waters.optString(waters.length()-1, "0") + " L");
                        tvWaterAmountYesterday.setText(waters.optString(waters.length()-2, "0") + " L");
                        set = true;
                    }

                    //If there is no data available, clear the chart

                    if(dates.length() > 0) {
                        // The loop is bounded by the water array and reads dates at the same
                        // index, so both arrays must have the same length.
                        for (int i = 0; i < waters.length(); i++) {
                            // Characters 8 and 9 of a year-month-day date string are the day, so a
                            // date ending in "-07" becomes x = 7.
                            float dateX = Float.parseFloat(dates.getString(i).substring(8,10));
                            entries.add(new BarEntry(dateX, (float) waters.getDouble(i)));
                        }

                        //Create bar chart entries
                        dataset = new BarDataSet(entries, "");
                        dataset.setColor(Color.parseColor("#5BB710"));
                        dataset.setDrawValues(false);
                        barData = new BarData(dataset);

                        //Remove the description
                        Description desc = new Description();
                        desc.setText("");
                        monthlyChart.setDescription(desc);

                        monthlyChart.setData(barData);
                        monthlyChart.setNoDataText("There is no data available.");

                        //Remove double tap zoom
                        monthlyChart.setDoubleTapToZoomEnabled(false);

                        //Fix the chart layout and disable excessive zoom
                        XAxis xAxis = monthlyChart.getXAxis();
                        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
                        xAxis.setAxisMinimum(0f);
                        // The range 0 to 32 leaves room for days 1 to 31, with one-day steps so
                        // each label is a whole day.
                        xAxis.setAxisMaximum(32f);
                        xAxis.setGranularity(1f);

                        //Remove the legend
                        Legend legend = monthlyChart.getLegend();
                        legend.setEnabled(false);

                        try {
                            // The marker built from marker_layout pops up over a tapped bar.
                            chartPopUp chartPopUp = new chartPopUp(getContext(), R.layout.marker_layout);

                            monthlyChart.setMarker(chartPopUp);

                            //Hide the right Y axis
                            YAxis yAxis2 = monthlyChart.getAxisRight();
                            yAxis2.setEnabled(false);

                            //Update the chart
                            monthlyChart.invalidate();
                        } catch( NullPointerException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // A month with no data clears the chart, so the previous month's bars do
                        // not stay on screen.
                        monthlyChart.clear();
                        monthlyChart.invalidate();
                    }

                    // Shows the card and hides the progress bar only for the types that display
                    // the dashboard.
                    if(APinfo.getType()==0 || APinfo.getType()==3 || APinfo.getType()==5 || APinfo.getType()==6){
                        cvWaterUsage.setVisibility(View.VISIBLE);
                        utilityProgressBar.setVisibility(View.GONE);
                    }

                } else {
                    // Opens MainActivity and finishes the current activity, so the user cannot go
                    // back to this screen.
                    startActivity(new Intent(getActivity(), MainActivity.class));
                    requireActivity().finish();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, error -> {
            // On a network error the progress bar is hidden but the card stays hidden.
            utilityProgressBar.setVisibility(View.GONE);
            Toast.makeText(getContext(), "Failed to Fetch Data. Check your network.", Toast.LENGTH_SHORT).show();
        });

        DataFetcher.getVolley(requireActivity()).requestQueue.add(jsonObjectRequest1);
    }

    /**
     * Fetches monthly totals for the year of cal, which is today. It draws them on a twelve-spoke
     * radar chart and also fills the annual total and the current-month card.
     */
    public void updateDataYearly() {
        // Uses cal rather than datesetboi, so the month buttons do not change the year requested.
        String dateYearly = String.format(Locale.ENGLISH,"%d%02d%02d", cal.get(Calendar.YEAR), cal.get(Calendar.MONTH)+1, cal.get(Calendar.DATE));
        String url = "https://service.example/dashboard/api/v1/logwaters?activeplant_id=" + APinfo.getId() + "&mode=year&date=" + dateYearly + "&token=" + sp.getString("tkndat", "");
        yearlyEntries.clear();

        final JsonObjectRequest jsonObjectRequest1 = new JsonObjectRequest(Request.Method.GET, url, null, response -> {
            try {
                if (!response.has("status") || !response.getString("status").equals("false")) {
                    JSONArray dates = response.getJSONArray("date");
                    JSONArray waters = response.getJSONArray("water");

                    if(dates.length() > 0) {
                        // Pads the months before the first returned month with zeros. Here "date"
                        // holds month numbers 1 to 12, so a first month of 3 adds two entries.
                        for (int i = 0; i < dates.getInt(0) - 1; i++) {
                            yearlyEntries.add(new RadarEntry(0));
                        }

                        int yearlyWaterTotal = 0;
                        // Adds one entry per returned month and sums the annual total. The padding
                        // around this loop assumes the returned months are consecutive.
                        for (int i = 0; i < waters.length(); i++) {
                            yearlyEntries.add(new RadarEntry(waters.getInt(i)));
                            yearlyWaterTotal += waters.getInt(i);
                        }

                        // Pads after the last month up to twelve entries. A last month of 5 adds
                        // entries for indices 5 to 11, seven in all, so months 3 to 5 give 2 + 3 +
                        // 7 = 12, and entry i belongs to month i+1.
                        for(int i = dates.getInt(dates.length()-1); i < 12; i++) {
                            yearlyEntries.add(new RadarEntry(0));
                        }

                        //Create radar chart entries
                        yearlyDataset = new RadarDataSet(yearlyEntries, "");
                        yearlyDataset.setColor(Color.rgb(0, 0, 190));
                        yearlyDataset.setDrawFilled(true);
                        // An alpha of 255 makes the filled area fully opaque.
                        yearlyDataset.setFillAlpha(255);
                        yearlyDataset.setLineWidth(3f);
                        yearlyDataset.setDrawHighlightCircleEnabled(true);
                        yearlyDataset.setDrawHighlightIndicators(false);
                        yearlyDataset.setDrawValues(false);
                        yearlyData = new RadarData(yearlyDataset);

                        //Format the months
                        XAxis xAxis = yearlyChart.getXAxis();
                        final String[] months = new String[]{"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};
                        ValueFormatter formatter = new ValueFormatter() {
                            @Override
                            public String getFormattedValue(float value) {
                                // Maps the spoke index to a short month name; the modulo keeps the
                                // index inside the twelve names.
                                return months[(int) value % months.length];
                            }
                        };
                        xAxis.setValueFormatter(formatter);

                        //Add the total water amount
                        tvAnnualAmount.setText(yearlyWaterTotal + " L");

                        //Hide Y axis labels
                        YAxis yAxis = yearlyChart.getYAxis();
                        yAxis.setDrawLabels(false);
                        yAxis.setDrawGridLines(false);
                        yAxis.setDrawAxisLine(false);
                        yAxis.setDrawGridLinesBehindData(false);

                        //Remove the description
                        Description desc = new Description();
                        desc.setText("");
                        yearlyChart.setDescription(desc);

                        //Remove the legend
                        Legend legend = yearlyChart.getLegend();
                        legend.setEnabled(false);

                        //Draw the web
                        yearlyChart.setDrawWeb(true);

                        //Set data for the chart
                        yearlyChart.setData(yearlyData);

                        //Update the chart
                        yearlyChart.invalidate();

                        // Full month names indexed from 0, matching both the zero-based Calendar
                        // month and the spoke index.
                        final String[] monthNames = new String[]{
                                "January", "February", "March", "April", "May", "June", "July", "August", "September", "October", "November", "December"
                        };

                        //Set the current month and data
                        tvMonthlyWaterTitle.setText(monthNames[cal.get(Calendar.MONTH)]);
                        // Uses the zero-based current month as the entry index, which matches the
                        // padding above. In the sixth month, for example, it reads entry 5.
                        tvMonthlyWaterAmount.setText(yearlyEntries.get(cal.get(Calendar.MONTH)).getValue() + " L");

                        //On-click listener for the chart data
                        yearlyChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
                            @Override
                            public void onValueSelected(Entry e, Highlight h) {
                                // The highlighted x is the spoke index, rounded to pick the name
                                // of the tapped month.
                                tvMonthlyWaterTitle.setText(monthNames[Math.round(h.getX())]);
                                tvMonthlyWaterAmount.setText(e.getY() + " L");
                            }

                            @Override
                            public void onNothingSelected() {

                            }
                        });
                    }

                    // Reveals the monthly card only for the dashboard types. For types 2 and 4 it
                    // stays hidden.
                    if(APinfo.getType()==0 || APinfo.getType()==3 || APinfo.getType()==5 || APinfo.getType()==6) {
                        cvMonthlyWaterUsage.setVisibility(View.VISIBLE);
                        utilityProgressBar.setVisibility(View.GONE);
                    }

                } else {
                    startActivity(new Intent(getActivity(), MainActivity.class));
                    requireActivity().finish();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, error -> {
        });

        DataFetcher.getVolley(requireActivity()).requestQueue.add(jsonObjectRequest1);
    }


    private long downID;
    /**
     * Shows a toast when the finished download is the one last queued. A broadcast without an id
     * reads as -1, which does not match an id returned by enqueue.
     */
    private final BroadcastReceiver onDownloadComplete = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            long referenceId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            if (referenceId == downID){
                Toast.makeText(getContext(), "Download Completed", Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The client is made with the view
        try {
            // Disconnects only when a client exists and is connected. A new client is created and
            // connected with each new timer view.
            if (mqttAndroidClient != null && mqttAndroidClient.isConnected())
                mqttAndroidClient.disconnect();
        } catch (MqttException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Unregistering throws if the receiver was never registered, for example when no
            // download was clicked, so the exception is caught and printed.
            requireContext().unregisterReceiver(onDownloadComplete);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only if the first yyyy-MM-dd date is strictly later than the second. Equal
     * dates or an unparsable string give false.
     */
    public Boolean validateCalendar(String firstDate, String secondDate) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date date1 = dateFormat.parse(firstDate);
            Date date2 = dateFormat.parse(secondDate);
            return date1.after(date2);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Loads the saved schedule at data.datajson and creates rows from it, as many as its "jP"
     * value says, up to addView's limit of four.
     */
    public void updateTimer() {
        String url = "https://service.example/dashboard/api/v1/timer?activeplant_id=" + APinfo.getId() + "&token=" + sp.getString("tkndat", "");

        JsonObjectRequest jsonObjectRequest1 = new JsonObjectRequest(Request.Method.GET, url, null, response -> {
            String statusValid;

            try {
                // A missing status makes getString throw, and the value is treated as "false". The
                // has() check below still lets such a response through as valid.
                statusValid = response.getString("status");
            } catch (JSONException e) {
                e.printStackTrace();
                statusValid = "false";
            }

            if (!response.has("status") || !(statusValid).equals("false")) {
                // These defaults keep timerData empty when the nested objects are absent, so no
                // rows are added then.
                JSONArray timerData = new JSONArray();
                JSONObject timerDescription = new JSONObject();

                try {
                    JSONObject J = response.getJSONObject("data").getJSONObject("datajson");
                    timerData = J.getJSONArray("data");
                    timerDescription = J.getJSONObject("created_at");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // With no saved entries no row is added, and the user starts from an empty
                // container.
                if(timerData.length()>0) {
                    //If there are timer data, add view
                    try {
                        JSONObject J = response.getJSONObject("data")
                                .getJSONObject("datajson");
                        int wateringCount = J.getInt("jP");
                        // Parsing data
                        JSONArray array = J.getJSONArray("data");
                        // The loop runs jP times and reads by index, so jP must not exceed the
                        // array length. A shorter array throws, which ends the loop and adds one
                        // default row after the rows already made.
                        for (int i = 0; i < wateringCount; i++) {
                            JSONObject obj = array.getJSONObject(i);
                            String time = obj.getString("j");
                            String[] timeSegment = time.split(":");

                            // Normalizes the time for the picker's H:M parse: "7" becomes "07:00",
                            // a value with three or more parts becomes "09:00", and two parts pass
                            // through unchanged.
                            if(timeSegment.length==1) {
                                time = String.format("%02d:00", Integer.parseInt(timeSegment[0]));
                            } else if(timeSegment.length!=2) {
                                time = "09:00";
                            }

                            // addView stops at four rows, so saved entries beyond the fourth are
                            // not shown.
                            addView(obj.getInt("jA"), time);
                        }
                    } catch (JSONException e) {
                        addView();
                    }
                }
            } else {
                // A "false" status returns to MainActivity and finishes this activity, the same
                // reaction as in the water fetches.
                startActivity(new Intent(getActivity(), MainActivity.class));
                requireActivity().finish();
            }
        }, error -> {
        });

        //Queue the request
        DataFetcher.getVolley(requireActivity()).requestQueue.add(jsonObjectRequest1);
    }

}
