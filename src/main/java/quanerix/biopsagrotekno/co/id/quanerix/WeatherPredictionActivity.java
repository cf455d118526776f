/*
 * Shows current weather and a forecast strip from OpenWeatherMap for the location of an active
 * plant, on a screen with a navigation drawer. onCreate loads the stored active plants and the
 * profile through their ViewModels and waits until both have arrived. It then builds the drawer
 * menu and loads weather for the first plant, or for a fixed coordinate pair when the list is
 * empty. Picking a plant in the dropdown calls updateData again with that plant's location.
 * updateData hides both cards, shows the progress bar and sends two independent requests whose
 * responses fill the forecast list and the current-conditions views.
 */
package quanerix.biopsagrotekno.co.id.quanerix;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.textfield.TextInputLayout;

import quanerix.biopsagrotekno.co.id.quanerix.objects.ActivePlants;
import quanerix.biopsagrotekno.co.id.quanerix.objects.ActivePlantsViewModel;
import quanerix.biopsagrotekno.co.id.quanerix.objects.Profile;
import quanerix.biopsagrotekno.co.id.quanerix.objects.ProfileViewModel;
import quanerix.biopsagrotekno.co.id.quanerix.singletons.DataFetcher;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeatherPredictionActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    TextView currentWeatherPredictionTitle;
    TextView currentWeatherPredictionTemperature;
    TextView currentWeatherPredictionCloudiness;
    TextView currentWeatherPredictionWindDirection;
    TextView currentWeatherPredictionWindSpeed;
    TextInputLayout tilAPSpinner;
    ImageView windDirIcon;
    CardView currentCard;
    CardView hourlyCard;
    ProgressBar progressBar;
    /**
     * Preferences file "strg" supplies the stored token and device id that the logout request
     * sends, and logout clears the login entries in it.
     */
    SharedPreferences sp;
    String device_id;
    AutoCompleteTextView APSpinner;

    /**
     * The dropdown adapter, the drawer entry ids (300 + index) and the drawer click handler all
     * index into this one list, so it is cleared and refilled in place, never replaced.
     */
    ArrayList<ActivePlants> aplist;
    Profile profile;

    ImageView currWeatherIcon;
    RecyclerView rvWeather;
    /**
     * Forecast entries, rebuilt by each forecast response and handed to a fresh WeatherAdapter.
     */
    ArrayList<WeatherData> WDArray;

    NavigationView navigationView;
    DrawerLayout drawer;
    TextView tvHeaderTitle;
    TextView tvHeaderSubTitle;

    public ActivePlantsViewModel mActivePlantsViewModel;
    public ProfileViewModel mProfileViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weather_prediction);

        sp = getSharedPreferences("strg", MODE_PRIVATE);
        device_id = sp.getString("device_id", "");

        aplist = new ArrayList<>();
        profile = new Profile();
        WDArray = new ArrayList<>();
        rvWeather = findViewById(R.id.weatherRecycler);
        currWeatherIcon = findViewById(R.id.currentWeatherIcon);

        currentWeatherPredictionTitle = findViewById(R.id.weatherPredictionCityName);
        currentWeatherPredictionTemperature = findViewById(R.id.weatherTemperature);
        currentWeatherPredictionCloudiness = findViewById(R.id.weatherCloudiness);
        currentWeatherPredictionWindDirection = findViewById(R.id.weatherWindDir);
        currentWeatherPredictionWindSpeed = findViewById(R.id.weatherWindSpeed);
        currentCard = findViewById(R.id.weatherprediction_currentcard);
        hourlyCard = findViewById(R.id.weatherprediction_hourlycard);
        progressBar = findViewById(R.id.progress_bar_weatherprediction);
        tilAPSpinner = findViewById(R.id.weatherPredictionSpinner);
        windDirIcon = findViewById(R.id.windDirIcon);

        navigationView = findViewById(R.id.nav_view);
        APSpinner = findViewById(R.id.weatherPredictionSpinnerACTV);
        drawer = findViewById(R.id.drawer_layout);
        View hView = navigationView.getHeaderView(0);
        tvHeaderTitle = hView.findViewById(R.id.NavDrawerTitle);
        tvHeaderSubTitle = hView.findViewById(R.id.NavDrawerSubTitle);

        Toolbar toolbar = findViewById(R.id.toolbar_weather_prediction);
        // Built on aplist itself, which is still empty at this point and is filled once the
        // ViewModel delivers the plants.
        ArrayAdapter<ActivePlants> adapter = new ArrayAdapter<>(
                this.getApplicationContext(), R.layout.list_items, aplist);

        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        navigationView.bringToFront();
        navigationView.setNavigationItemSelectedListener(this);
        navigationView.setCheckedItem(R.id.nav_home);

        APSpinner.setAdapter(adapter);
        APSpinner.setOnItemClickListener((parent, view, position, id) -> {

            // Each dropdown entry is an ActivePlants object, and its location must be in "lat,lng"
            // form because updateData splits it on the comma.
            ActivePlants plant = (ActivePlants)parent.getItemAtPosition(position);
            String City_latlng = plant.getLocation();
            updateData(City_latlng);
        });

        ViewModelProvider vmp = new ViewModelProvider(this);
        // Receives 1 when the plant list arrives and 2 when the profile arrives. The values only
        // mark that a source has reported, and the observer below counts them.
        MediatorLiveData<Integer> data = new MediatorLiveData<Integer>();
        mActivePlantsViewModel = vmp.get(ActivePlantsViewModel.class);
        mProfileViewModel = vmp.get(ProfileViewModel.class);
        LiveData<List<ActivePlants>> aplive = mActivePlantsViewModel.getAll();
        LiveData<Profile> plive = mProfileViewModel.get();

        // Each source is read once; the observer below waits until both have delivered
        data.addSource(aplive, apList -> {
            // Refilled in place because the dropdown adapter and the drawer handlers keep
            // references to this list.
            aplist.clear();
            aplist.addAll(apList);
            data.setValue(1);
            data.removeSource(aplive);
        });

        data.addSource(plive, profile -> {
            this.profile = profile;
            data.setValue(2);
            data.removeSource(plive);
        });

        data.observe(this, new Observer<Integer>() {
            // Counts deliveries from the mediator; the drawer setup and the first weather load
            // need both the plant list and the profile.
            private int count = 0;

            @Override
            public void onChanged(Integer integer) {
                if (++count >= 2) {
                    // navMenuInflate reads both profile and aplist, so it must not run before both
                    // have been set.
                    navMenuInflate();
                    if (!aplist.isEmpty()) {
                        // Passing false stops the dropdown from filtering on the text set here.
                        // The first plant becomes the initial selection and location.
                        APSpinner.setText(aplist.get(0).getName(), false);
                        updateData(aplist.get(0).getLocation());
                    }
                    else {
                        tilAPSpinner.setVisibility(View.GONE);
                        // With no plants the dropdown is hidden, and a fixed pair in "lat,lng"
                        // form is loaded instead.
                        updateData("-6.9175,107.6191");
                    }
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_dashboard, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        if (id == R.id.action_logout) {
            // Logout first asks the server to unregister the stored token for this device id.
            String DeactivateURL ="https://dashboard.example/dashboard/api/v1/unregistertoken?token="
                    + sp.getString("tkndat","")
                    + "&device_id="
                    + device_id;
            JsonObjectRequest DeactivateReq = new JsonObjectRequest(Request.Method.GET, DeactivateURL, null, Response -> {
                // Local login state is cleared only after a successful response. On error only a
                // toast appears and the stored login stays as it was.
                sp.edit().putString("tkndat", "").apply();
                sp.edit().putBoolean("tknset", false).apply();
                sp.edit().putString("profile_username","").apply();
                sp.edit().putString("profile_name","").apply();
                // finish() removes this screen, so Back does not return to it after logout.
                startActivity(new Intent(this, MainActivity.class));
                finish();
            }, error -> Toast.makeText(getApplicationContext(), "Failed to Fetch Data. Check your network.", Toast.LENGTH_SHORT).show());

            RequestQueue rq = DataFetcher.getVolley(getApplicationContext()).requestQueue;
            rq.add(DeactivateReq);
        }
        else if (id == R.id.action_walele) {
            try {
                // The lookup result only picks a branch; both branches open the same chat link
                // with an ACTION_VIEW intent.
                getPackageManager().getPackageInfo("com.whatsapp", PackageManager.GET_ACTIVITIES);
                Intent toWA = new Intent(Intent.ACTION_VIEW);
                toWA.setData(Uri.parse("https://api.whatsapp.com/send?phone=+62 800000000"));
                startActivity(toWA);
            } catch (PackageManager.NameNotFoundException nfe) {
                Intent toWA = new Intent(Intent.ACTION_VIEW, Uri.parse("https://api.whatsapp.com/send?phone=+62 800000000"));
                startActivity(toWA);
            }
        }
        else if (id == R.id.add_device) {
            Intent i = new Intent(this, QRScannerActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
        }

        // Every branch, handled or not, ends in the superclass call, and its result is returned.
        return super.onOptionsItemSelected(item);
    }

    @Override
    @SuppressWarnings("StatementWithEmptyBody")
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        switch (item.getItemId()) {
            // Ids match those given in navMenuInflate. Id 0 (Home) closes this screen, and id 2
            // opens HomeActivity with NavigationTab 2. The section, prediction, Help and Settings
            // ids do nothing here.
            case 0:
                finish();
                break;
            case 1:
                break;
            case 2:
                Intent i = new Intent(getApplicationContext(), HomeActivity.class);
                // CLEAR_TOP removes the activities above an existing HomeActivity in the back
                // stack instead of stacking a new one on top.
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.putExtra("NavigationTab", 2);
                startActivity(i);
                break;
            case 3:
                break;
            case 101:
                break;
            case 102:
                break;
            case 103:
                break;
            case 201:
                break;
            case 202:
                break;
            default:
                // Active plant entries use ids starting at 300; the drawer's first menu has none
                if (item.getItemId() - 300 >= aplist.size()) break;
                // For example, id 301 maps to aplist index 1. That plant's id goes to
                // DashboardActivity as "APKey", and this screen finishes.
                Intent apintent = new Intent(this, DashboardActivity.class);
                ActivePlants plant = aplist.get(item.getItemId() - 300);
                apintent.putExtra("APKey", plant.getId());
                startActivity(apintent);
                finish();
                break;
        }

        // Every selection closes the drawer and returns true, so the tapped item is shown as
        // selected.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    public void navMenuInflate() {
        // Clearing first lets this run again without duplicating entries.
        navigationView.getMenu().clear();
        navigationView.getMenu().add(0, 0, 0, "Home").setIcon(R.drawable.ic_home_24px);
        navigationView.getMenu().add(0, 1, 0, "Profile").setIcon(R.drawable.ic_account_circle_24px);
        navigationView.getMenu().add(0, 2, 0, "Schedule").setIcon(R.drawable.ic_date_range_24px);
        SubMenu apMenu = navigationView.getMenu().addSubMenu(0, 3,0, "Status");
        // Each plant gets id 300 + index, for example 302 for the third plant, which matches the
        // lookup in onNavigationItemSelected.
        for(int i=0; i<aplist.size(); i++) {
            apMenu.add(0,i+300,0,aplist.get(i).getName());
        }
        SubMenu predmenu = navigationView.getMenu().addSubMenu(0, 100,0 ,"Prediction");
        predmenu.add(0,101,0,"Pest Prediction");
        predmenu.add(0,102,0,"Disease Prediction");
        predmenu.add(0,103,0,"Weather Prediction");
        navigationView.getMenu().add(3,201,0,"Help").setCheckable(false);
        navigationView.getMenu().add(3,202,0, "Settings").setCheckable(false);

        // Only group 0 items can show a checked state, one at a time. Help and Settings sit in
        // group 3 and are not checkable.
        navigationView.getMenu().setGroupCheckable(0,true,true);
        navigationView.getMenu().setGroupCheckable(1,false,true);
        navigationView.getMenu().setGroupCheckable(2,false,true);
        navigationView.getMenu().setGroupCheckable(3,false,true);

        // Header text comes from the profile delivered by the ViewModel, which is why this runs
        // only after that delivery.
        tvHeaderTitle.setText(profile.getName());
        tvHeaderSubTitle.setText(profile.getUsername());
    }

    public void updateData(String City_latlng) {
        // Both cards stay hidden and the progress bar stays visible until the responses arrive.
        currentCard.setVisibility(CardView.GONE);
        hourlyCard.setVisibility(CardView.GONE);
        progressBar.setVisibility(ProgressBar.VISIBLE);

        // City_latlng must hold "lat,lng": split(",") gives the latitude at [0] and the longitude
        // at [1]. For example, "-6.9175,107.6191" yields lat=-6.9175 and lon=107.6191, while a
        // string without a comma throws ArrayIndexOutOfBoundsException. units=metric returns
        // temperatures in Celsius and wind speed in m/s.
        String hourlyURL = "https://api.openweathermap.org/data/2.5/forecast?units=metric&lat="
                + City_latlng.split(",")[0] + "&lon="
                + City_latlng.split(",")[1]
                + "&appid=YOUR_OPENWEATHERMAP_APP_ID";

        JsonObjectRequest hourlyReq = new JsonObjectRequest(Request.Method.GET, hourlyURL, null, Response -> {
            try {
                JSONArray hourly = Response.getJSONArray("list");
                // Cleared before refilling, so a new location replaces the previous forecast
                // instead of appending to it.
                WDArray.clear();

                for (int index = 0; index < hourly.length(); index++) {
                    // Only the first weather condition of each forecast entry is kept. dt is in
                    // seconds, and WeatherAdapter converts it to milliseconds.
                    JSONObject weather = hourly.getJSONObject(index).getJSONArray("weather")
                            .getJSONObject(0);
                    Long date = hourly.getJSONObject(index).getLong("dt");
                    String wMain = weather.getString("main");
                    String wDesc = weather.getString("description");
                    String wIcon = weather.getString("icon");

                    WeatherData wData = new WeatherData(date, wMain, wDesc, wIcon);
                    WDArray.add(wData);
                }

                // Each response sets a new adapter and a horizontal layout manager, so the strip
                // always shows the latest contents of WDArray.
                WeatherAdapter wAdapter = new WeatherAdapter(WDArray);
                rvWeather.setLayoutManager(new LinearLayoutManager(getApplicationContext(), RecyclerView.HORIZONTAL, false));
                rvWeather.setItemAnimator(new DefaultItemAnimator());
                rvWeather.setAdapter(wAdapter);
                wAdapter.notifyDataSetChanged();

                // Only one card is revealed here; the other card and the progress bar are handled
                // by the current-conditions response.
                currentCard.setVisibility(CardView.VISIBLE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, Error -> Toast.makeText(getApplicationContext(), "Failed to Fetch Data. Check your network.", Toast.LENGTH_SHORT).show());


        String currentURL = "https://api.openweathermap.org/data/2.5/weather?units=metric&lat="
                + City_latlng.split(",")[0] + "&lon="
                + City_latlng.split(",")[1]
                + "&appid=YOUR_OPENWEATHERMAP_APP_ID";

        JsonObjectRequest currentReq = new JsonObjectRequest(Request.Method.GET, currentURL, null, Response -> {
            try {
                // The city name and icon are required. If either is missing, the outer catch
                // prints the trace and none of the texts below are set.
                String cityName = Response.getString("name");
                String cityWeatherIcon = Response.getJSONArray("weather").getJSONObject(0).getString("icon");
                String imgURL = "https://openweathermap.org/img/wn/" + cityWeatherIcon + "@2x.png";
                Glide.with(this).load(imgURL).into(currWeatherIcon);

                // Missing values fall back to "N/A"
                String strTemperature = "N/A";
                try {
                    // A double concatenates with its decimal part, so a temp of 28 is shown as
                    // "28.0 °C".
                    strTemperature = Response.getJSONObject("main").getDouble("temp") + " °C";
                } catch (JSONException e1) {
                } finally {
                    // Each finally block runs the next field's attempt, so one missing field does
                    // not skip the rest, and the innermost finally always fills the views.
                    String strCloudiness = "N/A";
                    try {
                        strCloudiness = Response.getJSONObject("clouds").getDouble("all") + " %";
                    } catch (JSONException e) {
                    } finally {
                        String strWindDirection = "N/A";
                        try {
                            strWindDirection = Response.getJSONObject("wind").getDouble("deg") + " °";
                            // The arrow is rotated by deg minus 90: a wind of 90° leaves it
                            // unrotated and 0° turns it by -90°. If deg is missing, the arrow
                            // keeps its previous rotation.
                            windDirIcon.setRotation((float)Response.getJSONObject("wind").getDouble("deg") - 90);
                        } catch (JSONException e) {
                        } finally {
                            String strWindSpeed = "N/A";
                            try {
                                strWindSpeed = Response.getJSONObject("wind").getDouble("speed") + " m/s";
                            } catch (JSONException e) {
                            } finally {
                                currentWeatherPredictionTitle.setText(cityName);
                                currentWeatherPredictionTemperature.setText(strTemperature);
                                currentWeatherPredictionCloudiness.setText(strCloudiness);
                                currentWeatherPredictionWindDirection.setText(strWindDirection);
                                currentWeatherPredictionWindSpeed.setText(strWindSpeed);

                                // Besides this request's error handler, this is the only place
                                // where the progress bar is hidden.
                                hourlyCard.setVisibility(CardView.VISIBLE);
                                progressBar.setVisibility(ProgressBar.GONE);
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, Error -> {
            progressBar.setVisibility(ProgressBar.GONE);
            Toast.makeText(getApplicationContext(), "Failed to Fetch Data. Check your network.", Toast.LENGTH_SHORT).show();
        });

        // Both requests share the Volley queue from DataFetcher and may complete in either order.
        // That is workable because the views each response changes do not overlap.
        DataFetcher.getVolley(this).requestQueue.add(hourlyReq);
        DataFetcher.getVolley(this).requestQueue.add(currentReq);
    }
}
