/*
 * Checks logging out through the options menu from the Home, plant dashboard and weather screens.
 * signInWithDevice stores a token and a device id in the preferences file, and logOut checks that
 * the unregister request carries both over https, that the stored token is blanked and its flag
 * cleared, and that the sign-in screen starts. The Home path also expects the activeplants table
 * to empty. One more test checks the chat menu item.
 */
package quanerix.biopsagrotekno.co.id.quanerix;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
import org.junit.Test;

import quanerix.biopsagrotekno.co.id.quanerix.singletons.AppDatabase;
import stubs.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class LogOutTest extends AppTestBase {

    SharedPreferences signInWithDevice() {
        signIn("tok-farmer");
        SharedPreferences sp = app.getSharedPreferences("strg", 0);
        // commit writes synchronously, so the device id is stored before any screen reads it.
        sp.edit().putString("device_id", "dev-1").commit();
        return sp;
    }

    /** Logs out through the menu; checks the request, the stored token and the sign-in screen. */
    void logOut(Activity screen, SharedPreferences sp) throws Exception {
        settle(); // the screen's own requests answered, so only the logout can lead to sign-in
        shadowOf(screen).clickMenuItem(R.id.action_logout);
        waitFor("sign in", screen::isFinishing);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Only the first /unregistertoken request is checked, which is why the log is reset
        // between logouts in one test.
        assertEquals("https", requests("/unregistertoken").get(0).getString("scheme"));
        JSONObject params = requests("/unregistertoken").get(0).getJSONObject("params");
        assertEquals("tok-farmer", params.getString("token"));
        assertEquals("dev-1", params.getString("device_id"));
        // The token is blanked to an empty string, not removed; the flag is read with a default of
        // true, so a missing key would fail as well.
        assertEquals("", sp.getString("tkndat", null));
        assertFalse(sp.getBoolean("tknset", true));
    }

    int activePlantRows() {
        // Counts rows with raw SQL through the database's open helper; COUNT(*) always returns one
        // row, so moveToFirst has a row to land on, and try-with-resources closes the cursor.
        try (Cursor c = AppDatabase.getDatabase(app).getOpenHelper()
                .getReadableDatabase().query("SELECT COUNT(*) FROM activeplants")) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    // Log out from Home (LogOutHelper): also clears the database
    @Test
    public void logOutFromHomeClearsDatabase() throws Exception {
        SharedPreferences sp = signInWithDevice();
        bindMqttService();
        HomeActivity home = open(HomeActivity.class, null).get();
        waitFor("active plants", () -> ((RecyclerView) home.findViewById(R.id.activePlantsRecycler)).getChildCount() == 7);
        logOut(home, sp);
        // Polled, since the rows may still be there when the sign-in screen starts.
        waitFor("database cleared", () -> activePlantRows() == 0);
    }

    // Log out from the plant dashboard and from weather
    @Test
    public void logOutFromDashboardAndWeather() throws Exception {
        SharedPreferences sp = signInWithDevice();
        bindMqttService();
        HomeActivity home = open(HomeActivity.class, null).get();
        RecyclerView list = home.findViewById(R.id.activePlantsRecycler);
        waitFor("active plants", () -> list.getChildCount() == 7);
        // Clicking the first row's card starts that plant's dashboard.
        list.getChildAt(0).findViewById(R.id.parentCardAP).performClick();
        DashboardActivity dashboard = open(DashboardActivity.class,
                shadowOf(home).getNextStartedActivity()).get();
        logOut(dashboard, sp);

        // Clears the request log so the weather logout's request is the first one, and signs in
        // again because the first logout blanked the token.
        StubServer.reset();
        sp = signInWithDevice();
        logOut(open(WeatherPredictionActivity.class, null).get(), sp);
    }

    // The WhatsApp menu item opens the chat link
    @Test
    public void whatsAppItemOpensChat() {
        HomeActivity home = openHome(new Intent());
        shadowOf(home).clickMenuItem(R.id.action_walele);
        Intent chat = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, chat.getAction());
        // Only the view action and the link's host are checked, not the rest of the link.
        assertEquals("api.whatsapp.com", chat.getData().getHost());
    }
}
