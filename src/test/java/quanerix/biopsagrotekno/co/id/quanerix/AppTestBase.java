package quanerix.biopsagrotekno.co.id.quanerix;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.eclipse.paho.android.service.MqttService;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import quanerix.biopsagrotekno.co.id.quanerix.singletons.AppDatabase;
import stubs.StubServer;
import stubs.Stubs;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The phone's part for every test: the stand-in servers (reset to their seed), a fresh database,
 * a signed-in user when asked, paho's service bound, and a wait that runs the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected Application app;

    @Before
    public void startStubs() throws Exception {
        Stubs.startAll();
        StubServer.reset();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void closeDatabase() throws Exception {
        // The singleton outlives the test's application; the next test opens its own file
        Field instance = AppDatabase.class.getDeclaredField("INSTANCE");
        instance.setAccessible(true);
        AppDatabase db = (AppDatabase) instance.get(null);
        if (db != null) db.close();
        instance.set(null, null);
    }

    /** As MainActivity leaves it after a sign-in. */
    protected void signIn(String token) {
        app.getSharedPreferences("strg", Context.MODE_PRIVATE).edit()
                .putBoolean("tknset", true).putString("tkndat", token).commit();
    }

    /** The system's part of bindService for paho's MqttService. */
    protected void bindMqttService() {
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MqttService.class),
                Robolectric.setupService(MqttService.class).onBind(new Intent()));
    }

    /** Home as the farmer opens it after signing in, with paho's service bound. */
    protected HomeActivity openHome(Intent intent) {
        signIn("tok-farmer");
        bindMqttService();
        return Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Runs the main looper until the condition holds; fails after 15 s. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("Timed out waiting for " + what);
    }

    /** Requests the server received whose path ends with the given text. */
    protected static List<JSONObject> requests(String pathEnd) throws Exception {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject r : StubServer.requests())
            if (r.getString("path").endsWith(pathEnd)) found.add(r);
        return found;
    }
}
