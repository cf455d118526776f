package quanerix.biopsagrotekno.co.id.quanerix;

import android.content.Intent;
import android.widget.Button;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class SignInTest extends AppTestBase {

    @Test
    public void signInRegistersTokenAndOpensHome() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TextInputEditText) activity.findViewById(R.id.loginFormUsername)).setText("farmer");
        ((TextInputEditText) activity.findViewById(R.id.loginFormPassword)).setText("panen123");
        ((Button) activity.findViewById(R.id.loginButton)).performClick();

        waitFor("Home", () -> shadowOf(activity).getNextStartedActivity() != null || activity.isFinishing());
        JSONObject register = requests("/registertoken").get(0).getJSONObject("params");
        assertEquals(activity.getSharedPreferences("strg", 0).getString("tkndat", ""), register.getString("token"));
        assertEquals(activity.getSharedPreferences("strg", 0).getString("device_id", ""), register.getString("device_id"));
    }

    @Test
    public void emptyFieldsAndWrongPasswordShowErrors() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextInputLayout user = activity.findViewById(R.id.tilUsername);
        TextInputLayout pass = activity.findViewById(R.id.tilPassword);
        ((Button) activity.findViewById(R.id.loginButton)).performClick();
        assertEquals("Can't be empty.", user.getError().toString());
        assertEquals("Can't be empty.", pass.getError().toString());

        ((TextInputEditText) activity.findViewById(R.id.loginFormUsername)).setText("farmer");
        assertNull(user.getError());
        ((TextInputEditText) activity.findViewById(R.id.loginFormPassword)).setText("wrong");
        ((Button) activity.findViewById(R.id.loginButton)).performClick();
        waitFor("wrong password error", () -> pass.getError() != null);
        assertEquals("Wrong username or password.", user.getError().toString());
    }
}
