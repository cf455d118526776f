/*
 * Keeps the one stored profile in step with the server. The constructor opens the shared database
 * and Volley queue and takes a single LiveData from ProfileDao that get() hands to every caller.
 * fetchFromServer asks for the user behind a token, stores the parsed Profile through insert and
 * then tells the listener.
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

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileRepository {
    private final AppDatabase mDb;
    private final ProfileDao mProfileDao;
    /**
     * Built once so all observers share one query rather than each starting its own.
     */
    private final LiveData<Profile> mProfile;
    RequestQueue volley;

    ProfileRepository(Application application) {
        mDb = AppDatabase.getDatabase(application);
        volley = DataFetcher.getVolley(application).requestQueue;
        mProfileDao = mDb.profileDao();
        mProfile = mProfileDao.get();
    }

    LiveData<Profile> get() {
        return mProfile;
    }

    /**
     * Clears and inserts in one transaction, so the table keeps only this profile and observers
     * never see it empty in between.
     */
    void insert(Profile profile) {
        // Queued on the write executor, so this returns before anything is written.
        AppDatabase.databaseWriteExecutor.execute(() -> mDb.runInTransaction(() -> {
            mProfileDao.clear();
            mProfileDao.insert(profile);
        }));
    }

    /**
     * The same profile endpoint MainActivity checks the saved token with; the user is under "data".
     */
    void fetchFromServer(String token, final VolleyListener<String, Profile> listener) {
        String url = "https://greenfield.example/dashboard/api/v1/profile?token=" + token;
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, response -> {
            try {
                // getString turns a JSON boolean false into the text "false", so both a boolean
                // and a string status match here.
                if (response.getString("status").equals("false")) {
                    listener.invalidToken(response.toString());
                } else {
                    JSONObject data = response.getJSONObject("data");
                    Profile profile = new Profile();
                    profile.setId(data.getInt("id"));
                    profile.setName(data.getString("name"));
                    profile.setUsername(data.getString("username"));
                    profile.setRole(data.getInt("role"));
                    // insert only queues the write, so resultSuccess may run before the row is
                    // stored; get() observers see it once it lands.
                    insert(profile);
                    listener.resultSuccess(response.toString(), profile);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, error -> listener.resultFail(error));
        volley.add(request);
    }
}
