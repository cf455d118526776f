/*
 * Tests the sign-in screen, MainActivity, against StubServer. A correct login posts to /getToken,
 * registers the token and device id with /registertoken, and opens Home. Empty fields, a wrong
 * password and failed requests each show an error, and a saved token is checked with /profile. The
 * forgot-password link opens a web page. signInAs fills both fields and taps the login button, and
 * the tests then read the requests the server received and the values saved in the strg shared
 * preferences.
 */
package quanerix.biopsagrotekno.co.id.quanerix;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import stubs.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SignInTest extends AppTestBase {

    /**
     * Returns the same activity so calls can be chained; the result arrives later, so callers wait
     * for it.
     */
    static MainActivity signInAs(MainActivity activity, String user, String password) {
        ((TextInputEditText) activity.findViewById(R.id.loginFormUsername)).setText(user);
        ((TextInputEditText) activity.findViewById(R.id.loginFormPassword)).setText(password);
        ((Button) activity.findViewById(R.id.loginButton)).performClick();
        return activity;
    }

    @Test
    public void signInRegistersTokenAndOpensHome() throws Exception {
        MainActivity activity = signInAs(open(MainActivity.class, null).get(), "farmer", "panen123");

        waitFor("Home", activity::isFinishing);
        // The password travels in the body, not in the URL
        JSONObject login = requests("/getToken").get(0);
        assertEquals("POST", login.getString("method"));
        assertEquals("", login.getString("query"));
        assertEquals("panen123", login.getJSONObject("params").getString("password"));
        assertEquals(HomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        JSONObject register = requests("/registertoken").get(0).getJSONObject("params");
        // The token sent for registration is the one saved under tkndat, and the device id the one
        // saved under device_id.
        assertEquals(activity.getSharedPreferences("strg", 0).getString("tkndat", ""), register.getString("token"));
        assertEquals(activity.getSharedPreferences("strg", 0).getString("device_id", ""), register.getString("device_id"));
    }

    @Test
    public void emptyFieldsAndWrongPasswordShowErrors() {
        MainActivity activity = open(MainActivity.class, null).get();
        TextInputLayout user = activity.findViewById(R.id.tilUsername);
        TextInputLayout pass = activity.findViewById(R.id.tilPassword);
        ((Button) activity.findViewById(R.id.loginButton)).performClick();
        assertEquals("Can't be empty.", user.getError().toString());
        assertEquals("Can't be empty.", pass.getError().toString());

        ((TextInputEditText) activity.findViewById(R.id.loginFormUsername)).setText("farmer");
        // Typing into a field clears its error straight away.
        assertNull(user.getError());
        ((TextInputEditText) activity.findViewById(R.id.loginFormPassword)).setText("wrong");
        ((Button) activity.findViewById(R.id.loginButton)).performClick();
        // The wait uses the password field's error; the username field then shows the combined
        // message.
        waitFor("wrong password error", () -> pass.getError() != null);
        assertEquals("Wrong username or password.", user.getError().toString());
    }

    @Test
    public void failedSignInRequestsShowNetworkError() throws Exception {
        StubServer.failRequestsTo("/getToken");
        MainActivity activity = signInAs(open(MainActivity.class, null).get(), "farmer", "panen123");
        waitFor("sign-in error", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Failed to Fetch Data. Check your network.", ShadowToast.getTextOfLatestToast());
        // The loading spinner is hidden again after the failure.
        assertEquals(View.GONE, activity.findViewById(R.id.spin_kit).getVisibility());

        StubServer.reset();
        // Now the login itself succeeds and only the token registration step fails.
        StubServer.failRequestsTo("/registertoken");
        // Clears the first toast so the wait below sees only the new one.
        ShadowToast.reset();
        signInAs(activity, "farmer", "panen123");
        waitFor("registration error", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Failed to Fetch Data. Check your network.", ShadowToast.getTextOfLatestToast());
        // A failed registration keeps the user on the sign-in screen.
        assertFalse(activity.isFinishing());
    }

    // A saved token is checked with profile: valid opens Home, expired is cleared
    @Test
    public void savedTokenIsCheckedWithProfile() throws Exception {
        signIn("tok-farmer");
        MainActivity valid = open(MainActivity.class, null).get();
        // A valid saved token opens Home without the form being used.
        waitFor("Home", valid::isFinishing);
        assertEquals(HomeActivity.class.getName(), shadowOf(valid).getNextStartedActivity().getComponent().getClassName());
        assertEquals("tok-farmer", requests("/profile").get(0).getJSONObject("params").getString("token"));

        signIn("tok-old");
        MainActivity expired = open(MainActivity.class, null).get();
        // The default is true, so the wait ends only once tknset has been written as false.
        waitFor("token cleared", () -> !expired.getSharedPreferences("strg", 0).getBoolean("tknset", true));
        // The token is cleared to an empty string rather than removed, since a removed key would
        // give the null default.
        assertEquals("", expired.getSharedPreferences("strg", 0).getString("tkndat", null));
        assertFalse(expired.isFinishing());
        // Nothing was started, so the user stays on the form.
        assertNull(shadowOf(expired).getNextStartedActivity());
    }

    // The forgot-password link opens the reset page
    @Test
    public void forgotPasswordOpensResetPage() {
        MainActivity activity = open(MainActivity.class, null).get();
        activity.findViewById(R.id.forgotPassword).performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        // Only the end of the page's path is checked.
        assertTrue(page.getData().getPath().endsWith("/password/reset"));
    }
}
