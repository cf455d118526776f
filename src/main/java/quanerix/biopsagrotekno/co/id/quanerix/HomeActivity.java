/*
 * Sets up the signed-in home screen: a toolbar, a pager of three tab fragments, and an add button
 * whose action depends on the current tab. It starts a data refresh, shows in-app notifications
 * posted after the screen was built, and opens an MQTT connection that subscribes to the watering
 * topic. The client's message callback is installed only once both the active plants list and the
 * sensors list have arrived from their view models, and it is rebuilt whenever either list
 * changes. The connection is closed in onDestroy.
 */
package quanerix.biopsagrotekno.co.id.quanerix;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import quanerix.biopsagrotekno.co.id.quanerix.helper.LogOutHelper;
import quanerix.biopsagrotekno.co.id.quanerix.helper.MainDataUpdaterHelper;
import quanerix.biopsagrotekno.co.id.quanerix.helper.NotificationHelper;
import quanerix.biopsagrotekno.co.id.quanerix.objects.ActivePlants;
import quanerix.biopsagrotekno.co.id.quanerix.objects.ActivePlantsViewModel;
import quanerix.biopsagrotekno.co.id.quanerix.objects.Sensors;
import quanerix.biopsagrotekno.co.id.quanerix.objects.SensorsViewModel;

import java.util.ArrayList;
import java.util.Map;

import org.eclipse.paho.android.service.MqttAndroidClient;
import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;

/**
 * Home after sign-in: tabs for active plants, guides and schedules. The extra "NavigationTab"
 * picks the first tab shown (2 = schedules).
 */
public class HomeActivity extends AppCompatActivity {
    // Devices publish "<valve name> ..." here when a valve starts watering
    public static final String WATERING_TOPIC = "pushNotification";

    Toolbar toolbar;
    ViewPager viewPager;
    /**
     * Both lists stay null until their view model first emits, and setMqttCallback checks for
     * this.
     */
    ArrayList<ActivePlants> APList;
    ArrayList<Sensors> SensList;
    MqttAndroidClient mqttAndroidClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        toolbar = findViewById(R.id.toolbar_home);
        setSupportActionBar(toolbar);

        viewPager = findViewById(R.id.fragmentContainer_home);
        // Pages are added in this order, so position 2 is the schedules tab that the add button
        // and a NavigationTab value of 2 refer to.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new ActivePlantsFragment(), "Active Plants");
        adapter.addFragment(GuideFragment.newInstance(), "Guides");
        adapter.addFragment(new SchedulingFragment(), "Schedules");
        viewPager.setAdapter(adapter);
        TabLayout tabLayout = findViewById(R.id.tabs_home);
        tabLayout.setupWithViewPager(viewPager);
        // Without the extra, the first tab, at position 0, is shown.
        viewPager.setCurrentItem(getIntent().getIntExtra("NavigationTab", 0));

        findViewById(R.id.homeAddButton).setOnClickListener(view -> {
            // On the schedules tab the button opens the new-schedule dialog. On either other tab
            // it opens NewActivePlantsActivity with APKey set to -1 inside a bundle under the
            // extra datas.
            if (viewPager.getCurrentItem() == 2) {
                new NewScheduleDialog().show(getSupportFragmentManager().beginTransaction(), NewScheduleDialog.TAG);
            } else {
                Bundle datas = new Bundle();
                datas.putInt("APKey", -1);
                Intent intent = new Intent(this, NewActivePlantsActivity.class);
                intent.putExtra("datas", datas);
                startActivity(intent);
            }
        });

        new MainDataUpdaterHelper().update(this);

        // LiveData hands a new observer its last value: show only messages newer than this screen
        Map<String, String> shown = NotificationHelper.getInstance().getData().getValue();
        NotificationHelper.getInstance().getData().observe(this, data -> {
            // The check compares references, not contents, so a later value that equals the
            // initial map but is a different object is still shown.
            if (data != shown)
                NotificationHelper.displayNotification(data, viewPager, toolbar.getHeight());
        });

        // generateClientId gives each client instance its own id.
        mqttAndroidClient = new MqttAndroidClient(getApplicationContext(), "tcp://service.example:14045", MqttClient.generateClientId());
        MqttConnectOptions mqttOptions = new MqttConnectOptions();
        mqttOptions.setUserName("device");
        mqttOptions.setPassword("YOUR_MQTT_PASSWORD".toCharArray());
        try {
            // connect is asynchronous, so subscribing inside onSuccess makes the subscription
            // happen only after the connection is up. The topic is subscribed with quality of
            // service 1.
            mqttAndroidClient.connect(mqttOptions, null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken asyncActionToken) {
                    try {
                        mqttAndroidClient.subscribe(WATERING_TOPIC, 1);
                    } catch (MqttException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                }
            });
        } catch (MqttException e) {
            e.printStackTrace();
        }

        // The callback handler copies its lists, so it is set again whenever either list changes
        ViewModelProvider viewModelProvider = new ViewModelProvider(this);
        // Whichever list arrives first is stored and setMqttCallback returns early. The callback
        // is set when the second list arrives: plants followed by sensors gives one callback, and
        // each later emission replaces it.
        viewModelProvider.get(ActivePlantsViewModel.class).getAll().observe(this, list -> {
            APList = new ArrayList<>(list);
            setMqttCallback();
        });
        viewModelProvider.get(SensorsViewModel.class).getAll().observe(this, list -> {
            SensList = new ArrayList<>(list);
            setMqttCallback();
        });
    }

    private void setMqttCallback() {
        if (APList == null || SensList == null)
            return;
        // The lists travel to MqttCallbackHandler as parcelable extras of a bare Intent, under
        // APList and SensList.
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra("APList", APList);
        intent.putParcelableArrayListExtra("SensList", SensList);
        mqttAndroidClient.setCallback(new MqttCallbackHandler(getApplicationContext(), intent));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Disconnecting is skipped when the connection never came up or has already dropped.
            if (mqttAndroidClient.isConnected())
                mqttAndroidClient.disconnect();
        } catch (MqttException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_dashboard, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each branch starts its action and then falls through to the superclass, whose result is
        // returned for every item.
        int id = item.getItemId();

        if (id == R.id.action_logout) {
            LogOutHelper.LogOut(this);
        } else if (id == R.id.action_walele) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://api.whatsapp.com/send?phone=+62 81200000001")));
        } else if (id == R.id.add_device) {
            Intent intent = new Intent(this, QRScannerActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }

        return super.onOptionsItemSelected(item);
    }
}
