/*
 * Checks deleting an active plant from the Home list. Each attempt opens the row's popup menu,
 * picks Delete and answers the confirm dialog. Declining must send no deactivate request and keep
 * the row; accepting posts activeplant_id and is_active 0 and removes the row. With an expired
 * token the request leads to the sign-in screen and the row stays. openList sets the home and list
 * fields that row() then reads.
 */
package quanerix.biopsagrotekno.co.id.quanerix;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DeleteActivePlantTest extends AppTestBase {
    HomeActivity home;
    RecyclerView list;

    void openList() {
        home = openHome(new Intent());
        list = home.findViewById(R.id.activePlantsRecycler);
        waitFor("synced active plants", () -> row("Chili Drip Line") != null);
    }

    /**
     * Scans only the children the list has laid out, so a row scrolled out of view is reported as
     * null just like a deleted one; returns the first child whose name matches.
     */
    View row(String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i);
            if (name.equals(((TextView) v.findViewById(R.id.itemAP_name)).getText().toString())) return v;
        }
        return null;
    }

    // Picks Delete in the row's popup menu and answers the confirm dialog
    void delete(View menuSource, boolean longPress, int answer) {
        // A long press on the card and a click on the more-options button both open the same menu;
        // the main looper is idled at the end so the dialog's work runs before the caller checks.
        if (longPress) menuSource.performLongClick();
        else menuSource.performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.menu_ap_delete));
        ShadowAlertDialog.getLatestAlertDialog().getButton(answer).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void deleteAfterConfirmRemovesRow() throws Exception {
        openList();
        delete(row("Chili Drip Line").findViewById(R.id.parentCardAP), true, AlertDialog.BUTTON_NEGATIVE);
        assertTrue(requests("/deactivateactiveplant").isEmpty());
        assertNotNull(row("Chili Drip Line"));

        delete(row("Chili Drip Line").findViewById(R.id.moreOptionButton), false, AlertDialog.BUTTON_POSITIVE);
        waitFor("row gone", () -> row("Chili Drip Line") == null);
        JSONObject sent = requests("/deactivateactiveplant").get(0).getJSONObject("params");
        // Chili Drip Line is active plant 2; removing it takes the list from 7 rows to 6.
        assertEquals("2", sent.getString("activeplant_id"));
        assertEquals("0", sent.getString("is_active"));
        assertEquals(6, list.getAdapter().getItemCount());
    }

    @Test
    public void expiredTokenOnDeleteOpensSignIn() {
        openList();
        // Signing in with the expired token after the list has loaded makes only the delete
        // request fail.
        signIn("expired");
        delete(row("Lettuce Bed").findViewById(R.id.moreOptionButton), false, AlertDialog.BUTTON_POSITIVE);
        waitFor("sign-in screen", () -> home.isFinishing());
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertNotNull(row("Lettuce Bed"));
    }
}
