/*
 * Lazily creates one Volley RequestQueue per process and returns it through a synchronized
 * accessor, so concurrent first calls build only one instance.
 */
package quanerix.biopsagrotekno.co.id.quanerix.singletons;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class DataFetcher {

    private static DataFetcher INSTANCE;
    public RequestQueue requestQueue;

    public DataFetcher(Context context){
        // Using the application context keeps the queue from holding on to the caller's Activity.
        requestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    public static synchronized DataFetcher getVolley(Context context){
        if (INSTANCE == null) {
            INSTANCE = new DataFetcher(context);
        }
        return INSTANCE;
    }
}
