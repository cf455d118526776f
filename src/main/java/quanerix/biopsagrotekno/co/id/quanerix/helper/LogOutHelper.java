/*
 * Logs the user out by asking the server to unregister the saved token and device id. Whether that
 * request succeeds or fails, it then blanks the saved login values, restarts MainActivity as a
 * fresh task, finishes the calling activity and empties the local Room database. The static sp
 * field holds the "strg" preferences that both callbacks write to. Only the error path also blanks
 * device_id.
 */
package quanerix.biopsagrotekno.co.id.quanerix.helper;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import quanerix.biopsagrotekno.co.id.quanerix.MainActivity;
import quanerix.biopsagrotekno.co.id.quanerix.singletons.AppDatabase;
import quanerix.biopsagrotekno.co.id.quanerix.singletons.DataFetcher;

import org.json.JSONObject;

/**
 * Extending Application lets the static method use MODE_PRIVATE without a prefix; no instance is
 * needed to call LogOut.
 */
public class LogOutHelper extends Application {
    public static SharedPreferences sp;
    /**
     * context must be an Activity, since both callbacks cast it in order to finish it. The request
     * is only queued here, so the method returns before the server answers.
     */
    public static void LogOut(final Context context) {
        final AppDatabase database = AppDatabase.getDatabase(context);

        sp = context.getSharedPreferences("strg",MODE_PRIVATE);
        String fcm_device_id = sp.getString("device_id", "");

        String url = "https://api.example/dashboard/api/v1/unregistertoken?token="+sp.getString("tkndat","") +"&device_id="+fcm_device_id;
        JsonObjectRequest unregisterRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Each value gets its own editor and apply call, so the writes are saved
                // asynchronously one after another. device_id is kept on this path.
                sp.edit().putString("tkndat", "").apply();
                sp.edit().putBoolean("tknset", false).apply();
                sp.edit().putString("profile_username", "").apply();
                sp.edit().putString("profile_name", "").apply();

                Intent intent = new Intent(context, MainActivity.class);
                // NEW_TASK together with CLEAR_TASK drops every activity of the old task, so Back
                // cannot return to screens of the logged-out user.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(intent);
                ((Activity)context).finish();
                // clearAllTables runs on the database write executor because Room refuses to run
                // it on the main thread.
                AppDatabase.databaseWriteExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        database.clearAllTables();
                    }
                });
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                sp.edit().putString("tkndat", "").apply();
                sp.edit().putBoolean("tknset", false).apply();
                sp.edit().putString("profile_username", "").apply();
                sp.edit().putString("profile_name", "").apply();
                sp.edit().putString("device_id", "").apply();

                Intent intent = new Intent(context, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(intent);
                ((Activity)context).finish();

                AppDatabase.databaseWriteExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        database.clearAllTables();
                    }
                });
            }
        });

        DataFetcher.getVolley(context).requestQueue.add(unregisterRequest);
    }
}
