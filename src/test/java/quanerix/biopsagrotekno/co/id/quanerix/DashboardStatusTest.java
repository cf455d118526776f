/*
 * Drives the plant dashboard's Status tab under Robolectric against a stub server. One test opens
 * each of seven seeded active plants from the Home list, checks the readings, grades, valve state,
 * first timer and field polygon against the SEEN rows, and then uses the last dashboard's drawer.
 * The other tests mount a StatusFragment on its own in a bare AppCompatActivity through status(),
 * which builds the ActivePlants and Plants arguments the fragment reads. The host field keeps the
 * latest such activity so a test can destroy it before it builds the next one.
 */
package quanerix.biopsagrotekno.co.id.quanerix;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Polygon;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.List;
import java.util.TreeSet;

import quanerix.biopsagrotekno.co.id.quanerix.objects.ActivePlants;
import quanerix.biopsagrotekno.co.id.quanerix.objects.Plants;
import stubs.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DashboardStatusTest extends AppTestBase {
    // Per seeded active plant 1..7 (types 0..6): temperature, grades, valve state, first timer time
    static final String[][] SEEN = {
            {"31.2", "High Optimum Low", "CLOSED", null},
            {null, null, "CLOSED", "06:00"},
            {"21.3", "Optimum Optimum Optimum", null, null},
            {"28.4", "Optimum Optimum Optimum", "OPEN", null},
            {"26.7", "Optimum Optimum Optimum", null, null},
            {"24.9", "Optimum Optimum Optimum", "CLOSED", "07:00"},
            {"19.8", "Optimum Optimum Optimum", "CLOSED", "05:30"}};


    /**
     * Joins the temperature, humidity and light grade labels with single spaces, in that order, so
     * one string such as "High Optimum Low" covers all three grades.
     */
    static String grades(View v) {
        return text(v, R.id.conditionStatusTemperature) + " " + text(v, R.id.conditionStatusHumidity) + " "
                + text(v, R.id.conditionStatusIntensity);
    }

    /**
     * Reads the map's private polygons list by reflection, so the test depends on GoogleMap
     * declaring a field with that name; getDeclaredField throws NoSuchFieldException if it does
     * not, and the cast to List<Polygon> is unchecked.
     */
    @SuppressWarnings("unchecked")
    static List<Polygon> polygons(GoogleMap map) throws Exception {
        Field f = GoogleMap.class.getDeclaredField("polygons");
        f.setAccessible(true);
        return (List<Polygon>) f.get(map);
    }

    /**
     * Rows are clicked in adapter order, and row i must start a dashboard with APKey i + 1, so the
     * list is expected to show the plants in key order.
     */
    @Test
    public void eachTypeStatusFromHomeListAndDrawer() throws Exception {
        HomeActivity home = openHome(new Intent());
        ActivePlantsFragment l = activePlantsTab(home);
        // Seven plants and seven plant definitions must be loaded along with the profile before
        // any row is clicked.
        waitFor("sync", () -> l.profile != null && l.APArray.size() == 7 && l.PDArray.size() == 7);
        DashboardActivity d = null;
        for (int i = 0; i < 7; i++) {
            // Copied into an effectively final local so the lambda on the next line can capture
            // the loop index.
            int row = i;
            // A row has no view holder until the list lays it out, so each row is waited for
            // before it is clicked.
            waitFor("row", () -> l.recyclerView.findViewHolderForAdapterPosition(row) != null);
            l.recyclerView.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.parentCardAP).performClick();
            Intent intent = shadowOf(home).getNextStartedActivity();
            assertEquals(i + 1, intent.getIntExtra("APKey", 0));
            // d keeps the last dashboard opened, plant 7, for the drawer checks after the loop.
            DashboardActivity dash = d = open(DashboardActivity.class, intent).get();
            String[] e = SEEN[i];
            settle(); // readings, statistics, valve and timers come in separate replies
            // A null column in SEEN means that part is not expected, so its condition is skipped;
            // for plant 2 (SEEN[1]) there is no temperature, so only a valve text and at least one
            // timer row are waited for.
            waitFor("status " + (i + 1), () -> {
                View v = dash.statusFragment.getView();
                return v != null && dash.statusFragment.mMap != null
                        && (e[0] == null || v.findViewById(R.id.status_sensorcard).getVisibility() == View.VISIBLE)
                        && (e[2] == null || !text(v, R.id.valveState).isEmpty())
                        && (e[3] == null || ((ViewGroup) v.findViewById(R.id.timerStatusContainer)).getChildCount() > 0);
            });
            View v = dash.statusFragment.getView();
            assertEquals(l.APArray.get(i).getName(), text(v, R.id.activePlantName));
            if (e[0] != null) {
                assertEquals(e[0], text(v, R.id.statusTemperature));
                assertEquals(e[1], grades(v));
            }
            // A null valve entry means the plant type shows no valve, so its card must be GONE and
            // not merely blank.
            if (e[2] != null) assertEquals(e[2], text(v, R.id.valveState));
            else assertEquals(View.GONE, v.findViewById(R.id.status_valvecard).getVisibility());
            if (e[3] != null) {
                // Each timer row holds the ordinal label as child 0 and, as child 2, a group whose
                // child 1 shows the time; plant 2's first row reads "1st" and "06:00".
                ViewGroup timerRow = (ViewGroup) ((ViewGroup) v.findViewById(R.id.timerStatusContainer)).getChildAt(0);
                assertEquals("1st", ((TextView) timerRow.getChildAt(0)).getText().toString());
                assertEquals(e[3], ((TextView) ((ViewGroup) timerRow.getChildAt(2)).getChildAt(1)).getText().toString());
            }
            // The field polygon in the plant's colour, camera on the plant
            Polygon field = polygons(dash.statusFragment.mMap).get(0);
            // The field is drawn as four points, and its stroke colour must equal the plant's
            // drawing colour string parsed by Color.parseColor.
            assertEquals(4, field.getPoints().size());
            assertEquals(Color.parseColor(dash.APinfo.getDrawingColor()), field.getStrokeColor());
            // The location is kept as "lat,lng"; the part before the comma must match the camera
            // target's latitude within 1e-4 degrees.
            assertEquals(Double.parseDouble(dash.APinfo.getLocation().split(",")[0]),
                    dash.statusFragment.mMap.getCameraPosition().target.latitude, 1e-4);
            // Only plant 1 is checked for statistics: average, maximum and minimum read 29.5, 31.2
            // and 27.8, so its current 31.2 is also the day's maximum.
            if (i == 0) {
                // statistics of the last 24 h and today's water
                assertEquals("29.5 31.2 27.8", text(v, R.id.avgTemperature) + " " + text(v, R.id.maxTemperature)
                        + " " + text(v, R.id.minTemperature));
                assertEquals("12.5", text(v, R.id.amountWatered));
            }
            // Plant 4 (index 3) is the one checked for wind speed, wind direction and cumulative
            // rainfall.
            if (i == 3) assertEquals("2.4 SW 1.7", text(v, R.id.statusWindSpeed) + " " + text(v, R.id.statusWindDir)
                    + " " + text(v, R.id.cumRainfall));
        }

        // The drawer lists the plants; weather and another plant open from it
        Menu menu = d.navigationView.getMenu();
        // Item 300 carries the first plant's name; selecting item 103 must start the weather
        // screen, and selecting 301 must start a dashboard for APKey 2.
        assertEquals("Greenhouse Tomatoes", menu.findItem(300).getTitle().toString());
        menu.performIdentifierAction(103, 0);
        assertEquals(WeatherPredictionActivity.class.getName(),
                shadowOf(d).getNextStartedActivity().getComponent().getClassName());
        menu.performIdentifierAction(301, 0);
        assertEquals(2, shadowOf(d).getNextStartedActivity().getIntExtra("APKey", 0));
        // Opening another plant from the drawer finishes the current dashboard instead of stacking
        // a second one.
        assertTrue(d.isFinishing());
    }

    /**
     * Controller of the bare activity that hosts the fragment from status(); each call overwrites
     * it, so only the latest host can be paused, stopped and destroyed through it.
     */
    ActivityController<AppCompatActivity> host;

    /** A Status tab alone for a plant of the given ranges (ints as Plants keeps them). */
    StatusFragment status(int type, int sensor, int valve, int... ranges) {
        // The third constructor argument is 10 + type, so type 1 gets key 11 and types 5 and 6 get
        // 15 and 16, which are the timer?activeplant_id values expected in
        // eachTypeRequestsItsData; sensor and valve ids come from the arguments.
        ActivePlants ap = new ActivePlants("Bed", 1, 10 + type, 10, 0.5, "", sensor, type, 0, "VLV-0001",
                "-6.9175,107.6191", "[]", 1, 3, "#5BB710", valve);
        Plants pl = new Plants();
        // With no ranges the Plants object keeps its defaults; with ranges, six ints are read as
        // min/max pairs for temperature, humidity and light, and fewer than six throw
        // ArrayIndexOutOfBoundsException.
        if (ranges.length > 0) {
            pl.setMinimumTemperature(ranges[0]);
            pl.setMaximumTemperature(ranges[1]);
            pl.setMinimumHumidity(ranges[2]);
            pl.setMaximumHumidity(ranges[3]);
            pl.setMinimumLightIntensity(ranges[4]);
            pl.setMaximumLightIntensity(ranges[5]);
        }
        // The fragment reads its plant and plant definition from the APInfo and PLInfo arguments,
        // so these keys must match what it looks up.
        Bundle b = new Bundle();
        b.putParcelable("APInfo", ap);
        b.putParcelable("PLInfo", pl);
        StatusFragment f = new StatusFragment();
        f.setArguments(b);
        host = open(AppCompatActivity.class, null);
        // commitNow attaches the fragment synchronously, so its view exists by the time status()
        // returns.
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        return f;
    }

    @Test
    public void gradesAreInclusiveAtMinAndMax() {
        signIn("tok-farmer");
        // sensor 1 reads 31.2 °C, 72 %, 8000 lux
        int[][] ranges = {
                {0, 31, 72, 90, 0, 8000},     // above max; at min; at max
                {32, 40, 0, 72, 8000, 9000},  // below min; at max; at min
                {31, 32, 73, 90, 0, 7999}};   // inside; just below min; just above max
        // Each expected string follows its ranges row: in row 0, max 31 is below 31.2 (High), min
        // 72 equals 72 % (Optimum) and max 8000 equals 8000 lux (Optimum), which shows that both
        // bounds count as inside the range.
        String[] expected = {"High Optimum Optimum", "Low Optimum Optimum", "Optimum Low High"};
        for (int i = 0; i < ranges.length; i++) {
            StatusFragment f = status(0, 1, 1, ranges[i]);
            // A filled light grade is taken as the sign that the reading has been graded.
            waitFor("grades", () -> !text(f.getView(), R.id.conditionStatusIntensity).isEmpty());
            assertEquals(expected[i], grades(f.getView()));
        }
    }

    @Test
    public void ordinalSuffixes() {
        String got = "";
        // The inputs test the teens rule: 11 to 13 and 111 to 113 take "th" even though they end
        // in 1, 2 or 3, while 21, 22, 23 and 101 take "st", "nd", "rd" and "st".
        for (int i : new int[]{0, 1, 2, 3, 4, 11, 12, 13, 21, 22, 23, 101, 111, 112, 113})
            got += StatusFragment.ordinal(i) + " ";
        assertEquals("0th 1st 2nd 3rd 4th 11th 12th 13th 21st 22nd 23rd 101st 111th 112th 113th ", got);
    }

    @Test
    public void eachTypeRequestsItsData() throws Exception {
        signIn("tok-farmer");
        String[] expected = {
                "logplants?sensor_id=1 statlogplants?sensor_id=1 valvestatus?valveid=1",
                "timer?activeplant_id=11 valvestatus?valveid=1",
                "logplants?sensor_id=1 statlogplants?sensor_id=1",
                "logplants?sensor_id=1 statlogplants?sensor_id=1 valvestatus?valveid=1",
                "logplants?sensor_id=1 statlogplants?sensor_id=1",
                "logplants?sensor_id=1 statlogplants?sensor_id=1 timer?activeplant_id=15 valvestatus?valveid=1",
                "logplants?sensor_id=1 statlogplants?sensor_id=1 timer?activeplant_id=16 valvestatus?valveid=1"};
        // For each of the seven types the server log is cleared and a fresh tab is mounted with
        // sensor 1 and valve 1; the expected strings are in sorted order because the TreeSet sorts
        // what was sent.
        for (int type = 0; type < 7; type++) {
            StubServer.reset();
            StatusFragment f = status(type, 1, 1);
            // n counts the distinct requests expected; the wait ends once that many distinct ones
            // are seen, and the equality check afterwards also catches any extra or wrong one.
            int n = expected[type].split(" ").length;
            TreeSet<String> sent = new TreeSet<>();
            waitFor("requests of type " + type, () -> {
                sent.clear();
                try {
                    // Keeps only the last path segment and cuts "&token=" and everything after it
                    // from the query, so "logplants" with "sensor_id=1&token=x" is recorded as
                    // "logplants?sensor_id=1".
                    for (JSONObject r : StubServer.requests())
                        sent.add(r.getString("path").replaceAll(".*/", "") + "?" + r.getString("query").replaceAll("&token=.*", ""));
                } catch (Exception ex) {
                    // getString throws the checked JSONException, which the lambda cannot throw,
                    // so it is wrapped.
                    throw new RuntimeException(ex);
                }
                return sent.size() >= n;
            });
            assertEquals("type " + type, expected[type], String.join(" ", sent));
            // The host is destroyed before the next type's reset, so this tab adds nothing to the
            // next type's request log.
            host.pause().stop().destroy(); // its minute timer then sends nothing
        }
    }

    @Test
    public void repliesAfterLeavingAndEmptyReadingsBreakNothing() throws Exception {
        signIn("tok-farmer");
        // A saved timer for the timer-only bed, and a latest reading of sensor 1 without temperature
        seed(s -> {
            // The timer is saved under key 11, the key that status(1, ...) builds, so the
            // timer-only tab has a reply waiting for it.
            s.getJSONObject("timers").put("11", new JSONObject("{\"jP\":1,\"data\":[{\"j\":\"06:00\",\"jA\":5}]}"));
            // Index 1 of sensor 1's first reading row is set to an empty string; the sensor card
            // is then expected to be GONE while the valve state still shows.
            s.getJSONObject("readings").getJSONArray("1").getJSONArray(0).put(1, "");
        });
        // Timer replies are held back for a second, so the tab below is destroyed before its reply
        // arrives.
        StubServer.delayRequestsTo("/timer", 1000);
        // Type 1 with sensor -1 sends only timer and valve requests, as the expected list in
        // eachTypeRequestsItsData shows.
        status(1, -1, 1);
        host.pause().stop().destroy();
        settle(); // the timer reply comes for a tab that is gone

        // A fresh type 0 tab shows that the empty reading hides the sensor card but does not stop
        // the valve state from showing.
        StatusFragment f = status(0, 1, 1);
        settle();
        assertEquals(View.GONE, f.getView().findViewById(R.id.status_sensorcard).getVisibility());
        assertEquals("CLOSED", text(f.getView(), R.id.valveState));
    }
}
