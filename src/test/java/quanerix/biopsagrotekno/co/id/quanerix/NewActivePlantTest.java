/*
 * Drives the form for adding or editing an active plant: a two-page pager whose page 0 is the
 * details form and page 1 the map where the field is drawn. Tests reach both pages by the tag the
 * pager gives them (PAGE plus the index), fill dropdowns through pick(), draw by tapping the map
 * view through tap(), and read what was saved from the POSTs to /activeplants through posts().
 * syncedHome waits for all four local tables to fill before a form opens, so the form's lists are
 * complete. The tests cover the posted fields, prefilling and start offset in edit mode, the
 * devices each type requires, valve pruning and the three-point minimum.
 */
package quanerix.biopsagrotekno.co.id.quanerix;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.velrotor.placepicker.PlacePickerActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import quanerix.biopsagrotekno.co.id.quanerix.objects.ActivePlantsViewModel;
import quanerix.biopsagrotekno.co.id.quanerix.objects.PlantsViewModel;
import quanerix.biopsagrotekno.co.id.quanerix.objects.SensorsViewModel;
import quanerix.biopsagrotekno.co.id.quanerix.objects.Valves;
import quanerix.biopsagrotekno.co.id.quanerix.objects.ValvesViewModel;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

public class NewActivePlantTest extends AppTestBase {
    /**
     * FragmentPagerAdapter tags its pages "android:switcher:" + container id + ":" + position, so
     * PAGE + 0 finds the form and PAGE + 1 the map.
     */
    static final String PAGE = "android:switcher:" + R.id.fragmentContainer_newActivePlants + ":";

    @Test
    public void addActivePlantPostsFormAndDrawing() throws Exception {
        HomeActivity home = syncedHome();
        home.findViewById(R.id.homeAddButton).performClick();
        NewActivePlantsActivity a = open(NewActivePlantsActivity.class,
                shadowOf(home).getNextStartedActivity()).get();
        APDetailsFormFragment f = form(a);
        f.tietPlantsName.setText("Cucumber Rows");
        pick(f.sNewPlantType, "Cucumber");
        pick(f.sTipeActuator, f.tipeAct[0]);
        pick(f.sNewSensors, "SNS-0005");
        pick(f.sActuatorID, "VLV-0006");
        f.tietNewAPArea.setText("75");
        f.tietNewAPCGH.setText("0.5");
        f.tietNewAPAge.setText("12");
        // The host runs the place picker and hands its result back
        f.tietNewAPLocation.performClick();
        // Tapping the location field starts the place picker for a result; the test opens that
        // intent itself and feeds the picker's result back to the form's activity, which writes
        // the point with six decimals.
        Intent pickIntent = shadowOf(a).getNextStartedActivityForResult().intent;
        PlacePickerActivity picker = open(PlacePickerActivity.class, pickIntent).get();
        shadowOf(Looper.getMainLooper()).idle();
        picker.findViewById(R.id.placePickerConfirm).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        shadowOf(a).receiveResult(pickIntent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertEquals("-6.917500,107.619100", f.tietNewAPLocation.getText().toString());

        // nextToMap waits for the map to be ready and then moves the pager to page 1.
        APMapDrawFragment m = nextToMap(a, f);
        View map = mapView(m);
        // Three taps around the centre make a three-point polygon; the first lies up and to the
        // left, so north and west of the picked point, which the lat and lng checks at the end
        // rely on.
        tap(map, -60, -60);
        tap(map, 60, -60);
        tap(map, 60, 60);
        assertEquals(3, m.polygon.getPoints().size());
        m.colorPickButton.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The swatch is found by its colour tag; the colour applies to the stroke at full alpha,
        // 0xFF3F51B5.
        dialog.getWindow().getDecorView().findViewWithTag("#3F51B5").performClick();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0xFF3F51B5, m.polygon.getStrokeColor());
        m.saveButton.performClick();

        waitFor("saved", a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // The form maps onto the POST: Cucumber is plant 6, actuator type index 0, SNS-0005 is
        // sensor 5, VLV-0006 is valve 6 and is sent by name too, the location goes as city, and
        // age 12 is sent unchanged as start_offset for a new plant; no activeplant_id marks an
        // add.
        JSONObject p = posts().get(0);
        assertEquals("Cucumber Rows", p.getString("name"));
        assertEquals("6", p.getString("plant_id"));
        assertEquals("0", p.getString("tipe_activeplants"));
        assertEquals("5", p.getString("sensor_id"));
        assertEquals("6", p.getString("valve_id"));
        assertEquals("VLV-0006", p.getString("actuator_name"));
        assertEquals("-6.917500,107.619100", p.getString("city"));
        assertEquals("75", p.getString("area"));
        assertEquals("0.5", p.getString("capground"));
        assertEquals("12", p.getString("start_offset"));
        assertEquals("#3F51B5", p.getString("map_draw_color"));
        assertFalse(p.has("activeplant_id"));
        // drawingcoord is a JSON array in a string, with one lat/lng object per point.
        JSONArray drawing = new JSONArray(p.getString("drawingcoord"));
        assertEquals(3, drawing.length());
        assertTrue(drawing.getJSONObject(0).getDouble("lat") > -6.9175);
        assertTrue(drawing.getJSONObject(0).getDouble("lng") < 107.6191);
        RecyclerView list = home.findViewById(R.id.activePlantsRecycler);
        // One add takes the list from 7 plants to 8.
        waitFor("new plant listed", () -> list.getAdapter().getItemCount() == 8);
    }

    @Test
    public void editActivePlantPrefillsAndPostsIdAndOffset() throws Exception {
        HomeActivity home = syncedHome();
        RecyclerView list = home.findViewById(R.id.activePlantsRecycler);
        // Row 0 is plant 1, Greenhouse Tomatoes.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.moreOptionButton).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.menu_ap_edit));
        // Started for a result, so Home is told when the form returns.
        Intent edit = shadowOf(home).getNextStartedActivityForResult().intent;
        NewActivePlantsActivity a = open(NewActivePlantsActivity.class, edit).get();
        APDetailsFormFragment f = form(a);
        waitFor("prefilled form", () -> f.sNewPlantType.getText().length() > 0);
        assertEquals("Greenhouse Tomatoes", f.tietPlantsName.getText().toString());
        assertEquals("Tomato", f.sNewPlantType.getText().toString());
        assertEquals(f.tipeAct[0], f.sTipeActuator.getText().toString());
        assertEquals("SNS-0001", f.sNewSensors.getText().toString());
        assertEquals("VLV-0001", f.sActuatorID.getText().toString());
        assertEquals("-6.917500,107.619100", f.tietNewAPLocation.getText().toString());
        assertEquals("120", f.tietNewAPArea.getText().toString());
        assertEquals("0.65", f.tietNewAPCGH.getText().toString());
        assertEquals("44", f.tietNewAPAge.getText().toString());
        // In edit mode the plant's own valve VLV-0001 is offered after the free VLV-0006, both
        // behind the Add device row.
        assertEquals("[Add device..., VLV-0006, VLV-0001]", f.valveArray.toString());

        f.tietPlantsName.setText("Tomato House");
        APMapDrawFragment m = nextToMap(a, f);
        // The stored four-point field comes back with its colour, 0xFF5BB710.
        assertEquals(4, m.polygon.getPoints().size());
        assertEquals(0xFF5BB710, m.polygon.getStrokeColor());
        m.saveButton.performClick();
        waitFor("saved", a::isFinishing);
        JSONObject p = posts().get(0);
        assertEquals("1", p.getString("activeplant_id"));
        // Age 44 was shown, yet 14 is posted: the offset is the age on the creation day, so plant
        // 1 was created 30 days ago, and leaving the age unchanged keeps the stored offset.
        assertEquals("14", p.getString("start_offset"));
        assertEquals("1", p.getString("valve_id"));
        assertEquals(4, new JSONArray(p.getString("drawingcoord")).length());
        // Hands the form's result back to Home, whose row 0 must then show the new name.
        shadowOf(home).receiveResult(edit, shadowOf(a).getResultCode(), null);
        waitFor("renamed in the list", () -> {
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
            return row != null && ((TextView) row.itemView.findViewById(R.id.itemAP_name)).getText().toString().equals("Tomato House");
        });
    }

    @Test
    public void checkFormRequiresDevicesPerType() {
        syncedHome();
        APDetailsFormFragment f = form(openForm(-1));
        // Pressing Next on an empty form marks every required field: the text fields say "Can't be
        // empty." and the two type dropdowns say "Please select one.".
        f.nextButton.performClick();
        assertEquals("Can't be empty.", f.tilNewPlantsName.getError().toString());
        assertEquals("Can't be empty.", f.tilNewAPLocation.getError().toString());
        assertEquals("Can't be empty.", f.tilNewAPArea.getError().toString());
        assertEquals("Can't be empty.", f.tilNewAPCGH.getError().toString());
        assertEquals("Can't be empty.", f.tilNewAPAge.getError().toString());
        assertEquals("Please select one.", f.tilNewPlantType.getError().toString());
        assertEquals("Please select one.", f.tilNewTipeActuator.getError().toString());
        f.tietPlantsName.setText("Bed");
        f.tietNewAPLocation.setText("-6.9,107.6");
        f.tietNewAPArea.setText("10");
        f.tietNewAPCGH.setText("0.4");
        f.tietNewAPAge.setText("3");
        pick(f.sNewPlantType, "Rice");
        // Sensor needed by all but the timer (1), valve by all but monitoring (2, 4)
        for (int step = 0; step < 3; step++) {
            // Step 0 has no device picked, step 1 only a sensor, step 2 both; each type passes
            // only once every device field it shows is filled, so type 2 (no valve) passes from
            // step 1, while type 0 passes only at step 2.
            if (step == 1) pick(f.sNewSensors, "SNS-0002");
            if (step == 2) pick(f.sActuatorID, "VLV-0006");
            for (int t = 0; t < 7; t++) {
                pick(f.sTipeActuator, f.tipeAct[t]);
                boolean sensor = t != 1, valve = t != 2 && t != 4;
                assertEquals(sensor ? VISIBLE : GONE, f.tilNewSensors.getVisibility());
                assertEquals(valve ? VISIBLE : GONE, f.tilActuatorID.getVisibility());
                assertEquals("type " + t + " step " + step, step == 2 || (step == 1 && !valve), f.checkForm());
                // A sensor error appears only at step 0 and only for types that show the sensor
                // field; a valve error appears at steps 0 and 1 for types that show the valve
                // field.
                assertEquals(step == 0 && sensor, f.tilNewSensors.getError() != null);
                assertEquals(step < 2 && valve, f.tilActuatorID.getError() != null);
            }
        }
    }

    @Test
    public void valveChoicesArePrunedBehindAddDevice() {
        syncedHome();
        APDetailsFormFragment f = form(openForm(-1));
        // Valves 1 to 5 belong to active plants; only VLV-0006 is free
        assertEquals("[Add device..., VLV-0006]", f.valveArray.toString());
        // The sensor list also starts with an Add device row, so its 7 entries are that row plus
        // the six synced sensors.
        assertEquals("Add device...", f.sensArray.get(0).getSerial());
        assertEquals(7, f.sensArray.size());
        // Row 0 cannot be chosen as a list item; it acts only through its own click, tested at the
        // end.
        assertFalse(f.valvesDataArrayAdapter.isEnabled(0));
        assertTrue(f.valvesDataArrayAdapter.isEnabled(1));
        // Dropping VLV-0006 and the Add device row (id -1) from the original list leaves the five
        // valves already in use.
        List<Valves> used = new ArrayList<>(f.origValveArray);
        used.removeIf(v -> v.getId() == 6 || v.getId() == -1);
        assertEquals(5, used.size());
        // Pruning a list that is already pruned leaves it unchanged.
        f.pruneValve();
        assertEquals("[Add device..., VLV-0006]", f.valveArray.toString());
        // The "Add device..." row's view, reused for a device, shows it plainly and lets the list pick it
        for (ArrayAdapter<?> devices : new ArrayAdapter<?>[]{f.valvesDataArrayAdapter, f.sensorsDataArrayAdapter}) {
            // Row 0's view is passed back as convertView for row 1, so reuse must clear the bold
            // face and the click listener; performClick returns false when no listener is set, and
            // no activity may start.
            TextView reused = (TextView) devices.getView(1, devices.getView(0, null, null), null);
            assertFalse(reused.getTypeface().isBold());
            assertFalse(reused.performClick());
        }
        assertNull(shadowOf(app).getNextStartedActivity());
        // A list holding only valves in use prunes down to the Add device row alone.
        f.valveArray.clear();
        f.valveArray.addAll(used);
        f.pruneValve();
        assertEquals("[Add device...]", f.valveArray.toString());

        View row = f.valvesDataArrayAdapter.getView(0, null, null);
        assertEquals("Add device...", ((TextView) row.findViewById(R.id.list_item_textview)).getText().toString());
        // Clicking the Add device row starts the QR scanner.
        row.performClick();
        assertEquals(QRScannerActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void startOffsetIsTheAgeOnTheCreationDay() {
        syncedHome();
        // Key 4 opens the form in edit mode for Rice Field North.
        APDetailsFormFragment edit = form(openForm(4));
        waitFor("prefilled form", () -> edit.sNewPlantType.getText().length() > 0);
        // Rice Field North: created 45 days ago at age 21
        assertEquals("66", edit.tietNewAPAge.getText().toString());
        // 50 typed now minus the 45 days since creation gives offset 5; in add mode the typed age
        // is posted unchanged as 50.
        edit.tietNewAPAge.setText("50");
        edit.addAP();
        assertEquals("5", edit.params.get("start_offset"));
        assertEquals("4", edit.params.get("activeplant_id"));
        APDetailsFormFragment add = form(openForm(-1));
        add.tietNewAPAge.setText("50");
        add.addAP();
        assertEquals("50", add.params.get("start_offset"));
        assertFalse(add.params.containsKey("activeplant_id"));
    }

    @Test
    public void fewerThanThreePointsAreRefused() throws Exception {
        NewActivePlantsActivity a = openForm(-1);
        // The map page is used without filling the form: sendIt gets empty params and the point
        // -6.9, 107.6 before nextPage shows the map.
        APMapDrawFragment m = (APMapDrawFragment) a.getSupportFragmentManager().findFragmentByTag(PAGE + 1);
        waitFor("map", () -> m.mMap != null);
        m.sendIt(new HashMap<>(), -6.9, 107.6);
        a.nextPage();
        View map = mapView(m);
        tap(map, -60, -60);
        tap(map, 60, -60);
        // With only two points the save is refused with a toast.
        m.saveButton.performClick();
        assertEquals("You need at least 3 points on the map", ShadowToast.getTextOfLatestToast());
        // A tap on a point's marker takes the point away again
        tap(map, 60, 60);
        // The third tap adds a point; tapping at the second point's spot hits its marker and
        // removes it, leaving two points in both the locations list and the polygon.
        assertEquals(3, m.locations.size());
        tap(map, 60, -60);
        assertEquals(2, m.locations.size());
        assertEquals(2, m.polygon.getPoints().size());
        // The toast record is reset so the second refusal is seen as a new toast.
        ShadowToast.reset();
        m.saveButton.performClick();
        assertEquals("You need at least 3 points on the map", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idle();
        // No POST was sent and the activity stays open.
        assertTrue(posts().isEmpty());
        assertFalse(a.isFinishing());
    }

    /** The farmer signed in, with Home's sync done. */
    private HomeActivity syncedHome() {
        HomeActivity home = openHome(new Intent());
        ViewModelProvider p = new ViewModelProvider(home);
        List<LiveData<? extends List<?>>> tables = new ArrayList<>();
        tables.add(p.get(ActivePlantsViewModel.class).getAll());
        tables.add(p.get(PlantsViewModel.class).getAll());
        tables.add(p.get(SensorsViewModel.class).getAll());
        tables.add(p.get(ValvesViewModel.class).getAll());
        // Expected row counts, in the same order as tables: active plants, plants, sensors,
        // valves.
        int[] rows = {7, 7, 6, 6};
        // A LiveData may only load its value while it is observed, so an empty observer is
        // attached to each table before the wait reads getValue.
        for (LiveData<? extends List<?>> t : tables) t.observe(home, x -> { });
        waitFor("sync", () -> {
            for (int i = 0; i < rows.length; i++)
                if (tables.get(i).getValue() == null || tables.get(i).getValue().size() != rows[i]) return false;
            return true;
        });
        settle(); // the last writes' notices too, so no list changes under an opened form
        return home;
    }

    /** NewActivePlantsActivity as Home or the list's menu starts it. */
    private NewActivePlantsActivity openForm(int apKey) {
        // APKey -1 opens an empty add form; a plant's key opens the form in edit mode for that
        // plant, passed inside the "datas" bundle.
        Bundle datas = new Bundle();
        datas.putInt("APKey", apKey);
        Intent intent = new Intent(app, NewActivePlantsActivity.class).putExtra("datas", datas);
        return open(NewActivePlantsActivity.class, intent).get();
    }

    private static APDetailsFormFragment form(NewActivePlantsActivity a) {
        APDetailsFormFragment f = (APDetailsFormFragment) a.getSupportFragmentManager().findFragmentByTag(PAGE + 0);
        // The sensor and valve lists must hold more than their single Add device row before the
        // form counts as loaded.
        waitFor("form lists", () -> !f.APArray.isEmpty() && !f.PDArray.isEmpty() && f.sensArray.size() > 1
                && f.origValveArray != null && f.origValveArray.size() > 1);
        return f;
    }

    private static APMapDrawFragment nextToMap(NewActivePlantsActivity a, APDetailsFormFragment f) {
        APMapDrawFragment m = (APMapDrawFragment) a.getSupportFragmentManager().findFragmentByTag(PAGE + 1);
        // The map is waited for before Next, so the drawing taps that follow have a map to land
        // on; the pager must then be on page 1.
        waitFor("map", () -> m.mMap != null);
        f.nextButton.performClick();
        assertEquals(1, a.viewPager.getCurrentItem());
        return m;
    }

    private static View mapView(APMapDrawFragment m) {
        View map = m.getChildFragmentManager().findFragmentById(R.id.newAPDrawMap).getView();
        // A width above zero means the map has been laid out, so offsets from its centre point at
        // real positions.
        waitFor("map laid out", () -> map.getWidth() > 0);
        return map;
    }

    /** A finger down and up at dx, dy pixels from the map's centre. */
    private static void tap(View map, float dx, float dy) {
        // Offsets are in pixels from the centre, and a positive dy points down the screen, so
        // (-60, -60) is above and to the left.
        float x = map.getWidth() / 2f + dx, y = map.getHeight() / 2f + dy;
        long t = SystemClock.uptimeMillis();
        // Down and up come 50 ms apart at the same point, so they register as a tap rather than a
        // drag.
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Opens the dropdown and taps the row showing the text. */
    private static void pick(AutoCompleteTextView field, String text) {
        // Idling after showDropDown lets the popup list build; the row whose item's toString
        // matches is clicked through performItemClick as a finger would, and a missing row fails
        // the test.
        field.showDropDown();
        shadowOf(Looper.getMainLooper()).idle();
        ListView rows = ShadowListPopupWindow.getLatestListPopupWindow().getListView();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            if (rows.getAdapter().getItem(i).toString().equals(text)) {
                rows.performItemClick(rows.getAdapter().getView(i, null, rows), i, i);
                return;
            }
        }
        fail("No row " + text);
    }

    private static List<JSONObject> posts() throws Exception {
        List<JSONObject> found = new ArrayList<>();
        // Only POSTs count, since the list sync also calls /activeplants.
        for (JSONObject r : requests("/activeplants"))
            if (r.getString("method").equals("POST")) found.add(r.getJSONObject("params"));
        return found;
    }
}
