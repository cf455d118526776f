/*
 * Tests creating, editing and deleting calendar schedules from the list Home shows when started
 * with NavigationTab 2, and what happens when the saved token has expired. openSchedules waits
 * until the synced rows include Harvest lettuce. After that, row finds an item by its task text,
 * and rowMenu opens that item's popup menu and picks an entry. NewScheduleDialog is found by its
 * fragment tag, its form is filled and saved, and the tests read the params sent to /calendar or
 * /deactivatecalendar.
 */
package quanerix.biopsagrotekno.co.id.quanerix;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ScheduleTest extends AppTestBase {
    /**
     * Set by openSchedules, which row and dialog depend on, so each test calls it first.
     */
    HomeActivity home;
    RecyclerView list;

    void openSchedules() {
        home = openHome(new Intent().putExtra("NavigationTab", 2));
        list = home.findViewById(R.id.schedulingRecycler);
        waitFor("synced schedules", () -> row("Harvest lettuce") != null);
    }

    /**
     * Searches only the rows currently attached as children, so a row scrolled off screen reads as
     * absent; gives null when no task text matches.
     */
    View row(String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i);
            if (name.equals(((TextView) v.findViewById(R.id.itemScheduling_Task)).getText().toString())) return v;
        }
        return null;
    }

    void rowMenu(String name, int item, boolean longPress) {
        // A long press on the card and a tap on the more-options button both lead to the popup
        // menu, so either path can be tested.
        if (longPress) row(name).findViewById(R.id.parentCardScheduling).performLongClick();
        else row(name).findViewById(R.id.moreOptionButton).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // Fires the menu's click listener directly with the chosen item instead of tapping the
        // shown menu, then idles so its action runs.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
        shadowOf(Looper.getMainLooper()).idle();
    }

    NewScheduleDialog dialog() {
        // Null once the dialog has been dismissed, which the save and close checks rely on.
        return (NewScheduleDialog) home.getSupportFragmentManager().findFragmentByTag(NewScheduleDialog.TAG);
    }

    /**
     * Depth-first search of the calendar's views for the day cell showing the given date; gives
     * null when that date is not on the displayed page.
     */
    static View day(View v, CalendarDay date) throws Exception {
        if (v instanceof CheckedTextView) {
            // The cell's concrete class is only known at run time, so getDate is looked up by
            // reflection.
            java.lang.reflect.Method m = v.getClass().getMethod("getDate");
            m.setAccessible(true);
            return date.equals(m.invoke(v)) ? v : null;
        }
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = day(((ViewGroup) v).getChildAt(i), date);
                if (found != null) return found;
            }
        return null;
    }

    @Test
    public void newScheduleIsSentAndListed() throws Exception {
        openSchedules();
        home.findViewById(R.id.homeAddButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View form = dialog().getView();
        form.findViewById(R.id.saveNewScheduleButton).performClick();
        // Saving with an empty name sets this error on the name field.
        assertEquals("Can't be empty.", ((TextInputLayout) form.findViewById(R.id.tilNewScheduleName)).getError().toString());

        ((EditText) form.findViewById(R.id.newEventName)).setText("Prune chili");
        ((CheckBox) form.findViewById(R.id.roleWorkerCheckbox)).setChecked(true);
        MaterialCalendarView calendar = form.findViewById(R.id.newEventCalendar);
        // Moving to the next month puts the picked day, the 15th, on the displayed page and after
        // today.
        calendar.goToNext();
        shadowOf(Looper.getMainLooper()).idle();
        LocalDate pick = LocalDate.now().plusMonths(1).withDayOfMonth(15);
        // This CalendarDay.from takes a zero-based month, so one is subtracted from getMonthValue;
        // for example, March, value 3, becomes 2.
        day(calendar, CalendarDay.from(pick.getYear(), pick.getMonthValue() - 1, 15)).performClick();
        form.findViewById(R.id.saveNewScheduleButton).performClick();

        waitFor("new schedule listed", () -> row("Prune chili") != null);
        // The row shows the date in the default locale as the full weekday, two-digit day, full
        // month name and year.
        assertEquals(pick.format(DateTimeFormatter.ofPattern("EEEE, dd MMMM yyyy", Locale.getDefault())),
                ((TextView) row("Prune chili").findViewById(R.id.itemScheduling_Date)).getText().toString());
        JSONObject sent = requests("/calendar").get(0).getJSONObject("params");
        assertEquals("Prune chili", sent.getString("name"));
        // The timestamp sent is the picked date in ISO form followed by 00:00:00.
        assertEquals(pick + " 00:00:00", sent.getString("timestamp"));
        // Role flags go as "1" or "0", and only the worker box was ticked.
        assertEquals("1", sent.getString("role_worker"));
        assertEquals("0", sent.getString("role_user"));
        // A new schedule is sent with a null calendar_id, while the edit test sends an existing
        // id.
        assertTrue(sent.isNull("calendar_id"));
        // A successful save closes the dialog.
        assertNull(dialog());
    }

    @Test
    public void editScheduleIsPrefilledAndSent() throws Exception {
        openSchedules();
        rowMenu("Harvest lettuce", R.id.menu_ap_edit, false);
        View form = dialog().getView();
        EditText name = form.findViewById(R.id.newEventName);
        assertEquals("Harvest lettuce", name.getText().toString());
        LocalDate due = LocalDate.now().plusDays(10);
        // The calendar is prefilled with the row's due date, ten days from today, with the month
        // again zero-based.
        assertEquals(CalendarDay.from(due.getYear(), due.getMonthValue() - 1, due.getDayOfMonth()),
                ((MaterialCalendarView) form.findViewById(R.id.newEventCalendar)).getSelectedDate());

        name.setText("Harvest all lettuce");
        form.findViewById(R.id.saveNewScheduleButton).performClick();
        waitFor("renamed row", () -> row("Harvest all lettuce") != null);
        JSONObject sent = requests("/calendar").get(0).getJSONObject("params");
        // The edit sends the existing calendar_id 2 and the unchanged due date.
        assertEquals("2", sent.getString("calendar_id"));
        assertEquals(due + " 00:00:00", sent.getString("timestamp"));
        // The old name is gone, so the row was replaced rather than duplicated.
        assertNull(row("Harvest lettuce"));
    }

    @Test
    public void deleteScheduleAfterConfirm() throws Exception {
        openSchedules();
        rowMenu("Harvest lettuce", R.id.menu_ap_delete, true);
        // Pressing the negative button cancels, so no deactivate request may be sent.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(requests("/deactivatecalendar").isEmpty());

        // The second attempt uses the more-options button instead of a long press.
        rowMenu("Harvest lettuce", R.id.menu_ap_delete, false);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor("row gone", () -> row("Harvest lettuce") == null);
        assertEquals("https", requests("/deactivatecalendar").get(0).getString("scheme"));
        JSONObject sent = requests("/deactivatecalendar").get(0).getJSONObject("params");
        assertEquals("2", sent.getString("calendar_id"));
        // Deletion is sent as is_active 0 to /deactivatecalendar.
        assertEquals("0", sent.getString("is_active"));
        // Only the chosen row is removed; the other synced schedule stays.
        assertTrue(row("Apply fertilizer to tomatoes") != null);
    }

    @Test
    public void expiredTokenOpensSignIn() {
        openSchedules();
        // Later requests carry the token "expired", and both the dialog's save and the delete
        // below must lead to the sign-in screen.
        signIn("expired");
        home.findViewById(R.id.homeAddButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View form = dialog().getView();
        ((EditText) form.findViewById(R.id.newEventName)).setText("Water seedlings");
        form.findViewById(R.id.saveNewScheduleButton).performClick();
        waitFor("sign-in screen from the dialog", () -> signInStarted());
        // Clicking the ImageButtons in the dialog's toolbar must close the dialog, as asserted
        // next.
        ViewGroup bar = form.findViewById(R.id.toolbar);
        for (int i = 0; i < bar.getChildCount(); i++)
            if (bar.getChildAt(i) instanceof ImageButton) bar.getChildAt(i).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(dialog());

        rowMenu("Harvest lettuce", R.id.menu_ap_delete, false);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Deleting from the list also makes Home finish after it starts sign-in.
        waitFor("sign-in screen from the list", () -> signInStarted() && home.isFinishing());
    }

    boolean signInStarted() {
        // getNextStartedActivity consumes the intent it returns, so each poll sees the next one,
        // or null when Home started nothing more.
        Intent next = shadowOf(home).getNextStartedActivity();
        return next != null && next.getComponent().getClassName().equals(MainActivity.class.getName());
    }
}
