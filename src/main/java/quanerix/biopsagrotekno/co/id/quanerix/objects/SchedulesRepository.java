/*
 * Syncs calendar events from the server into the schedules table and exposes them as one shared
 * LiveData. fetchFromServer parses each event, queues its insert, collects it into a list and
 * gives that list to the listener; deleteById and insert queue their writes on AppDatabase's write
 * executor, so all three return before the table changes.
 */
package quanerix.biopsagrotekno.co.id.quanerix.objects;

import android.app.Application;

import androidx.lifecycle.LiveData;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;

import quanerix.biopsagrotekno.co.id.quanerix.singletons.AppDatabase;
import quanerix.biopsagrotekno.co.id.quanerix.singletons.DataFetcher;
import quanerix.biopsagrotekno.co.id.quanerix.singletons.VolleyListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SchedulesRepository {
    private final SchedulesDao mSchedulesDao;
    /**
     * Taken once in the constructor, so every getAll() caller observes the same query.
     */
    private final LiveData<List<Schedules>> mAllSchedules;
    RequestQueue volley;

    SchedulesRepository(Application application) {
        AppDatabase db = AppDatabase.getDatabase(application);
        volley = DataFetcher.getVolley(application).requestQueue;
        mSchedulesDao = db.schedulesDao();
        mAllSchedules = mSchedulesDao.getAll();
    }

    LiveData<List<Schedules>> getAll() {
        return mAllSchedules;
    }

    void deleteById(int id) {
        AppDatabase.databaseWriteExecutor.execute(() -> mSchedulesDao.deleteById(id));
    }

    void insert(Schedules schedule) {
        AppDatabase.databaseWriteExecutor.execute(() -> mSchedulesDao.insert(schedule));
    }

    /**
     * The answer carries a status and, when the token is good, the events under "data"; the
     * event's "timestamp" becomes the date.
     */
    void fetchFromServer(String token, final VolleyListener<String, ArrayList<Schedules>> listener) {
        String url = "https://biopsagrotekno.co.id/dashboard/api/v1/schedules?token=" + token;
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, response -> {
            try {
                // A status of "false", as string or JSON boolean, sends the raw response to
                // invalidToken and nothing is stored.
                if (response.getString("status").equals("false")) {
                    listener.invalidToken(response.toString());
                } else {
                    ArrayList<Schedules> scheduleList = new ArrayList<>();
                    JSONArray dataArray = response.getJSONArray("data");
                    // Two events in data give two queued inserts and a two-item list; an empty
                    // array gives no writes and an empty list.
                    for (int i = 0; i < dataArray.length(); i++) {
                        JSONObject data = dataArray.getJSONObject(i);
                        Schedules schedule = new Schedules(data.getInt("id"),
                                data.getString("name"), data.getString("timestamp"));
                        // Queued one event at a time, so each lands in its own transaction rather
                        // than one batch.
                        insert(schedule);
                        scheduleList.add(schedule);
                    }
                    listener.resultSuccess(response.toString(), scheduleList);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, error -> listener.resultFail(error));
        volley.add(request);
    }
}
