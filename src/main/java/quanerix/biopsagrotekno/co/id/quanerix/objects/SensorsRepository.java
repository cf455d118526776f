/*
 * Keeps a local sensors table in step with the server. The constructor takes the shared Room
 * database and the shared Volley queue, and getAll hands out one LiveData that Room refreshes
 * after each write. fetchFromServer downloads the sensor list, queues an insert for each parsed
 * record and then reports the list to the caller. Inserts and deletes are handed to the shared
 * write executor, so they finish after the calling method has returned.
 */
package quanerix.biopsagrotekno.co.id.quanerix.objects;

import android.app.Application;

import androidx.lifecycle.LiveData;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonArrayRequest;

import quanerix.biopsagrotekno.co.id.quanerix.singletons.AppDatabase;
import quanerix.biopsagrotekno.co.id.quanerix.singletons.DataFetcher;
import quanerix.biopsagrotekno.co.id.quanerix.singletons.VolleyListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Room DAO access plus a Volley queue for sensor records; writes run on
 * AppDatabase.databaseWriteExecutor.
 */
public class SensorsRepository {
    private final SensorsDao mSensorsDao;
    private final LiveData<List<Sensors>> mAllSensors;
    /**
     * Request queue shared through DataFetcher; fetch requests are added to it rather than to a
     * queue of this repository's own.
     */
    RequestQueue volley;

    SensorsRepository(Application application) {
        AppDatabase db = AppDatabase.getDatabase(application);
        volley = DataFetcher.getVolley(application).requestQueue;
        mSensorsDao = db.sensorsDao();
        // Read once here, so every caller of getAll observes the same LiveData instance.
        mAllSensors = mSensorsDao.getAll();
    }

    LiveData<List<Sensors>> getAll() {
        return mAllSensors;
    }

    void deleteById(int id) {
        AppDatabase.databaseWriteExecutor.execute(() -> mSensorsDao.deleteById(id));
    }

    void insert(Sensors sensor) {
        AppDatabase.databaseWriteExecutor.execute(() -> mSensorsDao.insert(sensor));
    }

    /**
     * Same answer shape as the valves list: a JSON array of device objects.
     */
    void fetchFromServer(String token, final VolleyListener<String,ArrayList<Sensors>> listener) {
        // The token is appended as given, without URL encoding, so a caller passes it in a form
        // that can stand in a query string.
        String apiUrl = "https://valvehub.example/dashboard/api/v1/sensors?token=" + token;
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.GET, apiUrl, null, response -> {
            try {
                ArrayList<Sensors> listSensors = new ArrayList<>();
                // An empty array gives an empty list and still reaches resultSuccess.
                for (int i = 0; i < response.length(); i++) {
                    JSONObject object = response.getJSONObject(i);
                    // Server keys are snake_case (user_id, created_at) and are passed by position
                    // to the constructor; getInt or getString throws JSONException when a key is
                    // absent, which ends the loop.
                    Sensors sensors = new Sensors(
                            object.getInt("id"),
                            object.getInt("user_id"),
                            object.getString("serial"),
                            object.getString("password"),
                            object.getString("type"),
                            object.getString("created_at"),
                            object.getString("updated_at"));
                    // Each insert is queued as soon as its record is parsed, so records before a
                    // malformed one are still written even when the catch below is reached.
                    insert(sensors);
                    listSensors.add(sensors);
                }
                listener.resultSuccess(response.toString(), listSensors);
            } catch (JSONException e) {
                // On a parse failure neither resultSuccess nor resultFail is called; the caller
                // hears nothing.
                e.printStackTrace();
            }
        }, error -> listener.resultFail(error));
        // The request runs asynchronously, so both callbacks fire later through Volley and never
        // before fetchFromServer returns.
        volley.add(jsonArrayRequest);
    }
}
