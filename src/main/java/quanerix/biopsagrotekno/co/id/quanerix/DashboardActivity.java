/*
 * Shows the dashboard for one active plant, whose key arrives in the launching intent as "APKey".
 * onCreate builds the toolbar, tabs and drawer, then gathers four results from the view models
 * through one MediatorLiveData: the list of all active plants, the profile, the selected active
 * plant, and that plant's Plants record. Once the observer has counted four values it fills the
 * drawer menu and hands both records to the two tab fragments. Drawer clicks then use the gathered
 * list to jump to another active plant. The options menu handles logout against the server, a chat
 * link and adding a device.
 */
package quanerix.biopsagrotekno.co.id.quanerix;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;

import quanerix.biopsagrotekno.co.id.quanerix.objects.ActivePlants;
import quanerix.biopsagrotekno.co.id.quanerix.objects.ActivePlantsViewModel;
import quanerix.biopsagrotekno.co.id.quanerix.objects.Plants;
import quanerix.biopsagrotekno.co.id.quanerix.objects.PlantsViewModel;
import quanerix.biopsagrotekno.co.id.quanerix.objects.Profile;
import quanerix.biopsagrotekno.co.id.quanerix.objects.ProfileViewModel;
import quanerix.biopsagrotekno.co.id.quanerix.singletons.DataFetcher;

import java.util.ArrayList;
import java.util.List;

public class DashboardActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Key of the active plant this screen shows, read once from the intent extras in onCreate.
     */
    int APKey;
    String device_id;
    SharedPreferences sp;
    StatusFragment statusFragment;
    UtilityFragment utilityFragment;
    ViewPagerAdapter adapter;
    TabLayout tabLayout;
    ActivePlants APinfo;
    /**
     * Cached list of all active plants; its order gives the drawer ids 300 + index, and
     * onNavigationItemSelected reads it back to resolve those ids.
     */
    ArrayList<ActivePlants> aplist;
    Plants PLinfo;
    ViewPager viewPager;
    Profile profile;

    NavigationView navigationView;
    DrawerLayout drawer;

    public PlantsViewModel mPlantsViewModel;
    public ProfileViewModel mProfileViewModel;
    public ActivePlantsViewModel mActivePlantsViewModel;

    @SuppressLint("CutPasteId")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);

        Toolbar toolbar = findViewById(R.id.toolbar_dashboard);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        aplist = new ArrayList<>();

        profile = new Profile();
        viewPager = findViewById(R.id.fragmentContainer_dashboard);
        adapter = new ViewPagerAdapter(getSupportFragmentManager());
        statusFragment = new StatusFragment();
        utilityFragment = new UtilityFragment();
        tabLayout = findViewById(R.id.tabs_dashboard);
        tabLayout.setupWithViewPager(viewPager);

        //        NAVIGATION DRAWER PART
        drawer = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        navigationView.bringToFront();
        navigationView.setNavigationItemSelectedListener(this);
        View headerView = navigationView.getHeaderView(0);
        TextView title = headerView.findViewById(R.id.NavDrawerTitle);
        TextView subtitle = headerView.findViewById(R.id.NavDrawerSubTitle);
        // The header first shows whatever a fresh Profile returns, and is overwritten when the
        // stored profile arrives below.
        title.setText(profile.getName());
        subtitle.setText(profile.getUsername());
        //        END OF NAVIGATION DRAWER PART

        sp = getSharedPreferences("strg", MODE_PRIVATE);
        device_id = sp.getString("device_id", "");

        // getExtras() is used without a null check, so this activity must always be started with
        // an "APKey" extra.
        APKey = getIntent().getExtras().getInt("APKey");
        APinfo = new ActivePlants();
        PLinfo = new Plants();

        ViewModelProvider viewModelProvider = new ViewModelProvider(this);
        // Each source below posts its own number and then detaches itself, so the observer sees
        // one value per source and can count arrivals.
        MediatorLiveData<Integer> liveData = new MediatorLiveData<>();
        mActivePlantsViewModel = viewModelProvider.get(ActivePlantsViewModel.class);
        mProfileViewModel = viewModelProvider.get(ProfileViewModel.class);
        mPlantsViewModel = viewModelProvider.get(PlantsViewModel.class);
        LiveData<List<ActivePlants>> ALiveData = mActivePlantsViewModel.getAll();
        LiveData<ActivePlants> APLiveData = mActivePlantsViewModel.getById(APKey);
        LiveData<Profile> profileLiveData = mProfileViewModel.get();

        // Each source reports once; the dashboard is built after all four have arrived
        liveData.addSource(ALiveData, activePlants -> {
            aplist.clear();
            aplist.addAll(activePlants);
            liveData.setValue(1);
            liveData.removeSource(ALiveData);
        });

        liveData.addSource(profileLiveData, loadedProfile -> {
            profile = loadedProfile;
            if (profile != null) {
                title.setText(profile.getName());
                subtitle.setText(profile.getUsername());
            }
            liveData.setValue(2);
            liveData.removeSource(profileLiveData);
        });

        liveData.addSource(APLiveData, activePlants -> {
            APinfo = activePlants;
            // The plant record can only be requested once the active plant is known, because its
            // plant id comes from that record; the fourth source is therefore added inside this
            // callback.
            LiveData<Plants> PLLiveData = mPlantsViewModel.getById(activePlants.getPlantId());
            liveData.setValue(3);
            liveData.removeSource(APLiveData);
            liveData.addSource(PLLiveData, plants -> {
                PLinfo = plants;
                liveData.setValue(4);
                liveData.removeSource(PLLiveData);
            });
        });

        liveData.observe(this, new Observer<Integer>() {
            // Counts values received rather than checking which ones; for example, after the list,
            // the profile and the active plant have arrived, count is 3 and nothing is built yet.
            private int count = 0;

            @Override
            public void onChanged(Integer integer) {
                // On the fourth value the drawer menu is rebuilt from aplist, and both fragments
                // get the same bundle holding APinfo and PLinfo before the adapter is attached.
                if (++count >= 4) {
                    navMenuInflate();
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("APInfo", APinfo);
                    bundle.putParcelable("PLInfo", PLinfo);
                    statusFragment.setArguments(bundle);
                    utilityFragment.setArguments(bundle);
                    adapter.addFragment(statusFragment, "Status");
                    adapter.addFragment(utilityFragment, "Utility");
                    viewPager.setAdapter(adapter);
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
        int id = item.getItemId();

        // Sends a GET that unregisters the stored token "tkndat" for this device_id; no local data
        // changes until the response arrives.
        if (id == R.id.action_logout) {
            // The token is cleared locally only when the server answers successfully.
            String url = "https://api.example/dashboard/api/v1/unregistertoken?token=" + sp.getString("tkndat", "") + "&device_id=" + device_id;

            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null, response -> {
                // On success, clears the token, the token flag and the cached profile name and
                // username, then returns to MainActivity and finishes so this screen cannot be
                // reached with Back.
                sp.edit().putString("tkndat", "").apply();
                sp.edit().putBoolean("tknset", false).apply();
                sp.edit().putString("profile_username", "").apply();
                sp.edit().putString("profile_name", "").apply();

                startActivity(new Intent(this, MainActivity.class));
                finish();
            }, error -> {
                //Error in establishing connection with the server
                Toast.makeText(getApplicationContext(), "Failed to Fetch Data. Check your network.", Toast.LENGTH_SHORT).show();
            });
            RequestQueue requestQueue = DataFetcher.getVolley(getApplicationContext()).requestQueue;
            requestQueue.add(jsonObjectRequest);
        } else if (id == R.id.action_walele) {
            // Both branches open the same chat link with ACTION_VIEW; the package lookup only
            // decides which branch runs, and a missing app is not treated as an error.
            try {
                getPackageManager().getPackageInfo("com.whatsapp", PackageManager.GET_ACTIVITIES);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                String uri = "https://api.whatsapp.com/send?phone=+62 81200000001";
                intent.setData(Uri.parse(uri));
                startActivity(intent);
            } catch (PackageManager.NameNotFoundException e) {
                String uri = "https://api.whatsapp.com/send?phone=+62 81200000001";
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
            }
        } else if (id == R.id.add_device) {
            Intent intent = new Intent(this, QRScannerActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }

        // The selection always falls through to the superclass, so its return value is the one
        // reported.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {

        int id = menuItem.getItemId();

        // Cases 0 to 3, 101 to 103 and 201 to 202 match the fixed ids set in navMenuInflate; the
        // ones with no action just close the drawer.
        switch (id) {
            case 0:
                finish();
                break;
            case 1:
                break;
            case 2:
                Intent intent = new Intent(getApplicationContext(),HomeActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Asks HomeActivity for tab 2, and CLEAR_TOP lets an existing HomeActivity in the
                // task be reused rather than stacked again.
                intent.putExtra("NavigationTab",2);
                startActivity(intent);
                break;
            case 3:
                break;
            case 101:
                break;
            case 102:
                break;
            case 103:
                startActivity(new Intent(this, WeatherPredictionActivity.class));
                break;
            case 201:
                break;
            case 202:
                break;
            default:
                // Active plant entries are added with ids starting at 300; the drawer's first menu
                // has none
                if (id - 300 >= aplist.size()) break;
                Intent intent2 = new Intent(this, DashboardActivity.class);
                intent2.putExtra("APKey", aplist.get(id - 300).getId());
                // Starts a fresh dashboard for the chosen plant and finishes this one, so
                // switching plants does not pile dashboards on the back stack.
                startActivity(intent2);
                finish();
                break;
        }

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Rebuilds the whole drawer menu from scratch, so it must run only after aplist is filled;
     * clearing first keeps a second call from adding items twice.
     */
    public void navMenuInflate() {
        navigationView.getMenu().clear();
        navigationView.getMenu().add(0, 0, 0, getString(R.string.menu_home)).setIcon(R.drawable.ic_home_24px);
        navigationView.getMenu().add(0, 1, 0, getString(R.string.menu_profile)).setIcon(R.drawable.ic_account_circle_24px);

        navigationView.getMenu().add(0, 2, 0, getString(R.string.menu_schedules)).setIcon(R.drawable.ic_date_range_24px);
        SubMenu mDevice = navigationView.getMenu().addSubMenu(0, 3, 0, getString(R.string.menu_status));
        for (int i = 0; i < aplist.size(); i++) {
            // Each active plant gets id 300 + i in list order; onNavigationItemSelected relies on
            // this offset to find the plant again.
            mDevice.add(0, 300 + i, 0, aplist.get(i).getName());
        }

        SubMenu mModule = navigationView.getMenu().addSubMenu(0, 100, 0, getString(R.string.menu_prediction));
        mModule.add(0, 101, 0, getString(R.string.menu_prediction_pest));
        mModule.add(0, 102, 0, getString(R.string.menu_prediction_disease));
        mModule.add(0, 103, 0, getString(R.string.menu_prediction_weather));

        navigationView.getMenu().add(3, 201, 0, getString(R.string.menu_help)).setCheckable(false);
        navigationView.getMenu().add(3, 202, 0, getString(R.string.menu_settings)).setCheckable(false);
        // Group 0 holds the main entries and the submenus and is checkable with one item checked
        // at a time; the remaining groups are made non-checkable, so Help and Settings never stay
        // highlighted.
        navigationView.getMenu().setGroupCheckable(0, true, true);
        navigationView.getMenu().setGroupCheckable(1, false, true);
        navigationView.getMenu().setGroupCheckable(2, false, true);
        navigationView.getMenu().setGroupCheckable(3, false, true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Tells the status tab whether the activity is in the foreground; the flag is cleared here
        // and set again in onPause.
        statusFragment.isTimerPaused = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        statusFragment.isTimerPaused = true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Request code 1 is the phone-call request; the call is placed only when the first result
        // is a grant.
        if (requestCode == 1) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                callPhone();
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void callPhone() {
        String number = "081200000002";
        Intent dialIntent = new Intent(Intent.ACTION_CALL);
        dialIntent.setData(Uri.parse("tel:" + number));
        // The permission is checked again before ACTION_CALL, so without CALL_PHONE this method
        // does nothing.
        if (ActivityCompat.checkSelfPermission(this,
                Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
            startActivity(dialIntent);
        }
    }
}
