/*
 * Robolectric tests of the weather screen opened after Home has synced seven active plants. It
 * starts on the first plant and shows current weather plus an eight-row forecast for the nearest
 * place. Choosing another plant fetches both again for that plant's coordinates. A missing wind
 * direction shows N/A, and a failed weather request gives a toast and hides the progress bar.
 * shown() joins temperature, cloudiness, wind direction, wind speed and the first forecast
 * description into one line for each test to compare.
 */
package quanerix.biopsagrotekno.co.id.quanerix;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubs.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class WeatherTest extends AppTestBase {


    /** Waits for the nearest place's current weather and forecast; returns the weather with the forecast's first row. */
    static String shown(WeatherPredictionActivity w, String place) {
        RecyclerView rv = w.findViewById(R.id.weatherRecycler);
        // the two replies come in either order
        settle();
        // Waits until the place name is shown and the first forecast row has been laid out.
        waitFor(place, () -> text(w.drawer, R.id.weatherPredictionCityName).equals(place)
                && rv.getAdapter() != null && rv.findViewHolderForAdapterPosition(0) != null);
        assertEquals(8, rv.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, w.findViewById(R.id.weatherprediction_hourlycard).getVisibility());
        return text(w.drawer, R.id.weatherTemperature) + " " + text(w.drawer, R.id.weatherCloudiness) + " "
                + text(w.drawer, R.id.weatherWindDir) + " " + text(w.drawer, R.id.weatherWindSpeed) + " "
                + text(rv.findViewHolderForAdapterPosition(0).itemView, R.id.weatherDescription);
    }

    /** As the dashboard's drawer opens it, after Home's sync: the first active plant, in Bandung. */
    WeatherPredictionActivity openWeather() {
        HomeActivity home = openHome(new Intent());
        ActivePlantsFragment l = activePlantsTab(home);
        // The screen is opened only after the profile and all seven active plants have loaded.
        waitFor("sync", () -> l.profile != null && l.APArray.size() == 7);
        return open(WeatherPredictionActivity.class, new Intent(app, WeatherPredictionActivity.class)).get();
    }

    @Test
    public void weatherOfChosenActivePlant() throws Exception {
        WeatherPredictionActivity w = openWeather();
        assertEquals("24.6 °C 40.0 % 250.0 ° 2.1 m/s broken clouds", shown(w, "Bandung"));
        assertEquals("Greenhouse Tomatoes", w.APSpinner.getText().toString());
        assertEquals("Dewi Lestari", w.tvHeaderTitle.getText().toString());

        // Corn Field lies near Malang
        w.APSpinner.showDropDown();
        waitFor("drop-down", () -> w.APSpinner.isPopupShowing());
        // List position 4 is Corn Field.
        w.APSpinner.setListSelection(4);
        w.APSpinner.performCompletion();
        assertEquals("Corn Field", w.APSpinner.getText().toString());
        assertEquals("27.3 °C 20.0 % 120.0 ° 3.4 m/s clear sky", shown(w, "Malang"));
        // The second forecast request carries Corn Field's coordinates with six decimals.
        assertTrue(requests("/data/2.5/forecast").get(1).getString("query").contains("lat=-7.966600&lon=112.632600"));
    }

    @Test
    public void weatherWithoutWindDirectionOrReplyStopsWaiting() throws Exception {
        // Removes wind_deg from the first place in the seed before the screen opens.
        seed(s -> s.getJSONArray("places").getJSONObject(0).remove("wind_deg"));
        WeatherPredictionActivity w = openWeather();
        assertEquals("24.6 °C 40.0 % N/A 2.1 m/s broken clouds", shown(w, "Bandung"));
        assertEquals(View.GONE, w.progressBar.getVisibility());

        StubServer.failRequestsTo("/data/2.5/weather");
        // With the weather endpoint failing, a refresh for a latitude,longitude pair must still
        // end the wait.
        w.updateData("-6.9175,107.6191");
        waitFor("error", () -> "Failed to Fetch Data. Check your network.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, w.progressBar.getVisibility());
    }
}
