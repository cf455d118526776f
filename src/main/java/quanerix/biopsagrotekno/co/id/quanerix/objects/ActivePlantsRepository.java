/*
 * Connects the activeplants DAO with a Volley request to the server. Reads pass straight through
 * as LiveData, while writes are queued on AppDatabase.databaseWriteExecutor and run later off the
 * calling thread. fetchFromServer turns each JSON object in the response into an ActivePlants,
 * queues its insert, collects it, and then reports the whole list through the listener.
 */
package quanerix.biopsagrotekno.co.id.quanerix.objects;

import android.app.Application;
import android.content.Context;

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

public class ActivePlantsRepository {

    private final ActivePlantsDao mActivePlantsDao;
    private final LiveData<List<ActivePlants>> mAllActivePlants;
    RequestQueue volley;
    Context context;

    ActivePlantsRepository(Application application) {
        AppDatabase db = AppDatabase.getDatabase(application);
        volley = DataFetcher.getVolley(application).requestQueue;
        mActivePlantsDao = db.activePlantsDao();
        mAllActivePlants = mActivePlantsDao.getAll();
        context = application;
    }

    // Room executes all queries on a separate thread.
    // Observed LiveData will notify the observer when the data has changed.
    LiveData<List<ActivePlants>> getAll() {
        // Each call gets a new LiveData with its own statement from the DAO; the view model calls
        // this once and keeps the result.
        return mActivePlantsDao.getAll();
    }

    LiveData<ActivePlants> getById(int id) {
        return mActivePlantsDao.getById(id);
    }

    void clear() {
        // Returns at once; the delete runs later on the write executor, so a read made right after
        // may still see the old rows.
        AppDatabase.databaseWriteExecutor.execute(() -> {
            mActivePlantsDao.clear();
        });
    }

    void deleteById(int id) {
        AppDatabase.databaseWriteExecutor.execute(() -> {
            mActivePlantsDao.deleteById(id);
        });
    }

    void insert(ActivePlants activePlants) {
        AppDatabase.databaseWriteExecutor.execute(() -> {
            mActivePlantsDao.insert(activePlants);
        });
    }

    void fetchFromServer(String token, final VolleyListener<String, ArrayList<ActivePlants>> returnedListener) {
        String url = "https://agro-dashboard.example/dashboard/api/v1/activeplants?token=" + token;
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, response -> {
            try {
                // A JSON boolean false also matches here, because getString turns it into the text
                // false.
                if (response.getString("status").equals("false")) {
                    returnedListener.invalidToken(response.toString());
                }
                else {
                    ArrayList<ActivePlants> plantList = new ArrayList<>();
                    JSONArray dataArray = response.getJSONArray("data");
                    for (int i = 0; i < dataArray.length(); i++) {
                        JSONObject data = dataArray.getJSONObject(i);
                        // Builds a resource name from plant_id, so plant_id 3 looks up drawable
                        // plant_3; getIdentifier returns 0 when no such drawable exists, and that
                        // 0 is stored as imageId.
                        int plantImageId = context.getResources().getIdentifier(
                                "@drawable/plant_" + data.getString("plant_id"), null, context.getPackageName());
                        // A missing or non-numeric sensor_id or valve_id falls back to -1; every
                        // other key goes through a getter that throws JSONException when the key
                        // is absent.
                        ActivePlants activePlants = new ActivePlants(data.getString("name"), data.getInt("plant_id"),
                                data.getInt("id"), data.getInt("area"), data.getDouble("capground"),
                                data.getString("created_at"), data.optInt("sensor_id", -1), data.getInt("tipe_activeplants"), plantImageId,
                                data.getString("actuator_name"), data.getString("city"), data.getString("drawingcoord"),
                                data.getInt("is_sensor_active"), data.getInt("age"), data.getString("map_draw_color"),
                                data.optInt("valve_id", -1));
                        // Each insert is queued separately and returns immediately, so
                        // resultSuccess can fire before the rows are written.
                        insert(activePlants);
                        plantList.add(activePlants);
                    }
                    returnedListener.resultSuccess(response.toString(), plantList);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, error -> returnedListener.resultFail(error));
        volley.add(request);
    }
}
