/*
 * Gives the guides view model access to the local guides table and to the article site's post
 * list. Reads come from one LiveData made once in the constructor. Inserts and deletes are handed
 * to the database's write executor so they leave the calling thread. fetchFromServer parses each
 * post, queues it for insertion, and then hands the whole parsed list to the listener.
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

public class GuidesRepository {
    private final GuidesDao mGuidesDao;
    private final LiveData<List<Guides>> mAllGuides;
    RequestQueue volley;

    GuidesRepository(Application application) {
        AppDatabase db = AppDatabase.getDatabase(application);
        volley = DataFetcher.getVolley(application).requestQueue;
        mGuidesDao = db.guidesDao();
        // Made once and kept, so every caller shares the same LiveData.
        mAllGuides = mGuidesDao.getAll();
    }

    LiveData<List<Guides>> getAll() {
        return mAllGuides;
    }

    void deleteById(int id) {
        AppDatabase.databaseWriteExecutor.execute(() -> mGuidesDao.deleteById(id));
    }

    void insert(Guides guide) {
        AppDatabase.databaseWriteExecutor.execute(() -> mGuidesDao.insert(guide));
    }

    /**
     * Reads the article site's post list, each post in the form ArticleActivity reads one post.
     * No token: the site is public.
     */
    void fetchFromServer(final VolleyListener<String, ArrayList<Guides>> listener) {
        String url = "http://www.plantcare.example/wp-json/wp/v2/posts/" +
                "?_fields=id,title,featured_media,fimg_url,content,date&categories=109";
        JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET, url, null, response -> {
            try {
                ArrayList<Guides> guideList = new ArrayList<>();
                for (int i = 0; i < response.length(); i++) {
                    JSONObject object = response.getJSONObject(i);
                    Guides guide = new Guides();
                    // The title and content are read from the rendered field of their nested
                    // objects, and a missing key throws JSONException.
                    guide.setId(object.getInt("id"));
                    guide.setTitle(object.getJSONObject("title").getString("rendered"));
                    guide.setImageUrl(object.getString("fimg_url"));
                    guide.setContent(object.getJSONObject("content").getString("rendered"));
                    // Swaps the T between the date part and the time part for a space, so the
                    // stored date reads as date, space, time.
                    guide.setDate(object.getString("date").replace("T", " "));
                    // Each guide is queued as its own insert on the write executor, so the
                    // listener may see the list before the rows are stored.
                    insert(guide);
                    guideList.add(guide);
                }
                listener.resultSuccess(response.toString(), guideList);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, error -> listener.resultFail(error));
        volley.add(request);
    }
}
