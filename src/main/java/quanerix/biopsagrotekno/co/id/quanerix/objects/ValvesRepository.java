/*
 * Stores valve records in the local database and refreshes them from a remote JSON API. Reads
 * return LiveData straight from the DAO. Writes are queued on the shared database write executor,
 * so they run off the calling thread. A server fetch turns each JSON object into a Valves, queues
 * its insert and reports the list to a VolleyListener.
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

public class ValvesRepository {
    private final ValvesDao mValvesDao;
    private final LiveData<List<Valves>> mAllValves;
    RequestQueue volley;

    /**
     * Gets the shared database and the process-wide Volley queue, and builds the all-valves
     * LiveData once, so every caller of getAll observes the same instance.
     */
    ValvesRepository(Application application) {
        AppDatabase db = AppDatabase.getDatabase(application);
        volley = DataFetcher.getVolley(application).requestQueue;
        mValvesDao = db.valvesDao();
        mAllValves = mValvesDao.getAll();
    }

    LiveData<List<Valves>> getAll() {
        return mAllValves;
    }

    LiveData<Valves> getById(int id) {
        return mValvesDao.getById(id);
    }

    void clear() {
        AppDatabase.databaseWriteExecutor.execute(mValvesDao::clear);
    }

    void deleteById(int id) {
        AppDatabase.databaseWriteExecutor.execute(() -> mValvesDao.deleteById(id));
    }

    void insert(Valves valve) {
        AppDatabase.databaseWriteExecutor.execute(() -> mValvesDao.insert(valve));
    }

    /**
     * The token is appended to the query string without encoding. Each array element must have
     * every listed key with a matching type, or getInt/getString throws JSONException. The catch
     * only prints the trace, so the listener gets no callback, yet inserts already queued for
     * earlier elements still run. Network errors go to resultFail.
     */
    void fetchFromServer(String token, final VolleyListener<String,ArrayList<Valves>> listener) {
        String apiUrl = "https://valvehub.example/dashboard/api/v1/valves?token=" + token;
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.GET, apiUrl, null, response -> {
            try {
                ArrayList<Valves> listValves = new ArrayList<>();
                for (int i = 0; i < response.length(); i++) {
                    JSONObject object = response.getJSONObject(i);
                    Valves valves = new Valves(
                            object.getInt("id"),
                            object.getInt("user_id"),
                            object.getString("serial"),
                            object.getString("password"),
                            object.getString("type"),
                            object.getString("created_at"),
                            object.getString("updated_at"));
                    // Because insert is asynchronous, rows may not be stored yet when
                    // resultSuccess fires.
                    insert(valves);
                    listValves.add(valves);
                }
                listener.resultSuccess(response.toString(), listValves);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, error -> listener.resultFail(error));
        volley.add(jsonArrayRequest);
    }
}
