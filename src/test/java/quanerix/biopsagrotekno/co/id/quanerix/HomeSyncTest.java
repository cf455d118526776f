/*
 * Checks Home's sync of server data into the local tables and its tabs. rows() reads one text per
 * laid-out row, and serverCall() changes server state directly, not through the app, so a later
 * pull-to-refresh has to notice the change. Other tests cover a plant with no location on the map,
 * syncs whose fetches fail, and opening straight onto the schedules tab.
 */
package quanerix.biopsagrotekno.co.id.quanerix;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.maps.GoogleMap;

import org.junit.Test;

import java.lang.reflect.Field;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import quanerix.biopsagrotekno.co.id.quanerix.helper.MainDataUpdaterHelper;
import quanerix.biopsagrotekno.co.id.quanerix.objects.ActivePlants;
import quanerix.biopsagrotekno.co.id.quanerix.objects.ActivePlantsViewModel;
import stubs.StubServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class HomeSyncTest extends AppTestBase {

    /**
     * Only rows the list has laid out are read, so rows that are off screen are left out.
     */
    static List<String> rows(RecyclerView list, int textId) {
        List<String> found = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            found.add(((TextView) list.getChildAt(i).findViewById(textId)).getText().toString());
        return found;
    }

    static void serverCall(String pathAndQuery) throws Exception {
        // Opening and closing the stream is enough to send the request; the body is not read.
        new URL("https://web.example/dashboard/api/v1/" + pathAndQuery).openStream().close();
    }

    // Sync fills the Active Plants tab; a swipe re-fetches and drops a plant the server ended
    @Test
    public void syncListsActivePlantsAndSwipeDropsOnesTheServerEnded() throws Exception {
        HomeActivity home = openHome(new Intent());
        RecyclerView list = home.findViewById(R.id.activePlantsRecycler);
        // Also waits until no name is empty, since a row can be laid out before its text is bound.
        waitFor("7 active plants", () -> rows(list, R.id.itemAP_name).size() == 7
                && !rows(list, R.id.itemAP_name).contains(""));
        List<String> names = rows(list, R.id.itemAP_name);
        assertTrue(names.contains("Lettuce Bed") && names.contains("Strawberry Terrace"));
        // Trial Plot and Old Seedbed are seeded but must not appear in the list.
        assertFalse(names.contains("Trial Plot") || names.contains("Old Seedbed"));
        // The sync sends the signed-in token as a request parameter.
        assertEquals("tok-farmer", requests("/activeplants").get(0).getJSONObject("params").getString("token"));

        // Deactivates plant 3 on the server only, so the list still shows it until the swipe
        // fetches again.
        serverCall("deactivateactiveplant?token=tok-farmer&activeplant_id=3");
        pullToRefresh(home.findViewById(R.id.swipeRefreshAP));
        waitFor("Lettuce Bed gone", () -> rows(list, R.id.itemAP_name).size() == 6);
        assertFalse(rows(list, R.id.itemAP_name).contains("Lettuce Bed"));
        // The second /activeplants request is the one the swipe made.
        assertEquals(2, requests("/activeplants").size());
    }

    // A plant stored without a location stays off the map, the others stay on it
    @Test
    public void plantWithoutLocationIsLeftOffTheMap() throws Exception {
        HomeActivity home = openHome(new Intent());
        ActivePlantsFragment l = activePlantsTab(home);
        waitFor("synced map", () -> l.mMap != null && l.APArray.size() == 7);
        settle();
        // Inserted straight into the local view model with an empty location string, so the map
        // must skip it while still counting it in APArray.
        new ViewModelProvider(home).get(ActivePlantsViewModel.class).insert(new ActivePlants("Seed Trays", 1, 99, 10, 0.5,
                "", -1, 2, 0, "", "", "[]", 0, 1, "#5BB710", -1));
        waitFor("eighth plant", () -> l.APArray.size() == 8);
        Field markers = GoogleMap.class.getDeclaredField("markers");
        markers.setAccessible(true);
        // Seven markers for eight plants shows that the plant without a location got no marker.
        assertEquals(7, ((List<?>) markers.get(l.mMap)).size());
    }

    // A sync whose fetches fail still ends and says so; two syncs at once each end once
    @Test
    public void syncEndsWhenFetchesFail() throws Exception {
        HomeActivity home = openHome(new Intent());
        settle();
        // With all three fetches failing, each of the two concurrent helpers must call its
        // listener exactly once, counted in done[0] and done[1].
        for (String path : new String[]{"/activeplants", "/plants", "/valves"}) StubServer.failRequestsTo(path);
        int[] done = new int[2];
        MainDataUpdaterHelper first = new MainDataUpdaterHelper(), second = new MainDataUpdaterHelper();
        first.setlistener(() -> done[0]++);
        second.setlistener(() -> done[1]++);
        first.update(home);
        second.update(home);
        settle();
        assertArrayEquals(new int[]{1, 1}, done);
    }

    // Extra NavigationTab 2 opens the schedules tab with the synced schedules
    @Test
    public void navigationTabTwoOpensSchedules() {
        // The NavigationTab extra 2 selects pager page 2 when Home opens.
        HomeActivity home = openHome(new Intent().putExtra("NavigationTab", 2));
        assertEquals(2, ((ViewPager) home.findViewById(R.id.fragmentContainer_home)).getCurrentItem());
        RecyclerView list = home.findViewById(R.id.schedulingRecycler);
        waitFor("schedules", () -> rows(list, R.id.itemScheduling_Task).size() == 2);
        assertEquals("Apply fertilizer to tomatoes", rows(list, R.id.itemScheduling_Task).get(0));
        // With schedules present, the empty-state text stays hidden.
        assertEquals(View.GONE, home.findViewById(R.id.tvEmptySchedules).getVisibility());
    }
}
