/*
 * Runs the login screen. On start it checks a token saved in the "strg" preferences against the
 * profile endpoint, and it opens HomeActivity if the server accepts it or clears the saved token
 * if not. A login posts the credentials to get a token while it also fetches the Firebase
 * messaging token and the installation id. Each of these three results calls updateData, which
 * counts down reqN and sends the registration request only on the third call. A successful
 * registration saves the token, opens HomeActivity and finishes this activity. It also creates the
 * notification channel that incoming messages are posted to.
 */
package quanerix.biopsagrotekno.co.id.quanerix;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.github.ybq.android.spinkit.SpinKitView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.installations.FirebaseInstallations;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import quanerix.biopsagrotekno.co.id.quanerix.singletons.DataFetcher;

public class MainActivity extends AppCompatActivity {

    Button loginButton;
    TextView tvResponse, tvForgotPassword;
    SpinKitView skView;
    SharedPreferences sp;
    TextInputEditText etloginUsername, etloginPassword;
    TextInputLayout tilUsername, tilPassword;
    /**
     * The three values filled by separate asynchronous callbacks in loginHandler; updateData reads
     * them together once all have arrived.
     */
    String respToken, device_id, firebase_token;
    /**
     * Number of results updateData still waits for; loginHandler sets it back to 3 on each
     * attempt.
     */
    int reqN=3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Preferences and the notification channel only need the Context, which is already
        // attached before super.onCreate runs.
        sp = getSharedPreferences("strg", MODE_PRIVATE);
        // The "QUANERIX" channel id is the one MqttCallbackHandler builds its notifications on, so
        // those notifications have a channel to post to.
        createNotificationChannel();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        tvResponse = findViewById(R.id.textResponse);
        skView = findViewById(R.id.spin_kit);
        tvForgotPassword = findViewById(R.id.forgotPassword);
        etloginUsername = findViewById(R.id.loginFormUsername);
        etloginPassword = findViewById(R.id.loginFormPassword);
        // The input type together with the transformation method shows the password as masked
        // characters.
        etloginPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        etloginPassword.setTransformationMethod(new PasswordTransformationMethod());
        tilUsername = findViewById(R.id.tilUsername);
        tilPassword = findViewById(R.id.tilPassword);
        etloginUsername.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Clears any error set by checkForm or by a rejected login as soon as the user
                // edits the field.
                tilUsername.setError(null);
            }
        });
        etloginPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                tilPassword.setError(null);
            }
        });
        loginButton = findViewById(R.id.loginButton);
        loginButton.setOnClickListener(view -> {
            if (checkForm()) {
                loginHandler();
            }
        });
        // saveTKN sets "tknset"; when it is missing or false the form is shown and no request is
        // made.
        if (sp.getBoolean("tknset", false)) {
            checkTKN(sp.getString("tkndat", ""));
        }

        tvForgotPassword.setOnClickListener(view -> {
            Intent forgotPasswordIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://www.greenfield.example/dashboard/password/reset"));
            startActivity(forgotPasswordIntent);
        });
    }

    /**
     * Writes the flag and the token in two separate apply calls; the checks in onCreate read the
     * flag first and then the token, with "" as the default.
     */
    public void saveTKN(String token) {
        SharedPreferences sharedPreferences = getSharedPreferences("strg", MODE_PRIVATE);
        sharedPreferences.edit().putBoolean("tknset", true).apply();
        sharedPreferences.edit().putString("tkndat", token).apply();
    }

    /**
     * Both fields are checked without stopping at the first, so both errors can show at once;
     * whitespace-only text counts as empty, though loginHandler sends the untrimmed text.
     */
    public boolean checkForm() {
        boolean ready = true;
        if (etloginUsername.getText().toString().trim().isEmpty()) {
            ready = false;
            tilUsername.setError("Can't be empty.");
        }
        if (etloginPassword.getText().toString().trim().isEmpty()) {
            ready = false;
            tilPassword.setError("Can't be empty.");
        }
        return ready;
    }

    /**
     * Validates a stored token; success opens HomeActivity and finishes so back does not return
     * here, status false clears the stored pair so the next launch shows the form, and a network
     * error leaves the token stored to be checked again next time.
     */
    public void checkTKN(String Token) {
        skView.setVisibility(View.VISIBLE);
        String CheckerURL = "https://greenfield.example/dashboard/api/v1/profile?token=" + Token;
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, CheckerURL, null,
                response -> {
                    skView.setVisibility(View.GONE);
                    SharedPreferences sp = getSharedPreferences("strg", Context.MODE_PRIVATE);
                    try {
                        if (response.getBoolean("status")) {
                            Intent intent = new Intent(MainActivity.this, HomeActivity.class);
                            MainActivity.this.startActivity(intent);
                            MainActivity.this.finish();
                        } else {
                            sp.edit().putBoolean("tknset", false).apply();
                            sp.edit().putString("tkndat", "").apply();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(),
                                "Error: " + e.getMessage(),
                                Toast.LENGTH_LONG).show();
                    }
                }, error -> {
                    skView.setVisibility(View.GONE);
                    Toast.makeText(getApplicationContext(), "Failed to Fetch Data. Check your network.", Toast.LENGTH_SHORT).show();
        });
        RequestQueue queue = DataFetcher.getVolley(this).requestQueue;
        queue.add(request);
    }

    public void loginHandler() {
        // Discards leftover decrements from an earlier attempt, e.g. both Firebase results arrived
        // but the credentials were rejected, leaving reqN at 1.
        reqN = 3;
        String LoginURL = "https://greenfield.example/dashboard/api/v1/getToken";
        skView.setVisibility(View.VISIBLE);
        // The credentials go in the request body, where no URL log keeps them
        Map<String, String> credentials = new HashMap<>();
        credentials.put("username", etloginUsername.getText().toString());
        credentials.put("password", etloginPassword.getText().toString());

        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, LoginURL,
                new JSONObject(credentials), response -> {
            skView.setVisibility(View.GONE);
            try {
                // When status is false the spinner is hidden and nothing else is shown.
                if (response.getBoolean("status")) {
                    JSONObject strObj = response.getJSONObject("data");
                    respToken = strObj.getString("token");
                    // The string "false" in place of a token means the credentials were rejected;
                    // updateData is then not called, so reqN stays above zero.
                    if (!strObj.getString("token").equals("false")) {
                        updateData();
                    } else {
                        tilUsername.setError("Wrong username or password.");
                        tilPassword.setError("Wrong username or password.");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(),
                        "Error: " + e.getMessage(),
                        Toast.LENGTH_LONG).show();
            }
        }, error -> {
            skView.setVisibility(View.GONE);
            Toast.makeText(getApplicationContext(), "Failed to Fetch Data. Check your network.", Toast.LENGTH_SHORT).show();
        });

        RequestQueue requestQueue = DataFetcher.getVolley(this).requestQueue;
        requestQueue.add(jsonRequest);

        // A failed task returns without decrementing reqN, so no registration request is sent for
        // this attempt.
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
            if (!task.isSuccessful()) {
                return;
            }

            firebase_token = task.getResult();
            updateData();
        });

        // The topic subscription is not counted in reqN; nothing waits on it.
        FirebaseMessaging.getInstance().subscribeToTopic("article_notification");

        FirebaseInstallations.getInstance().getId().addOnCompleteListener(task -> {
            if (!task.isSuccessful()) {
                return;
            }

            device_id = task.getResult();
            // The installation id is also kept in the preferences under "device_id".
            sp.edit().putString("device_id", device_id).apply();
            updateData();
        });
    }

    // Registers the token once the login token, Firebase token and device id have all arrived
    private void updateData() {
        // Pre-decrement: the three callbacks take reqN from 3 to 2, 1 and 0, in any order, and
        // only the call that reaches 0 builds the URL.
        if(--reqN == 0) {
            String TokenRegisterURL = "https://greenfield.example/dashboard/api/v1/registertoken?" +
                    "token=" + respToken +
                    "&device_id=" + device_id +
                    "&firebase_token=" + firebase_token;

            JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.GET, TokenRegisterURL,
                    null, response -> {
                try {
                    // Status is compared as a string here; any value other than "false" counts as
                    // success.
                    if (!response.getString("status").equals("false")) {
                        // The token is stored only after registration succeeds, so a failed
                        // registration leaves nothing saved and the next launch shows the form.
                        saveTKN(respToken);
                        Intent intent = new Intent(MainActivity.this, HomeActivity.class);
                        MainActivity.this.startActivity(intent);
                        MainActivity.this.finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }, error -> Toast.makeText(getApplicationContext(), "Failed to Fetch Data. Check your network.", Toast.LENGTH_SHORT).show());
            DataFetcher.getVolley(getApplicationContext()).requestQueue.add(jsonRequest);
        }
    }

    /**
     * Repeat calls with the same id leave the existing channel in place and update only its name
     * and description.
     */
    private void createNotificationChannel() {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = getString(R.string.channel_name);
            String description = getString(R.string.channel_description);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel("QUANERIX", name, importance);
            channel.setDescription(description);
            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }
}
