/*
 * Shows a live status dashboard for one active plant. It picks one of five layouts from the
 * plant's type code, binds the views, fills a plant-info header and a map, and keeps the readings
 * current. onCreate reads the ActivePlants and Plants objects from the arguments, and onCreateView
 * inflates the layout, binds the shared view fields and starts the fetches. The response handlers
 * in updatePlantLog (sensor aggregates, current readings, valve state) and updateTimer (watering
 * schedule) write into those fields. Every request carries the saved token, and a reply whose
 * status is "false" sends the user back to MainActivity. onMapReady runs once the embedded map is
 * ready; it centres the map on the plant and draws the plant's boundary and a marker.
 */
package quanerix.biopsagrotekno.co.id.quanerix;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.JointType;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolygonOptions;

import de.hdodenhof.circleimageview.CircleImageView;

import quanerix.biopsagrotekno.co.id.quanerix.custom.MapCaptureFragment;
import quanerix.biopsagrotekno.co.id.quanerix.objects.ActivePlants;
import quanerix.biopsagrotekno.co.id.quanerix.objects.Plants;
import quanerix.biopsagrotekno.co.id.quanerix.singletons.DataFetcher;

import java.util.ArrayList;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnMapReadyCallback so that the map fragment found in onCreateView can hand its
 * GoogleMap to onMapReady.
 */
public class StatusFragment extends Fragment implements OnMapReadyCallback {

    //region UI Initialization
    ActivePlants APinfo;
    /**
     * Both objects come from the fragment arguments in onCreate and must be set before
     * onCreateView runs. PLinfo supplies the plant name and the min/max limits used to grade the
     * current readings.
     */
    Plants PLinfo;

    /**
     * Root of whichever layout the type branch inflated. Every later findViewById and the
     * generated timer rows depend on it, so one of the type branches must assign it before the
     * shared lookups that follow them.
     */
    View statusFragmentView;
    /**
     * Bound in every layout. Both the pull-to-refresh callbacks and the successful response
     * handlers clear its spinner.
     */
    SwipeRefreshLayout srlDashboard;
    /**
     * Receives one generated row per schedule entry in updateTimer. It is bound only in the
     * branches for types 1, 5 and 6.
     */
    LinearLayout llTimerContainer;


    /**
     * statusSensorCard is made visible by the current-readings handler. statusValveCard is hidden
     * for types 2 and 4, which also never request valve status.
     */
    CardView statusSensorCard, statusValveCard, statusTimerTimerCard;
    /**
     * Which of these get bound depends on the type: the wind-speed views exist only in the outdoor
     * layouts, and type 1 binds none of the sensor views, matching its updatePlantLog path, which
     * skips the sensor requests.
     */
    TextView tvStatusTemperature ,tvStatusHumidity, tvStatusIntensity, tvStatusAvgTemperature, tvStatusAvgHumidity, tvStatusAvgIntensity, tvStatusAvgWindSpeed, tvStatusMaxTemperature, tvStatusMaxHumidity, tvStatusMaxIntensity, tvStatusMaxWindSpeed, tvStatusMinTemperature, tvStatusMinHumidity, tvStatusMinIntensity, tvStatusMinWindSpeed, tvStatusLastUpdate, tvValveState, tvAmountWatered, tvAmountWateredTitle, tvValveStateTitle;
    /**
     * Each current-readings reply sets these to Low, Optimum or High, judged against PLinfo's
     * limits.
     */
    TextView tvConditionStatusTemperature, tvConditionStatusHumidity, tvConditionStatusIntensity;
    /**
     * statusProgressBar is hidden once a complete current-readings reply arrives.
     * statusTimerProgressBar is hidden by updateTimer, which checks it for null before use.
     */
    ProgressBar statusProgressBar, statusTimerProgressBar;
    /**
     * The two signal icons change only for the values "1" to "4" in the sensor and valve replies;
     * any other value leaves the icon as it was.
     */
    ImageView ivValveState, ivValveRSSI, ivStatusRSSI;
    /**
     * Bound only for types 3, 4 and 6, the same type checks under which updatePlantLog writes to
     * them.
     */
    TextView tvStatusWindSpeed, tvStatusWindDir, tvStatusRainfall, tvStatusMaxRainfall, tvStatusMinRainfall, tvStatusCumRainfall;
    /**
     * Needed by onMapReady, which tells it to stop intercepting touches when the map fragment's
     * listener fires.
     */
    NestedScrollView statusScroll;


    /**
     * Filled once in onCreateView from APinfo and PLinfo; the network replies never touch them.
     */
    TextView tvAPName, tvAPArea, tvAPGround, tvAPAge, tvAPTypeName;
    CircleImageView civAPType;
    /**
     * Assigned in onMapReady and used only within that method.
     */
    GoogleMap mMap;
    //endregion

    Boolean isTimerPaused;
    // the minute refresh of the sensor types; it ends with the view
    Timer timerAPISensor;

    /**
     * Every request URL appends the token stored here, or an empty string when none is stored. It
     * must be set before updatePlantLog or updateTimer run.
     */
    SharedPreferences sp;

    /**
     * Reads the two parcelables. getArguments() must not be null, and a missing key yields a null
     * APinfo or PLinfo, which makes onCreateView fail on its first getType call.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // flag that pauses the refreshing of timer data
        isTimerPaused = false;

        // gets the arguments sent to this fragment
        APinfo = getArguments().getParcelable("APInfo");
        PLinfo = getArguments().getParcelable("PLInfo");

        super.onCreate(savedInstanceState);
    }

    /**
     * Inflates one of five layouts by type code and binds its views. It wires pull-to-refresh and,
     * for types 0, 2, 3, 4, 5 and 6, a one-minute polling Timer. It then binds the views common to
     * all layouts, fills the plant header and requests the map. getType must be 0 to 6, since the
     * shared lookups after the branches need one branch to have inflated the view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Read first, because the fetches started inside the type branches build their URLs from
        // it.
        sp = requireActivity().getSharedPreferences("strg", Context.MODE_PRIVATE);
        //Indoor and Outdoor Status FRAGMENT VIEW and Dashboard initialization

        //Indoor Status
        if (APinfo.getType() == 0 || APinfo.getType() == 2) {
            // Types 0 and 2 share this layout. They differ only in the valve card, which is hidden
            // further down for type 2.
            statusFragmentView = inflater.inflate(R.layout.fragment_status, container, false);

            // current condition
            tvStatusTemperature = statusFragmentView.findViewById(R.id.statusTemperature);
            tvConditionStatusTemperature = statusFragmentView.findViewById(R.id.conditionStatusTemperature);
            tvStatusHumidity = statusFragmentView.findViewById(R.id.statusHumidity);
            tvConditionStatusHumidity = statusFragmentView.findViewById(R.id.conditionStatusHumidity);
            tvStatusIntensity = statusFragmentView.findViewById(R.id.statusIntensity);
            tvConditionStatusIntensity = statusFragmentView.findViewById(R.id.conditionStatusIntensity);

            // average condition
            tvStatusAvgTemperature = statusFragmentView.findViewById(R.id.avgTemperature);
            tvStatusAvgHumidity = statusFragmentView.findViewById(R.id.avgHumidity);
            tvStatusAvgIntensity = statusFragmentView.findViewById(R.id.avgIntensity);

            // max condition
            tvStatusMaxTemperature = statusFragmentView.findViewById(R.id.maxTemperature);
            tvStatusMaxHumidity = statusFragmentView.findViewById(R.id.maxHumidity);
            tvStatusMaxIntensity = statusFragmentView.findViewById(R.id.maxIntensity);

            // min condition
            tvStatusMinTemperature = statusFragmentView.findViewById(R.id.minTemperature);
            tvStatusMinHumidity = statusFragmentView.findViewById(R.id.minHumidity);
            tvStatusMinIntensity = statusFragmentView.findViewById(R.id.minIntensity);

            tvStatusLastUpdate = statusFragmentView.findViewById(R.id.statusLastUpdate);

            srlDashboard = statusFragmentView.findViewById(R.id.swipeRefreshDashboard);

            statusProgressBar = statusFragmentView.findViewById(R.id.status_progressbar);
            statusSensorCard = statusFragmentView.findViewById(R.id.status_sensorcard);

            srlDashboard.setOnRefreshListener(() -> {
                //gets the latest data from the API
                updatePlantLog();

                // The spinner is cleared after three seconds whether or not the replies have come
                // back. A successful current-readings reply clears it sooner.
                new Handler(Looper.getMainLooper()).postDelayed(() -> srlDashboard.setRefreshing(false), 3000);
            });

            // refreshes the data every minute
            timerAPISensor = new Timer();
            TimerTask apiTask = new TimerTask() {
                @Override
                public void run() {
                    // java.util.Timer runs its task on a background thread, so the work is posted
                    // to the main looper, where view updates and the requireActivity calls inside
                    // updatePlantLog belong. The catch only sees exceptions raised while the
                    // requests are being queued, because the replies arrive later.
                    new Handler(Looper.getMainLooper()).post(() -> {
                        try {
                            updatePlantLog();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    });
                }
            };
            // With a delay of 0 and a period of 60000 ms, the first tick fires at once and each
            // later one about a minute after the previous run began.
            timerAPISensor.schedule(apiTask, 0, 60000);

            //checks latest data from the API
            updatePlantLog();
        } else if (APinfo.getType() == 1) {
            // Timer Status
            statusFragmentView = inflater.inflate(R.layout.fragment_timer_status, container, false);
            // Type 1 binds no sensor views and starts no polling Timer, so timerAPISensor stays
            // null for this type.
            llTimerContainer = statusFragmentView.findViewById(R.id.timerStatusContainer);

            srlDashboard = statusFragmentView.findViewById(R.id.swipeRefreshDashboard);
            srlDashboard.setColorSchemeColors(getResources().getColor(R.color.colorAccent));
            // A SwipeRefreshLayout holds a single refresh listener, so the setter a few lines
            // below replaces this one and this body never runs.
            srlDashboard.setOnRefreshListener(() -> {
                //gets the latest timer data from the API
                updateTimer();

                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                    if (!isTimerPaused) {
                        srlDashboard.setRefreshing(false);
                    }
                }, 3000);
            });
            // replaces the listener set above
            srlDashboard.setOnRefreshListener(() -> {
                //gets the latest data from the API
                updatePlantLog();

                // For type 1, updatePlantLog sends only the valve-status request, so a pull
                // refreshes the valve but not the schedule.
                new Handler(Looper.getMainLooper()).postDelayed(() -> srlDashboard.setRefreshing(false), 3000);
            });

            //checks latest data from the API
            updatePlantLog();
            // Runs after llTimerContainer is bound, because the reply handler writes the schedule
            // rows into it. For this type, this is the only updateTimer call.
            updateTimer();
        }
        // Outdoor Status
        if (APinfo.getType() == 3 || APinfo.getType() == 4) {
            // inflates the fragment view using R.layout.fragment_outdoor_status layout
            statusFragmentView = inflater.inflate(R.layout.fragment_outdoor_status, container, false);
            //current condition
            tvStatusTemperature = statusFragmentView.findViewById(R.id.statusTemperature);
            tvConditionStatusTemperature = statusFragmentView.findViewById(R.id.conditionStatusTemperature);
            tvStatusHumidity = statusFragmentView.findViewById(R.id.statusHumidity);
            tvConditionStatusHumidity = statusFragmentView.findViewById(R.id.conditionStatusHumidity);
            tvStatusIntensity = statusFragmentView.findViewById(R.id.statusIntensity);
            tvConditionStatusIntensity = statusFragmentView.findViewById(R.id.conditionStatusIntensity);
            // Wind and rainfall views exist only in the outdoor layouts. updatePlantLog writes
            // them only for types 3, 4 and 6.
            tvStatusWindSpeed = statusFragmentView.findViewById(R.id.statusWindSpeed);
            tvStatusWindDir = statusFragmentView.findViewById(R.id.statusWindDir);
            tvStatusRainfall = statusFragmentView.findViewById(R.id.statusRainfall);

            // avarege condition
            tvStatusAvgTemperature = statusFragmentView.findViewById(R.id.avgTemperature);
            tvStatusAvgHumidity = statusFragmentView.findViewById(R.id.avgHumidity);
            tvStatusAvgIntensity = statusFragmentView.findViewById(R.id.avgIntensity);
            tvStatusAvgWindSpeed = statusFragmentView.findViewById(R.id.avgWindSpeed);
            // cumRainfall is filled from the summed rainfall field of the aggregate reply, not
            // from an average.
            tvStatusCumRainfall = statusFragmentView.findViewById(R.id.cumRainfall);

            // max condition
            tvStatusMaxTemperature = statusFragmentView.findViewById(R.id.maxTemperature);
            tvStatusMaxHumidity = statusFragmentView.findViewById(R.id.maxHumidity);
            tvStatusMaxIntensity = statusFragmentView.findViewById(R.id.maxIntensity);
            tvStatusMaxWindSpeed = statusFragmentView.findViewById(R.id.maxWindSpeed);
            tvStatusMaxRainfall = statusFragmentView.findViewById(R.id.maxRainfall);

            // min condition
            tvStatusMinTemperature = statusFragmentView.findViewById(R.id.minTemperature);
            tvStatusMinHumidity = statusFragmentView.findViewById(R.id.minHumidity);
            tvStatusMinIntensity = statusFragmentView.findViewById(R.id.minIntensity);
            tvStatusMinWindSpeed = statusFragmentView.findViewById(R.id.minWindSpeed);
            tvStatusMinRainfall = statusFragmentView.findViewById(R.id.minRainfall);


            tvStatusLastUpdate = statusFragmentView.findViewById(R.id.statusLastUpdate);

            srlDashboard = statusFragmentView.findViewById(R.id.swipeRefreshDashboard);

            statusProgressBar = statusFragmentView.findViewById(R.id.status_progressbar);
            statusSensorCard = statusFragmentView.findViewById(R.id.status_sensorcard);

            srlDashboard.setOnRefreshListener(() -> {
                //gets the latest data from the API
                updatePlantLog();

                new Handler(Looper.getMainLooper()).postDelayed(() -> srlDashboard.setRefreshing(false), 3000);
            });

            // refreshes the data every minute
            timerAPISensor = new Timer();
            TimerTask apiTask = new TimerTask() {
                @Override
                public void run() {
                    new Handler(Looper.getMainLooper()).post(() -> {
                        try {
                            updatePlantLog();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    });
                }
            };
            timerAPISensor.schedule(apiTask, 0, 60000);

            //checks latest data from the API
            updatePlantLog();
        }
        // Type 5 binds the indoor sensor views plus the timer container. Both its pull-to-refresh
        // and its minute Timer drive both updatePlantLog and updateTimer.
        if (APinfo.getType() == 5) {
            statusFragmentView = inflater.inflate(R.layout.fragment_encotimer_status, container, false);

            // current condition
            tvStatusTemperature = statusFragmentView.findViewById(R.id.statusTemperature);
            tvConditionStatusTemperature = statusFragmentView.findViewById(R.id.conditionStatusTemperature);
            tvStatusHumidity = statusFragmentView.findViewById(R.id.statusHumidity);
            tvConditionStatusHumidity = statusFragmentView.findViewById(R.id.conditionStatusHumidity);
            tvStatusIntensity = statusFragmentView.findViewById(R.id.statusIntensity);
            tvConditionStatusIntensity = statusFragmentView.findViewById(R.id.conditionStatusIntensity);

            // average condition
            tvStatusAvgTemperature = statusFragmentView.findViewById(R.id.avgTemperature);
            tvStatusAvgHumidity = statusFragmentView.findViewById(R.id.avgHumidity);
            tvStatusAvgIntensity = statusFragmentView.findViewById(R.id.avgIntensity);

            // max condition
            tvStatusMaxTemperature = statusFragmentView.findViewById(R.id.maxTemperature);
            tvStatusMaxHumidity = statusFragmentView.findViewById(R.id.maxHumidity);
            tvStatusMaxIntensity = statusFragmentView.findViewById(R.id.maxIntensity);

            // min condition
            tvStatusMinTemperature = statusFragmentView.findViewById(R.id.minTemperature);
            tvStatusMinHumidity = statusFragmentView.findViewById(R.id.minHumidity);
            tvStatusMinIntensity = statusFragmentView.findViewById(R.id.minIntensity);

            tvStatusLastUpdate = statusFragmentView.findViewById(R.id.statusLastUpdate);

            srlDashboard = statusFragmentView.findViewById(R.id.swipeRefreshDashboard);

            statusProgressBar = statusFragmentView.findViewById(R.id.status_progressbar);
            statusSensorCard = statusFragmentView.findViewById(R.id.status_sensorcard);


            llTimerContainer = statusFragmentView.findViewById(R.id.timerStatusContainer);

            // A second lookup of the same id, returning the same view, so the colour and listener
            // below apply to the layout bound above.
            srlDashboard = statusFragmentView.findViewById(R.id.swipeRefreshDashboard);
            srlDashboard.setColorSchemeColors(getResources().getColor(R.color.colorAccent));
            srlDashboard.setOnRefreshListener(() -> {
                //gets the latest data from the API
                updatePlantLog();
                // Here the schedule is refetched together with the readings, unlike type 1, whose
                // active listener refreshes only the valve.
                updateTimer();

                new Handler(Looper.getMainLooper()).postDelayed(() -> srlDashboard.setRefreshing(false), 3000);
            });

            // refreshes the data every minute
            timerAPISensor = new Timer();
            TimerTask apiTask = new TimerTask() {
                @Override
                public void run() {
                    new Handler(Looper.getMainLooper()).post(() -> {
                        try {
                            updatePlantLog();
                            // updateTimer clears and rebuilds the rows on every non-empty reply,
                            // so each minute's fetch replaces the schedule instead of appending to
                            // it.
                            updateTimer();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    });
                }
            };
            timerAPISensor.schedule(apiTask, 0, 60000);

            //checks latest data from the API
            updatePlantLog();
            updateTimer();
        }

        // Type 6 combines the outdoor sensor views with the timer container. Its pull-to-refresh
        // and minute Timer call only updatePlantLog, so the schedule is fetched once, at the end
        // of this branch.
        if (APinfo.getType() == 6) {
            statusFragmentView = inflater.inflate(R.layout.fragment_encotimer_outdoor_status, container, false);


            //current condition
            tvStatusTemperature = statusFragmentView.findViewById(R.id.statusTemperature);
            tvConditionStatusTemperature = statusFragmentView.findViewById(R.id.conditionStatusTemperature);
            tvStatusHumidity = statusFragmentView.findViewById(R.id.statusHumidity);
            tvConditionStatusHumidity = statusFragmentView.findViewById(R.id.conditionStatusHumidity);
            tvStatusIntensity = statusFragmentView.findViewById(R.id.statusIntensity);
            tvConditionStatusIntensity = statusFragmentView.findViewById(R.id.conditionStatusIntensity);
            tvStatusWindSpeed = statusFragmentView.findViewById(R.id.statusWindSpeed);
            tvStatusWindDir = statusFragmentView.findViewById(R.id.statusWindDir);
            tvStatusRainfall = statusFragmentView.findViewById(R.id.statusRainfall);

            // average condition
            tvStatusAvgTemperature = statusFragmentView.findViewById(R.id.avgTemperature);
            tvStatusAvgHumidity = statusFragmentView.findViewById(R.id.avgHumidity);
            tvStatusAvgIntensity = statusFragmentView.findViewById(R.id.avgIntensity);
            tvStatusAvgWindSpeed = statusFragmentView.findViewById(R.id.avgWindSpeed);
            tvStatusCumRainfall = statusFragmentView.findViewById(R.id.cumRainfall);
            // max condition
            tvStatusMaxTemperature = statusFragmentView.findViewById(R.id.maxTemperature);
            tvStatusMaxHumidity = statusFragmentView.findViewById(R.id.maxHumidity);
            tvStatusMaxIntensity = statusFragmentView.findViewById(R.id.maxIntensity);
            tvStatusMaxWindSpeed = statusFragmentView.findViewById(R.id.maxWindSpeed);
            tvStatusMaxRainfall = statusFragmentView.findViewById(R.id.maxRainfall);
            // min condition
            tvStatusMinTemperature = statusFragmentView.findViewById(R.id.minTemperature);
            tvStatusMinHumidity = statusFragmentView.findViewById(R.id.minHumidity);
            tvStatusMinIntensity = statusFragmentView.findViewById(R.id.minIntensity);
            tvStatusMinWindSpeed = statusFragmentView.findViewById(R.id.minWindSpeed);
            tvStatusMinRainfall = statusFragmentView.findViewById(R.id.minRainfall);


            tvStatusLastUpdate = statusFragmentView.findViewById(R.id.statusLastUpdate);

            srlDashboard = statusFragmentView.findViewById(R.id.swipeRefreshDashboard);

            statusProgressBar = statusFragmentView.findViewById(R.id.status_progressbar);
            statusSensorCard = statusFragmentView.findViewById(R.id.status_sensorcard);
            llTimerContainer = statusFragmentView.findViewById(R.id.timerStatusContainer);

            srlDashboard.setOnRefreshListener(() -> {
                //gets the latest data from the API
                updatePlantLog();

                new Handler(Looper.getMainLooper()).postDelayed(() -> srlDashboard.setRefreshing(false), 3000);
            });


            // refreshes the data every minute
            timerAPISensor = new Timer();
            TimerTask apiTask = new TimerTask() {
                @Override
                public void run() {
                    new Handler(Looper.getMainLooper()).post(() -> {
                        try {
                            updatePlantLog();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    });
                }
            };
            timerAPISensor.schedule(apiTask, 0, 60000);


            //checks latest data from the API
            updatePlantLog();
            updateTimer();
        }


        // valve
        statusValveCard = statusFragmentView.findViewById(R.id.status_valvecard);
        // Lookups shared by every layout. findViewById returns null for an id the inflated layout
        // lacks, and the valve handler writes these views only for types 0, 1, 3, 5 and 6.
        tvValveState = statusFragmentView.findViewById(R.id.valveState);
        tvAmountWatered = statusFragmentView.findViewById(R.id.amountWatered);
        ivValveState = statusFragmentView.findViewById(R.id.valveStateImage);
        ivValveRSSI = statusFragmentView.findViewById(R.id.valveRSSIimg);


        // Types 2 and 4 have no valve. Their card is hidden, and the valve request in
        // updatePlantLog leaves out exactly these two types.
        if (APinfo.getType() == 2 || APinfo.getType() == 4) {
            statusValveCard.setVisibility(View.GONE);
        }

        // plant info
        tvAPName = statusFragmentView.findViewById(R.id.activePlantName);
        tvAPArea = statusFragmentView.findViewById(R.id.activePlantArea);
        tvAPGround = statusFragmentView.findViewById(R.id.activePlantCapGround);
        tvAPAge = statusFragmentView.findViewById(R.id.activePlantAge);
        civAPType = statusFragmentView.findViewById(R.id.activePlantTypeImage);
        tvAPTypeName = statusFragmentView.findViewById(R.id.activePlantTypeName);

        ivStatusRSSI = statusFragmentView.findViewById(R.id.statusRSSIImg);

        // Kept for onMapReady, which runs later and uses it to keep the scroll view from taking
        // touches meant for the map.
        statusScroll = statusFragmentView.findViewById(R.id.statusScroll);


        // timer
        statusTimerProgressBar = statusFragmentView.findViewById(R.id.statustimer_progressbar);
        // updateTimer makes this card visible once at least one schedule row has been built.
        statusTimerTimerCard = statusFragmentView.findViewById(R.id.statustimer_timercard);



        tvValveStateTitle = statusFragmentView.findViewById(R.id.valveStatusTitle);
        // The valve handler hides this title together with the amount when the valve reports no
        // volume.
        tvAmountWateredTitle = statusFragmentView.findViewById(R.id.amountWateredTitle);




        // Color SwipeRefreshLayout
        srlDashboard.setColorSchemeColors(getResources().getColor(R.color.colorAccent));


        //region Dashboard Initialization
        //region Active Plant Initialization
        tvAPName.setText(APinfo.getName());
        // The area is shown as a whole number, while getCgh() goes through Double.toString: 12.5
        // stays "12.5" and 3 becomes "3.0".
        tvAPArea.setText(Integer.toString(APinfo.getArea()));
        tvAPGround.setText(Double.toString(APinfo.getCgh()));
        tvAPAge.setText(String.valueOf(APinfo.getAge()));
        tvAPTypeName.setText(PLinfo.getName());
        // getImageId() is passed straight to setImageResource as a drawable resource id.
        civAPType.setImageResource(APinfo.getImageId());

        // The layout must contain a MapCaptureFragment under mapAP. getMapAsync returns at once,
        // and onMapReady receives the map later.
        MapCaptureFragment mapFragment = (MapCaptureFragment)
                getChildFragmentManager().findFragmentById(R.id.mapAP);
        mapFragment.getMapAsync(this);
        //endregion
        //endregion

        return statusFragmentView;
    }


    /**
     * Requests the watering schedule for this active plant and rebuilds llTimerContainer from it.
     * Each row holds an ordinal, a 1 dp divider and a two-line block with the amount above the
     * time. The reply is read as data.datajson.data, an array of objects keyed j and jA. A
     * non-empty array replaces all rows and reveals the timer card, while an empty or unreadable
     * array shows the no-schedule texts. Called from the type 1, 5 and 6 branches, which bind
     * llTimerContainer.
     */
    public void updateTimer() {
        String updateTimerURL = ("https://plantdash.example/dashboard/api/v1/timer?activeplant_id=" + APinfo.getId() + "&token=" + sp.getString("tkndat", ""));
        JsonObjectRequest timerRequest = new JsonObjectRequest(Request.Method.GET, updateTimerURL, null, response -> {
            // Check if request is authorized
            String status = "false";
            try {
                status = response.getString("status");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Only an explicit status of "false" logs out: MainActivity is started and this
            // activity finished. A reply with status "true", or with no status key at all, goes on
            // to parsing.
            if (response.has("status") && status.equals("false")) {
                startActivity(new Intent(getActivity(), MainActivity.class));
                requireActivity().finish();
            } else {
                // Both start empty, so a parse failure below leads to the no-schedule branch
                // instead of a null array.
                JSONArray formattedData = new JSONArray();
                JSONObject TimerCreatedAt = new JSONObject();
                try {
                    JSONObject TimerObjects = response.getJSONObject("data").getJSONObject("datajson");
                    formattedData = TimerObjects.getJSONArray("data");
                    // The array is assigned before created_at is read, so a missing or non-object
                    // created_at still leaves the parsed rows in formattedData.
                    TimerCreatedAt = TimerObjects.getJSONObject("created_at");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                int formattedDataLength = formattedData.length();

                if (formattedDataLength > 0) {
                    // Existing rows are removed only when new ones are coming. The empty branch
                    // below leaves any rows from an earlier reply in place.
                    llTimerContainer.removeAllViews();

                    for (int i = 0; i < formattedDataLength; i++) {
                        // Init View Constraints
                        LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams((int) (1 * requireContext().getResources().getDisplayMetrics().density + 0.5f), LinearLayout.LayoutParams.MATCH_PARENT);
                        LinearLayout.LayoutParams hourMinutesParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        LinearLayout.LayoutParams ordinalNumberParams = new LinearLayout.LayoutParams((int) (40 * requireContext().getResources().getDisplayMetrics().density + 0.5f), LinearLayout.LayoutParams.WRAP_CONTENT);
                        LinearLayout.LayoutParams timerContainerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        // setMargins takes pixels, so the 20 px gap below each row and the 20 px
                        // gaps beside the divider do not scale with density.
                        timerContainerParams.setMargins(0, 0, 0, 20);
                        lineParams.setMargins(20, 0, 20, 0);

                        // Init View
                        TextView hourMinutesText = new TextView(statusFragmentView.getContext());
                        TextView amountWateredText = new TextView(statusFragmentView.getContext());
                        TextView ordinalNumberText = new TextView(statusFragmentView.getContext());

                        // Init Container
                        LinearLayout timerContainer = new LinearLayout(statusFragmentView.getContext());
                        LinearLayout hourMinutesContainer = new LinearLayout(statusFragmentView.getContext());

                        View line = new View(statusFragmentView.getContext());

                        // Configure View
                        hourMinutesText.setGravity(Gravity.CENTER_HORIZONTAL);
                        amountWateredText.setGravity(Gravity.CENTER_HORIZONTAL);
                        ordinalNumberText.setGravity(Gravity.CENTER_HORIZONTAL);

                        // The single-argument setTextSize is in sp, so the ordinal follows the
                        // user's font-size setting.
                        ordinalNumberText.setTextSize(20);
                        ordinalNumberText.setTextColor(ContextCompat.getColor(requireContext(), R.color.colorPrimary));

                        // Set layout size and location
                        ordinalNumberText.setLayoutParams(ordinalNumberParams);
                        hourMinutesText.setLayoutParams(hourMinutesParams);
                        amountWateredText.setLayoutParams(hourMinutesParams);

                        // Rows are numbered from 1, so entry index 0 shows "1st", index 1 shows
                        // "2nd" and index 10 shows "11th".
                        ordinalNumberText.setText(ordinal(i + 1));

                        try {
                            // A missing j leaves both texts empty; a missing jA leaves only the
                            // amount empty. Either way the row is still added with its ordinal and
                            // divider.
                            hourMinutesText.setText(formattedData.getJSONObject(i).getString("j"));
                            amountWateredText.setText("Water amount  "+formattedData.getJSONObject(i).getString("jA") + " L");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Configure Container
                        timerContainer.setLayoutParams(timerContainerParams);
                        hourMinutesContainer.setLayoutParams(hourMinutesParams);
                        timerContainer.setOrientation(LinearLayout.HORIZONTAL);
                        hourMinutesContainer.setOrientation(LinearLayout.VERTICAL);

                        line.setLayoutParams(lineParams);
                        line.setBackgroundColor(Color.parseColor("#878787"));

                        // The amount is added before the time, so it appears above the time inside
                        // the vertical block.
                        hourMinutesContainer.addView(amountWateredText);
                        hourMinutesContainer.addView(hourMinutesText);

                        timerContainer.addView(ordinalNumberText);
                        timerContainer.addView(line);
                        timerContainer.addView(hourMinutesContainer);

                        llTimerContainer.addView(timerContainer);

                        //toggle of refreshing layout when data is loaded
                        srlDashboard.setRefreshing(false);

                        // Returned object contains valid data
                        if (statusTimerProgressBar != null) {
                            statusTimerProgressBar.setVisibility(View.GONE);
                        }
                        // These visibility and spinner calls run on every pass of the loop, which
                        // has the same effect as running them once after it.
                        statusTimerTimerCard.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Looked up on each empty reply and used without a null check, so the layouts
                    // that call updateTimer must contain both ids.
                    TextView tvActiveNoSchedule = statusFragmentView.findViewById(R.id.statustimer_noscheduletv);
                    TextView tvActiveNoScheduleSub = statusFragmentView.findViewById(R.id.statustimer_noschedulesubtv);

                    if (statusTimerProgressBar != null) {
                        statusTimerProgressBar.setVisibility(View.GONE);
                    }
                    tvActiveNoSchedule.setVisibility(View.VISIBLE);
                    tvActiveNoScheduleSub.setVisibility(View.VISIBLE);
                }
            }
        }, error -> Toast.makeText(getContext(), "Failed to Fetch Data. Check your network.", Toast.LENGTH_SHORT).show());
        // Tagged so that replies still on their way when the view ends are dropped
        timerRequest.setTag(this);
        // requireActivity() throws if the fragment is no longer attached, so a call made after
        // detaching fails here instead of being queued.
        DataFetcher.getVolley(requireActivity()).requestQueue.add(timerRequest);
    }

    /**
     * Sends up to three independent GET requests whose replies may arrive in any order. Aggregate
     * readings and current readings are keyed by sensor id and skipped for type 1; valve status is
     * keyed by valve id and skipped for types 2 and 4. In each handler a status of "false" logs
     * out, while a missing status throws a JSONException that is caught and updates nothing. A
     * network error on the aggregate request is ignored silently; the other two show a toast.
     */
    public void updatePlantLog() {
        // Latest Plant Log
        if (APinfo.getType() == 0 || APinfo.getType() == 2 || APinfo.getType() == 3 || APinfo.getType() == 4 || APinfo.getType() == 5 || APinfo.getType() == 6) {
            //inflates the json request using the data from API
            String latestPlantLogURL = ("https://plantdash.example/dashboard/api/v1/statlogplants?sensor_id=" + APinfo.getSensorId() + "&token=" + sp.getString("tkndat", ""));
            JsonObjectRequest latestPlantLogRequest = new JsonObjectRequest(Request.Method.GET, latestPlantLogURL, null, response -> {
                // Check if request is authorized
                try {
                    // getString throws when status is absent, which jumps to the catch and leaves
                    // every aggregate view as it was.
                    if (response.getString("status").equals("false")) {
                        startActivity(new Intent(getActivity(), MainActivity.class));
                        requireActivity().finish();
                    } else {
                        JSONObject formattedData = response.getJSONObject("data");

                        // Empty averages for temperature and humidity show as "0". Every other
                        // aggregate field is shown exactly as sent, even when empty.
                        if (formattedData.getString("avgtemperature").isEmpty()) {
                            tvStatusAvgTemperature.setText("0");
                        } else {
                            tvStatusAvgTemperature.setText(formattedData.getString("avgtemperature"));
                        }
                        if (formattedData.getString("avghumidity").isEmpty()) {
                            tvStatusAvgHumidity.setText("0");
                        } else {
                            tvStatusAvgHumidity.setText(formattedData.getString("avghumidity"));
                        }
                        tvStatusAvgIntensity.setText(formattedData.getString("avgintensity"));


                        tvStatusMaxTemperature.setText(formattedData.getString("maxtemperature"));
                        tvStatusMaxHumidity.setText(formattedData.getString("maxhumidity"));
                        tvStatusMaxIntensity.setText(formattedData.getString("maxintensity"));

                        tvStatusMinTemperature.setText(formattedData.getString("mintemperature"));
                        tvStatusMinHumidity.setText(formattedData.getString("minhumidity"));
                        tvStatusMinIntensity.setText(formattedData.getString("minintensity"));

                        // Wind and rainfall aggregates are read only for types 3, 4 and 6, so for
                        // the other types those keys may be absent from the reply.
                        if (APinfo.getType() == 3 || APinfo.getType() == 4 || APinfo.getType() == 6) {
                            tvStatusAvgWindSpeed.setText(formattedData.getString("avgvwind"));
                            tvStatusMaxWindSpeed.setText(formattedData.getString("maxvwind"));
                            tvStatusMinWindSpeed.setText(formattedData.getString("minvwind"));

                            tvStatusCumRainfall.setText(formattedData.getString("sumrainfall"));
                            tvStatusMaxRainfall.setText(formattedData.getString("maxrainfall"));
                            tvStatusMinRainfall.setText(formattedData.getString("minrainfall"));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }, error -> {
            });
            //adds the request into the request queue and starts fetching the data
            latestPlantLogRequest.setTag(this);
            DataFetcher.getVolley(requireActivity()).requestQueue.add(latestPlantLogRequest);


        }
        if (APinfo.getType() == 0 || APinfo.getType() == 2 || APinfo.getType() == 3 || APinfo.getType() == 4 || APinfo.getType() == 5 || APinfo.getType() == 6) {
            //inflates the json request using the data from API
            String latestPlantLogURL = ("https://plantdash.example/dashboard/api/v1/logplants?sensor_id=" + APinfo.getSensorId() + "&token=" + sp.getString("tkndat", ""));
            JsonObjectRequest latestPlantLogRequest = new JsonObjectRequest(Request.Method.GET, latestPlantLogURL, null, response -> {
                // Check if request is authorized
                try {
                    if (response.getString("status").equals("false")) {
                        startActivity(new Intent(getActivity(), MainActivity.class));
                        requireActivity().finish();
                    } else {
                        // All six fields are read before any view is written. A reply missing any
                        // of them, including the wind and rain keys on an indoor type, therefore
                        // throws and updates no current-reading view.
                        JSONObject formattedData = response.getJSONObject("data");

                        //declares string variables and gets the response to them

                        String formattedTemperatureString = formattedData.getString("temperature");
                        String formattedHumidityString = formattedData.getString("humidity");
                        String formattedIntensityString = formattedData.getString("intensity");
                        String formattedVSpeedString = formattedData.getString("vwind");
                        String formattedWDirString = formattedData.getString("winddir");
                        String formattedRainfallString = formattedData.getString("rainfall");

                        //current condition
                        tvStatusTemperature.setText(formattedTemperatureString);
                        // The value is graded Low below the minimum, Optimum within [min, max]
                        // with both ends inclusive, and High above the maximum. For example, with
                        // limits 20 and 30, 20.0 gives Optimum and 30.1 gives High. A reading that
                        // is not a number leaves the card as it was.
                        if (Float.parseFloat(formattedTemperatureString) < PLinfo.getMinimumTemperature()) {
                            tvConditionStatusTemperature.setText(R.string.wordLow);
                            tvConditionStatusTemperature.setTextColor(Color.BLUE);
                        } else if (Float.parseFloat(formattedTemperatureString) >= PLinfo.getMinimumTemperature() && Float.parseFloat(formattedTemperatureString) <= PLinfo.getMaximumTemperature()) {
                            tvConditionStatusTemperature.setText(R.string.wordOptimum);
                            tvConditionStatusTemperature.setTextColor(getResources().getColor(R.color.colorAccent));
                        } else {
                            tvConditionStatusTemperature.setText(R.string.wordHigh);
                            tvConditionStatusTemperature.setTextColor(Color.RED);
                        }
                        // condition status humidity
                        tvStatusHumidity.setText(formattedHumidityString);
                        // The humidity text is set before parsing, so a non-numeric value still
                        // appears as text. The NumberFormatException then jumps to the catch,
                        // skipping intensity, wind, last update, RSSI and the card reveal.
                        if (Float.parseFloat(formattedHumidityString) < PLinfo.getMinimumHumidity()) {
                            tvConditionStatusHumidity.setText(R.string.wordLow);
                            tvConditionStatusHumidity.setTextColor(Color.BLUE);
                        } else if (Float.parseFloat(formattedHumidityString) >= PLinfo.getMinimumHumidity() && Float.parseFloat(formattedHumidityString) <= PLinfo.getMaximumHumidity()) {
                            tvConditionStatusHumidity.setText(R.string.wordOptimum);
                            tvConditionStatusHumidity.setTextColor(getResources().getColor(R.color.colorAccent));
                        } else {
                            tvConditionStatusHumidity.setText(R.string.wordHigh);
                            tvConditionStatusHumidity.setTextColor(Color.RED);
                        }
                        // condition status intensity
                        tvStatusIntensity.setText(formattedIntensityString);
                        // Light intensity uses the same inclusive range. With limits 1000 and
                        // 5000, a reading of 5000 is Optimum and 5000.5 is High.
                        if (Float.parseFloat(formattedIntensityString) < PLinfo.getMinimumLightIntensity()) {
                            tvConditionStatusIntensity.setText(R.string.wordLow);
                            tvConditionStatusIntensity.setTextColor(Color.BLUE);
                        } else if (Float.parseFloat(formattedIntensityString) >= PLinfo.getMinimumLightIntensity() && Float.parseFloat(formattedIntensityString) <= PLinfo.getMaximumLightIntensity()) {
                            tvConditionStatusIntensity.setText(R.string.wordOptimum);
                            tvConditionStatusIntensity.setTextColor(getResources().getColor(R.color.colorAccent));
                        } else {
                            tvConditionStatusIntensity.setText(R.string.wordHigh);
                            tvConditionStatusIntensity.setTextColor(Color.RED);
                        }
                        if (APinfo.getType() == 3 || APinfo.getType() == 4 || APinfo.getType() == 6) {
                            tvStatusWindSpeed.setText(formattedVSpeedString);
                            tvStatusWindDir.setText(formattedWDirString);
                            tvStatusRainfall.setText(formattedRainfallString);
                        }
                        // created_at is shown exactly as received, with no reformatting.
                        tvStatusLastUpdate.setText(formattedData.getString("created_at"));

                        String sensorRSSI = formattedData.getString("rssi");

                        // Only the strings "1" to "4" change the icon. Any other value, for
                        // example "0" or "5", keeps the previous image.
                        switch (sensorRSSI) {
                            case "1":
                                ivStatusRSSI.setImageResource(R.drawable.wifi1);
                                break;
                            case "2":
                                ivStatusRSSI.setImageResource(R.drawable.wifi2);
                                break;
                            case "3":
                                ivStatusRSSI.setImageResource(R.drawable.wifi3);
                                break;
                            case "4":
                                ivStatusRSSI.setImageResource(R.drawable.wifi4);
                                break;
                            default:
                                break;
                        }

                        //toggle of refreshing layout when data is loaded
                        srlDashboard.setRefreshing(false);

                        // Returned object contains valid data
                        statusSensorCard.setVisibility(View.VISIBLE);
                        // Reached only when every field above was read and parsed, so the progress
                        // bar stays up until the first complete reply.
                        statusProgressBar.setVisibility(View.GONE);
                    }
                } catch (JSONException | NumberFormatException e) {
                    e.printStackTrace();
                }
            }, error -> {
                Toast.makeText(getContext(), "Failed to Fetch Data. Check your network.", Toast.LENGTH_SHORT).show();
            });
            //adds the request into the request queue and starts fetching the data
            latestPlantLogRequest.setTag(this);
            DataFetcher.getVolley(requireActivity()).requestQueue.add(latestPlantLogRequest);
        }


        // Valve status is skipped for types 2 and 4, whose valve card is hidden. For type 1 this
        // is the only request sent.
        if (APinfo.getType() == 0 || APinfo.getType() == 1 || APinfo.getType() == 3 || APinfo.getType() == 5 || APinfo.getType() == 6) {
            String updateValveStatusURL = ("https://plantdash.example/dashboard/api/v1/valvestatus?valveid=" + APinfo.getValveId() + "&token=" + sp.getString("tkndat", ""));
            JsonObjectRequest valveStatusRequest = new JsonObjectRequest(Request.Method.GET, updateValveStatusURL, null, response -> {
                try {
                    if (response.getString("status").equals("false")) {
                        startActivity(new Intent(getActivity(), MainActivity.class));
                        requireActivity().finish();
                    } else {
                        // The data object is read three times. A missing data object or key throws
                        // and leaves all valve views unchanged.
                        String valveStatus = response.getJSONObject("data").getString("status");
                        String valveAmountWatered = response.getJSONObject("data").getString("volume");
                        String valveRSSI = response.getJSONObject("data").getString("signal_strength");

                        // A JSON null comes back from getString as the text "null" and is skipped
                        // here, so the last shown state remains. Any other state except exactly
                        // "OPEN", such as "open" or "CLOSED", shows the closed image.
                        if (!valveStatus.equals("null")) {
                            tvValveState.setText(valveStatus);
                            if (valveStatus.equals("OPEN")) {
                                ivValveState.setImageResource(R.drawable.valve_open);
                            } else {
                                ivValveState.setImageResource(R.drawable.valve_closed);
                            }
                        }

                        // When no volume is reported, the amount and its title are hidden. Nothing
                        // in this class makes them visible again, so they stay hidden after a
                        // later reply that has a volume.
                        if (!valveAmountWatered.equals("null")) {
                            tvAmountWatered.setText(valveAmountWatered);
                        } else {
                            tvAmountWatered.setText("No Data");
                            tvAmountWatered.setVisibility(View.GONE);
                            tvAmountWateredTitle.setVisibility(View.GONE);
                        }


                        // Same "1" to "4" mapping as the sensor signal icon; other values keep the
                        // current image.
                        switch (valveRSSI) {
                            case "1":
                                ivValveRSSI.setImageResource(R.drawable.wifi1);
                                break;
                            case "2":
                                ivValveRSSI.setImageResource(R.drawable.wifi2);
                                break;
                            case "3":
                                ivValveRSSI.setImageResource(R.drawable.wifi3);
                                break;
                            case "4":
                                ivValveRSSI.setImageResource(R.drawable.wifi4);
                                break;
                            default:
                                break;
                        }
                    }
                } catch (JSONException e) {

                    e.printStackTrace();
                }
            }, error -> {
                Toast.makeText(getContext(), "Failed to Fetch Data. Check your network.", Toast.LENGTH_SHORT).show();
            });

            valveStatusRequest.setTag(this);
            DataFetcher.getVolley(requireActivity()).requestQueue.add(valveStatusRequest);

        }
    }

    /**
     * Appends an English ordinal suffix chosen by the last digit, with numbers ending in 11, 12 or
     * 13 forced to "th". So 1 gives "1st", 22 gives "22nd", 13 gives "13th", 113 gives "113th" and
     * 104 gives "104th". The index i % 10 is 0 to 9 for non-negative i, and updateTimer passes i +
     * 1, so values start at 1.
     */
    public static String ordinal(int i) {
        String[] sufixes = new String[]{"th", "st", "nd", "rd", "th", "th", "th", "th", "th", "th"};
        switch (i % 100) {
            case 11:
            case 12:
            case 13:
                return i + "th";
            default:
                return i + sufixes[i % 10];
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // timerAPISensor is null for type 1, which creates no Timer, hence the null check before
        // cancelling.
        if (timerAPISensor != null) {
            timerAPISensor.cancel();
        }
        // requireContext() works here because onDestroyView runs before the fragment detaches.
        DataFetcher.getVolley(requireContext()).requestQueue.cancelAll(this);
    }

    // MAPS
    @Override
    public void onMapReady(final GoogleMap googleMap) {
        // Configures a hybrid map with zoom controls and no tilt and centres it on the plant. It
        // draws the boundary stored in APinfo and adds a red marker. A boundary that fails to
        // parse as JSON is skipped, but the marker is still added.
        String latlng = APinfo.getLocation();
        final ArrayList<LatLng> points = new ArrayList<>();
        mMap = googleMap;
        mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
        mMap.getUiSettings().setZoomControlsEnabled(true);
        mMap.getUiSettings().setTiltGesturesEnabled(false);
        MapCaptureFragment mapCaptureFragment = (MapCaptureFragment) getChildFragmentManager().findFragmentById(R.id.mapAP);
        // requireNonNull fails fast if the map fragment is missing. The listener asks statusScroll
        // not to intercept the current touch stream, so dragging the map pans it instead of
        // scrolling the page.
        Objects.requireNonNull(mapCaptureFragment).setListener(() -> statusScroll.requestDisallowInterceptTouchEvent(true));

        // getLocation() must be two numbers separated by a comma, such as "-6.2,106.8", which
        // gives LatLng(-6.2, 106.8). Each part is parsed as a Float, so only about seven
        // significant digits survive.
        LatLng plantLocation = new LatLng(Float.parseFloat(latlng.split(",")[0]), Float.parseFloat(latlng.split(",")[1]));

        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(plantLocation, 16));

        try {
            // getDrawingCoordinates() must be a JSON array of objects with lat and lng. getString
            // also returns numeric values as text, so [{"lat":-6.2,"lng":106.8}] yields one
            // vertex.
            JSONArray jsonArray = new JSONArray(APinfo.getDrawingCoordinates());

            for (int x = 0; x < jsonArray.length(); x++) {
                JSONObject obj = jsonArray.getJSONObject(x);
                String tempLatitude = obj.getString("lat");
                String tempLongitude = obj.getString("lng");
                points.add(new LatLng(Double.parseDouble(tempLatitude), Double.parseDouble(tempLongitude)));
            }
            String drawingColor = APinfo.getDrawingColor();
            // getDrawingColor() must be in #RRGGBB form. The stroke uses it as given, and the fill
            // puts alpha 44 hex (68 of 255, about 27% opacity) before the six digits, so #FF0000
            // gives a fill of #44FF0000.
            PolygonOptions rectOptions = new PolygonOptions().strokeJointType(JointType.ROUND).strokeColor((Color.parseColor(drawingColor))).fillColor(Color.parseColor("#44" + drawingColor.substring(1))).addAll(points);

            mMap.addPolygon(rectOptions);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        mMap.getUiSettings().setScrollGesturesEnabled(true);

        // The marker is placed at the centre point after the polygon step, whether or not the
        // polygon was drawn.
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(plantLocation);
        markerOptions.title("Current Position");
        markerOptions.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED));
        mMap.addMarker(markerOptions);
    }
}
