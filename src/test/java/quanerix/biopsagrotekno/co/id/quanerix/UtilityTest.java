/*
 * Robolectric tests that drive the Utility tab of a plant's dashboard and check its water
 * readings, month bars, year radar, CSV download, watering timer rows and valve commands. Every
 * test starts with utility(apKey), which opens Home, waits until Room holds the active plant with
 * its plant row and one profile, then opens DashboardActivity with that key on page 1. Expected
 * numbers come from the TOMATO, RICE and STRAWBERRY logs through litres(), which places each entry
 * relative to today. Results are compared with UI text, chart entries, the requests recorded by
 * requests() and the broker messages from messages().
 */
package quanerix.biopsagrotekno.co.id.quanerix;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.RadarChart;
import com.github.mikephil.charting.data.DataSet;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import quanerix.biopsagrotekno.co.id.quanerix.singletons.AppDatabase;
import stubs.MqttBroker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UtilityTest extends AppTestBase {
    // The seed's water logs of active plants 1, 4 and 7: days ago, litres
    static final double[][] TOMATO = {{0, 12.5}, {1, 10}, {2, 8.5}, {4, 9}, {6, 11}, {33, 14}, {64, 16}},
            RICE = {{0, 40}, {1, 35.5}, {2, 38}, {30, 120}}, STRAWBERRY = {{0, 4}, {1, 4.5}, {40, 10}};

    /** Days in the month log that ends at the date: after the same date a month before, up to it. */
    static int monthLogDays(LocalDate end) {
        // ChronoUnit counts from the same date a month back, so the result is the previous month's
        // length as seen from that day: when end is the 31st and the month before has 30 days,
        // minusMonths clamps to the 30th and the count is 31.
        return (int) ChronoUnit.DAYS.between(end.minusMonths(1), end);
    }

    /**
     * Adds the litres of every entry whose day falls from from to to, both ends included; TOMATO
     * from yesterday to today gives 10 + 12.5 = 22.5.
     */
    static double litres(double[][] log, LocalDate from, LocalDate to) {
        double sum = 0;
        for (double[] w : log) {
            // Each entry's date is worked out from the clock on every call, so the expected values
            // move with the day the test runs.
            LocalDate at = LocalDate.now().minusDays((long) w[0]);
            if (!at.isBefore(from) && !at.isAfter(to)) sum += w[1];
        }
        return sum;
    }

    /** Signs in, lets Home sync Room, then opens the plant's dashboard on its Utility tab. */
    private UtilityFragment utility(int apKey) throws Exception {
        openHome(new Intent());
        // The JOIN needs the plant row for this active plant as well as the active plant row, and
        // the profile must hold exactly one row.
        waitFor("sync", () -> count("SELECT COUNT(*) FROM activeplants a JOIN plants p ON p.id = a.plantId WHERE a.id = " + apKey) == 1
                && count("SELECT COUNT(*) FROM profile") == 1);
        DashboardActivity d = open(DashboardActivity.class,
                new Intent(app, DashboardActivity.class).putExtra("APKey", apKey)).get();
        ViewPager pager = d.findViewById(R.id.fragmentContainer_dashboard);
        waitFor("tabs", () -> pager.getAdapter() != null);
        pager.setCurrentItem(1);
        // Switching pages does not guarantee the fragment's view exists yet, so the test waits for
        // it.
        waitFor("utility", () -> d.utilityFragment.getView() != null);
        return d.utilityFragment;
    }

    /**
     * Runs raw SQL through Room's open helper and returns the first column of the first row, so it
     * suits single-value queries such as COUNT(*); the cursor is closed by try-with-resources.
     */
    private long count(String sql) {
        try (Cursor c = AppDatabase.getDatabase(app).getOpenHelper().getReadableDatabase().query(sql)) {
            c.moveToFirst();
            return c.getLong(0);
        }
    }


    /** The dates of the monthly water requests, oldest first. */
    private static List<String> monthDates() {
        List<String> dates = new ArrayList<>();
        try {
            for (JSONObject r : requests("/logwaters"))
                if (r.getJSONObject("params").getString("mode").equals("month")) dates.add(r.getJSONObject("params").getString("date"));
        } catch (Exception e) {
            // Checked exceptions are wrapped so the helper can be used inside waitFor conditions.
            throw new RuntimeException(e);
        }
        return dates;
    }

    /**
     * Adds the Y value of every entry in the chart's first data set, to compare with a litres()
     * sum.
     */
    private static double sum(BarChart chart) {
        double sum = 0;
        DataSet<?> set = chart.getData().getDataSetByIndex(0);
        for (int i = 0; i < set.getEntryCount(); i++) sum += set.getEntryForIndex(i).getY();
        return sum;
    }

    /**
     * A down and an up at the same point and time with no move in between, so the chart sees a tap
     * and not a drag.
     */
    private static void tap(View v, float x, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
    }

    // Today and yesterday, the month's bars with previous/next month, a month tapped on the year's radar
    @Test
    public void waterTodayYesterdayMonthlyAndYearlyCharts() throws Exception {
        View v = utility(1).getView();
        // The unit on today's amount and a filled annual total show that both water replies have
        // been applied.
        waitFor("water", () -> text(v, R.id.waterAmount).endsWith("L") && !text(v, R.id.annualWaterAmount).isEmpty());
        LocalDate now = LocalDate.now();
        // TOMATO's 0-days entry gives 12.5 L and its 1-day entry 10 L; whole values are shown
        // without ".0".
        assertEquals("12.5 L", text(v, R.id.waterAmount));
        assertEquals("10 L", text(v, R.id.waterAmountYesterday));
        assertEquals("https", requests("/logwaters").get(0).getString("scheme"));
        BarChart monthly = v.findViewById(R.id.monthlyChart);
        DataSet<?> days = monthly.getData().getDataSetByIndex(0);
        // One bar per day after the same date last month up to today; the last bar is today, with
        // its day of month as X and 12.5 as Y.
        assertEquals(monthLogDays(now), days.getEntryCount());
        assertEquals(now.getDayOfMonth(), days.getEntryForIndex(monthLogDays(now) - 1).getX(), 0);
        assertEquals(12.5f, days.getEntryForIndex(monthLogDays(now) - 1).getY(), 0.001f);
        // The window starts 27 to 30 days back, so only the 0, 1, 2, 4 and 6 day entries count:
        // 12.5 + 10 + 8.5 + 9 + 11 = 51.
        double nowSum = litres(TOMATO, now.minusMonths(1).plusDays(1), now);
        assertEquals(nowSum, sum(monthly), 0.001);

        v.findViewById(R.id.prevMonth).performClick();
        LocalDate prev = now.minusMonths(1);
        String month = prev.getMonth().getDisplayName(TextStyle.FULL, Locale.getDefault()) + " " + prev.getYear();
        assertEquals(month, text(v, R.id.monthDisp));
        // Uses prev's year and month with today's day of month, written as yyyyMMdd.
        String prevDate = String.format("%d%02d%02d", prev.getYear(), prev.getMonthValue(), now.getDayOfMonth());
        // prev lies 28 to 31 days back and the window starts at most 61 days back, so only the
        // 33-day entry falls in it and prevSum is 14.
        double prevSum = litres(TOMATO, prev.minusMonths(1).plusDays(1), prev);
        // The bars are refilled only after the reply, so the test waits for both the request and
        // the new total.
        waitFor("last month", () -> monthDates().contains(prevDate) && Math.abs(sum(monthly) - prevSum) < 0.001);
        assertEquals(monthLogDays(prev), monthly.getData().getDataSetByIndex(0).getEntryCount());
        // Paging months leaves today's amount as it was.
        assertEquals("12.5 L", text(v, R.id.waterAmount));
        v.findViewById(R.id.nextMonth).performClick();
        String today = now.format(DateTimeFormatter.BASIC_ISO_DATE);
        // lastIndexOf above 0 needs a request for today's date after the first one, which the
        // next-month click should send.
        waitFor("this month", () -> monthDates().lastIndexOf(today) > 0 && Math.abs(sum(monthly) - nowSum) < 0.001);

        // k is prev's 0-based month when it lies in this year (a run in March gives 1); when prev
        // falls in last year, spoke 6 is used instead.
        int k = prev.getYear() == now.getYear() ? prev.getMonthValue() - 1 : 6;
        RadarChart yearly = v.findViewById(R.id.yearlyChart);
        assertEquals(12, yearly.getData().getDataSetByIndex(0).getEntryCount());
        // The tap lands at 30% of the shorter side from the centre, along spoke k.
        double d = Math.min(yearly.getWidth(), yearly.getHeight()) * 0.3;
        // The twelve spokes are 30 degrees apart and run clockwise from the top, and screen Y
        // grows downward, hence the minus cosine; k = 3 taps straight right of the centre.
        tap(yearly, (float) (yearly.getWidth() / 2 + d * Math.sin(Math.toRadians(k * 30))),
                (float) (yearly.getHeight() / 2 - d * Math.cos(Math.toRadians(k * 30))));
        LocalDate first = LocalDate.of(now.getYear(), k + 1, 1);
        assertEquals(first.getMonth().getDisplayName(TextStyle.FULL, Locale.ENGLISH), text(v, R.id.monthlyWaterTitle));
        // The month's total is cut to whole litres and then printed with ".0 L".
        assertEquals((int) litres(TOMATO, first, first.plusMonths(1).minusDays(1)) + ".0 L", text(v, R.id.monthlyWaterAmount));
    }

    // The phone's download manager fetches the file the app asks for and announces it
    @Test
    public void csvDownloadFetchesTheSensorsData() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        View v = utility(1).getView();
        v.findViewById(R.id.csvDownloadButton).performClick();
        DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // The shadow DownloadManager only records requests, so the test fetches the recorded URI
        // itself and checks the CSV header.
        assertEquals(1, shadowOf(dm).getRequestCount());
        String uri = shadowOf(shadowOf(dm).getRequest(0)).getUri().toString();
        try (InputStream in = new URL(uri).openStream()) {
            assertTrue(new String(in.readAllBytes()).startsWith("created_at,temperature"));
        }
        // The CSV request for active plant 1 asked for mode day and sensor 1.
        JSONObject params = requests("/data.csv").get(0).getJSONObject("params");
        assertEquals("day", params.getString("mode"));
        assertEquals("1", params.getString("sensor_id"));
        // The shadow never finishes a download, so the test broadcasts the completion itself and
        // expects the app's toast.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L));
        waitFor("toast", () -> "Download Completed".equals(ShadowToast.getTextOfLatestToast()));
    }

    // A row added, its time picked, saved to addtimer and retained on the valve's topic; valve opened and closed
    @Test
    public void timerRowsSubmitAndValveControl() throws Exception {
        UtilityFragment f = utility(2);
        View v = f.getView();
        LinearLayout rows = v.findViewById(R.id.dynamicContainer);
        // Plant 2 loads two saved timer rows before the test adds one.
        waitFor("timers", () -> rows.getChildCount() == 2);
        v.findViewById(R.id.addWateringInputButton).performClick();
        assertEquals(3, rows.getChildCount());
        // The index label shows the row count plus one as an ordinal: three rows give "4th".
        assertEquals("4th", text(v, R.id.indexStatus));
        TextInputEditText time = f.tietClockArray.get(2);
        f.tietWaterArray.get(2).setText("6");
        time.performClick();
        waitFor("time picker", () -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The time dialog's picker is found by its "timePicker" tag.
        TimePicker picker = dialog.getWindow().getDecorView().findViewWithTag("timePicker");
        picker.setHour(21);
        picker.setMinute(15);
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("time", () -> "21:15".equals(time.getText().toString()));

        // Submitting also publishes the timer to the broker, so the client must be connected
        // first.
        waitFor("mqtt", () -> f.mqttAndroidClient.isConnected());
        v.findViewById(R.id.submitTimer).performClick();
        waitFor("saved", () -> "Saved Successfully".equals(ShadowToast.getTextOfLatestToast()));
        String sent = requests("/addtimer").get(0).getJSONObject("params").getString("timer");
        JSONObject timer = new JSONObject(sent);
        // jP holds the number of rows sent, and row index 2 holds the picked time and the 6
        // litres.
        assertEquals(3, timer.getInt("jP"));
        assertEquals("21:15 6", timer.getJSONArray("data").getJSONObject(2).getString("j") + " " + timer.getJSONArray("data").getJSONObject(2).getInt("jA"));
        v.findViewById(R.id.submitOpenControl).performClick();
        v.findViewById(R.id.submitCloseControl).performClick();
        waitFor("broker", () -> messages().size() >= 3);
        List<JSONObject> m = messages();
        // The broker saw the timer first, retained on the valve's topic with the same JSON as sent
        // to addtimer, then open (1) and close (0) on pushValve in click order.
        assertEquals("VLV-0002", m.get(0).getString("topic"));
        assertTrue(m.get(0).getBoolean("retained"));
        assertEquals(sent, m.get(0).getString("payload"));
        assertEquals("pushValve VLV-0002:1", m.get(1).getString("topic") + " " + m.get(1).getString("payload"));
        assertEquals("pushValve VLV-0002:0", m.get(2).getString("topic") + " " + m.get(2).getString("payload"));
    }

    // Types 2 and 4 show no water; months on the radar and the year's total are cut to whole litres
    @Test
    public void waterTotalsPerTypeCutMonthsToWholeLitres() throws Exception {
        // For active plants 3 and 5 the water cards and the progress bar stay hidden.
        for (int id : new int[]{3, 5}) {
            View v = utility(id).getView();
            for (int card : new int[]{R.id.waterUsageCard, R.id.monthlyCard, R.id.utility_progressbar})
                assertEquals(View.GONE, v.findViewById(card).getVisibility());
        }
        LocalDate now = LocalDate.now();
        // Each row: active plant id, its log, today's text, yesterday's text.
        Object[][] plants = {{4, RICE, "40 L", "35.5 L"}, {7, STRAWBERRY, "4 L", "4.5 L"}};
        for (Object[] p : plants) {
            View v = utility((Integer) p[0]).getView();
            waitFor("water", () -> text(v, R.id.waterAmount).endsWith("L") && !text(v, R.id.annualWaterAmount).isEmpty());
            assertEquals(p[2], text(v, R.id.waterAmount));
            assertEquals(p[3], text(v, R.id.waterAmountYesterday));
            int total = 0;
            // Each calendar month of this year is cut to whole litres before adding, so two months
            // of 4.5 L each add up to 8, not 9; entries from last year drop out.
            for (int m = 1; m <= 12; m++) {
                LocalDate first = LocalDate.of(now.getYear(), m, 1);
                total += (int) litres((double[][]) p[1], first, first.plusMonths(1).minusDays(1));
            }
            assertEquals(total + " L", text(v, R.id.annualWaterAmount));
            // This month counts from its 1st up to today.
            assertEquals((int) litres((double[][]) p[1], now.withDayOfMonth(1), now) + ".0 L", text(v, R.id.monthlyWaterAmount));
        }
        // Every water request named plant 4 or 7, so plants 3 and 5 sent none.
        for (JSONObject r : requests("/logwaters")) assertTrue("47".contains(r.getJSONObject("params").getString("activeplant_id")));
    }

    // Five saved rows in three time forms: four shown, one row at least, empty litres sent as 0
    @Test
    public void timerRowsKeepBetweenOneAndFourAndBuildTheJson() throws Exception {
        String saved = "{\"jP\":5,\"data\":[{\"j\":\"7\",\"jA\":3},{\"j\":\"7:30:00\",\"jA\":2},{\"j\":\"18:45\",\"jA\":4},{\"j\":\"19:00\",\"jA\":1},{\"j\":\"20:00\",\"jA\":1}]}";
        // The five rows are stored on the server before the dashboard opens.
        new URL("http://service.example/dashboard/api/v1/addtimer?apid=6&token=tok-farmer&timer=" + URLEncoder.encode(saved, "UTF-8")).openStream().close();
        UtilityFragment f = utility(6);
        View v = f.getView();
        LinearLayout rows = v.findViewById(R.id.dynamicContainer);
        // Only four of the five saved rows are shown.
        waitFor("timers", () -> rows.getChildCount() == 4);
        // A bare hour "7" is shown padded as "07:00", and "18:45" is unchanged.
        assertEquals("07:00 09:00 18:45", f.tietClockArray.get(0).getText() + " " + f.tietClockArray.get(1).getText() + " " + f.tietClockArray.get(2).getText());
        v.findViewById(R.id.addWateringInputButton).performClick();
        // A fifth row is refused at four rows, though the label still moves to "5th".
        assertEquals(4, rows.getChildCount());
        assertEquals("5th", text(v, R.id.indexStatus));
        // An empty litres field is sent as jA 0.
        f.tietWaterArray.get(1).setText("");
        JSONObject json = new JSONObject(f.createJSONString());
        // jP counts the rows shown, four here, not the five saved.
        assertEquals(4, json.getInt("jP"));
        assertEquals(4, json.getJSONArray("data").length());
        assertEquals(0, json.getJSONArray("data").getJSONObject(1).getInt("jA"));
        assertEquals("18:45", json.getJSONArray("data").getJSONObject(2).getString("j"));
        // Five removals from four rows leave one: the last row cannot be removed.
        for (int i = 0; i < 5; i++) v.findViewById(R.id.removeWateringInputButton).performClick();
        assertEquals(1, rows.getChildCount());
        assertEquals("2nd", text(v, R.id.indexStatus));
        // A whole-string comparison, so the order of the jA and j keys also matters.
        assertEquals("{\"jP\":1,\"data\":[{\"jA\":3,\"j\":\"07:00\"}]}", f.createJSONString());
    }

    // Encotimer: pull to refresh reloads the water, a new view keeps twelve months and its own
    // timer rows, and the litres field takes whole numbers
    @Test
    public void encotimerRefreshNewViewAndWholeLitres() throws Exception {
        UtilityFragment f = utility(7);
        waitFor("water", () -> text(f.getView(), R.id.waterAmount).endsWith("L"));
        // The refresh must add at least one more monthly water request than the first load sent.
        int asked = monthDates().size();
        pullToRefresh(f.getView().findViewById(R.id.swipeRefreshUtil));
        waitFor("water again", () -> monthDates().size() > asked);

        FragmentManager fm = f.getParentFragmentManager();
        // Detaching and attaching with commitNow tears down and rebuilds the fragment's view at
        // once while keeping the instance, so getView below returns the new view.
        fm.beginTransaction().detach(f).commitNow();
        fm.beginTransaction().attach(f).commitNow();
        View v = f.getView();
        LinearLayout rows = v.findViewById(R.id.dynamicContainer);
        // The new view has exactly one timer row, so rows from the old view are not added to it.
        waitFor("new view", () -> !text(v, R.id.annualWaterAmount).isEmpty() && rows.getChildCount() == 1);
        settle();
        RadarChart yearly = v.findViewById(R.id.yearlyChart);
        assertEquals(12, yearly.getData().getDataSetByIndex(0).getEntryCount());

        // The litres field is found by position: the row's second child, then that child's first
        // child, a TextInputLayout.
        EditText litres = ((TextInputLayout) ((ViewGroup) ((ViewGroup) rows.getChildAt(0)).getChildAt(1)).getChildAt(0)).getEditText();
        litres.getText().replace(0, litres.length(), "1.5");
        // The decimal point is refused and the digits kept, so "1.5" becomes 15.
        assertEquals("15", litres.getText().toString());
        v.findViewById(R.id.submitTimer).performClick();
        waitFor("saved", () -> "Saved Successfully".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject timer = new JSONObject(requests("/addtimer").get(0).getJSONObject("params").getString("timer"));
        // The row's time 05:30 is sent with the whole number 15.
        assertEquals("{\"jA\":15,\"j\":\"05:30\"}", timer.getJSONArray("data").getJSONObject(0).toString());
    }

    /**
     * Checked exceptions from the broker are wrapped so this helper can be used inside waitFor
     * conditions.
     */
    private static List<JSONObject> messages() {
        try {
            return MqttBroker.messages();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
