/*
 * Sits between PlantsViewModel, the local plants table and the server. Reads come straight from
 * PlantsDao as LiveData. Writes are queued on AppDatabase's shared write executor, so the calling
 * thread returns at once. fetchFromServer downloads plants over Volley and queues each one for
 * storage. The all-plants LiveData is created once in the constructor and shared by every getAll
 * caller.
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

public class PlantsRepository {

    /**
     * Volley queue taken from the DataFetcher holder; requests added to it run asynchronously and
     * their callbacks fire later.
     */
    RequestQueue volley;

    private final PlantsDao mPlantsDao;
    private final LiveData<List<Plants>> mAllPlants;

    PlantsRepository(Application application) {
        AppDatabase db = AppDatabase.getDatabase(application);
        volley = DataFetcher.getVolley(application).requestQueue;
        mPlantsDao = db.plantsDao();
        // Created once here, so every getAll caller observes the same LiveData and the same query.
        mAllPlants = mPlantsDao.getAll();
    }

    LiveData<List<Plants>> getAll() {
        return mAllPlants;
    }

    LiveData<Plants> getById(int id) {
        return mPlantsDao.getById(id);
    }

    /**
     * Returns at once. The delete runs later on the write executor, and observers of getAll see it
     * through table invalidation.
     */
    void clear() {
        AppDatabase.databaseWriteExecutor.execute(mPlantsDao::clear);
    }

    void deleteById(int id) {
        AppDatabase.databaseWriteExecutor.execute(() -> mPlantsDao.deleteById(id));
    }

    /**
     * Queues a single insert. A plant whose id is already stored replaces the old row, because the
     * DAO inserts with replace on conflict.
     */
    void insert(Plants plant) {
        AppDatabase.databaseWriteExecutor.execute(() -> mPlantsDao.insert(plant));
    }

    /**
     * Fetches plants, queues each one for local insert, then reports the parsed list. The token is
     * sent in the query string. Network errors go to the listener's resultFail.
     */
    void fetchFromServer(String token, final VolleyListener<String, ArrayList<Plants>> listener) {
        String url = "https://agri.example/dashboard/api/v1/plants?token="+token;

        final JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET, url, null,
                response -> {
                    try {
                        ArrayList<Plants> plantsList = new ArrayList<>();
                        // An empty array gives an empty list and still reaches resultSuccess.
                        for(int i = 0; i < response.length(); i++) {
                            JSONObject object = response.getJSONObject(i);
                            // missing optional fields default to -1
                            Plants plants = new Plants();
                            // name and id use the throwing getters. An element without either ends
                            // the whole parse in the catch block, and plants already queued for
                            // insert by then stay queued.
                            plants.setName(object.getString("name"));
                            plants.setId(object.getInt("id"));
                            plants.setAge1(object.optInt("umur1", -1));
                            plants.setAge2(object.optInt("umur2", -1));
                            plants.setAge3(object.optInt("umur3", -1));
                            plants.setAge4(object.optInt("umur4", -1));
                            plants.setKc1(object.optDouble("kc1", -1));
                            plants.setKc2(object.optDouble("kc2", -1));
                            plants.setKc3(object.optDouble("kc3", -1));
                            plants.setKc4(object.optDouble("kc4", -1));
                            plants.setMinimumTemperature(object.optInt("tmin", -1));
                            plants.setMaximumTemperature(object.optInt("tmax", -1));
                            plants.setMinimumHumidity(object.optInt("hmin", -1));
                            plants.setMaximumHumidity(object.optInt("hmax", -1));
                            plants.setMinimumLightIntensity(object.optInt("imin", -1));
                            plants.setMaximumLightIntensity(object.optInt("imax", -1));
                            plants.setMinimumHarvestingTime(object.optInt("panenmin", -1));
                            plants.setMaximumHarvestingTime(object.optInt("panenmax", -1));
                            // insert only queues the write, so resultSuccess below can run before
                            // these rows reach the database.
                            insert(plants);
                            plantsList.add(plants);
                        }
                        // Passes the raw JSON text along with the parsed list.
                        listener.resultSuccess(response.toString(), plantsList);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                },
                error -> listener.resultFail(error)
        );
        volley.add(request);
    }
}
