/*
 * Covers adding a device by QR code: each test opens Home, taps Add device, and has the scanner
 * read a generated QR image whose path is put in the camera.frame system property. Frames are
 * advanced in 200 ms looper steps until a condition holds. The requests StubServer received are
 * then read back to check the registration call, its token and hash, and the valve fetch that
 * follows. Three cases are covered: the camera already granted; the permission asked for and
 * granted late, with a code the server refuses; and a server that fails registration.
 */
package quanerix.biopsagrotekno.co.id.quanerix;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import quanerix.biopsagrotekno.co.id.quanerix.singletons.AppDatabase;
import stubs.StubServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics mode makes Bitmap pixels and PNG encoding real, so the scanner can decode the
 * written image.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QRScannerTest extends AppTestBase {
    /**
     * Holds the generated code.png; JUnit deletes it after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void activityContexts() {
        // As on a phone, the scanner's context has a display (it reads the display's rotation)
        System.setProperty("robolectric.createActivityContexts", "true");
    }

    @After
    public void coverCamera() {
        // Both properties are global to the JVM, so they are cleared after every test, including
        // failed ones.
        System.clearProperty("camera.frame");
        System.clearProperty("robolectric.createActivityContexts");
    }

    /** Opens the scanner from Home's menu "Add device", the code before the camera. */
    private QRScannerActivity openScanner(String code, boolean granted) throws Exception {
        HomeActivity home = openHome(new Intent());
        // Robolectric only records the scanner intent here; it is read back and opened at the end
        // of this method.
        shadowOf(home).clickMenuItem(R.id.add_device);
        // Encodes the code as a 300 by 300 QR matrix and copies it pixel by pixel into a bitmap,
        // black where a module is set.
        BitMatrix m = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, 300, 300);
        Bitmap b = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 300; x++)
            for (int y = 0; y < 300; y++) b.setPixel(x, y, m.get(x, y) ? Color.BLACK : Color.WHITE);
        File f = folder.newFile("code.png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The property is set before the activity is opened so the scanner finds the frame when it
        // starts.
        System.setProperty("camera.frame", f.getPath());
        // Without the grant the scanner has to ask for the camera itself, as the second test
        // checks.
        if (granted) shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        return open(QRScannerActivity.class, shadowOf(home).getNextStartedActivity()).get();
    }

    /** Lets the camera's frames (every 200 ms) come until the condition holds. */
    private static void frames(String what, BooleanSupplier condition) {
        waitFor(what, () -> {
            // Each poll advances the main looper by one frame interval before testing the
            // condition.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
            return condition.getAsBoolean();
        });
    }

    /**
     * Joins the paths of the recorded requests in order, each cut to its last segment and led by a
     * space, so a path ending in /registerdevice becomes " registerdevice"; callers compare
     * positions in this string to check order and repeats.
     */
    private static String paths() {
        StringBuilder s = new StringBuilder();
        try {
            for (JSONObject r : StubServer.requests()) s.append(r.getString("path").replaceAll(".*/", " "));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return s.toString();
    }

    @Test
    public void scannedCodeRegistersDeviceAndFetchesValves() throws Exception {
        QRScannerActivity activity = openScanner("QX-VLV-0008-9B2E", true);
        // The scanner finishes itself once registration succeeds.
        frames("registration", activity::isFinishing);
        assertEquals("Device VLV-0008 registered", ShadowToast.getTextOfLatestToast());
        List<JSONObject> register = requests("/registerdevice");
        assertEquals(1, register.size());
        assertEquals("https", register.get(0).getString("scheme"));
        assertEquals("tok-farmer", register.get(0).getJSONObject("params").getString("token"));
        assertEquals("QX-VLV-0008-9B2E", register.get(0).getJSONObject("params").getString("hash"));
        // The last valves request must come after registerdevice, which shows the valve list is
        // fetched again after the device is added.
        waitFor("valves fetched again", () -> paths().lastIndexOf(" valves") > paths().indexOf(" registerdevice"));
        waitFor("new valve stored", () -> {
            // Queries the app database directly, polling because the row is stored after the fetch
            // returns.
            try (Cursor c = AppDatabase.getDatabase(app).getOpenHelper().getReadableDatabase()
                    .query("SELECT id FROM valves WHERE serial = ?", new Object[]{"VLV-0008"})) {
                return c.getCount() == 1;
            }
        });
    }

    @Test
    public void cameraAskedForAndRefusedCodeShowsServerMessage() throws Exception {
        QRScannerActivity activity = openScanner("QX-VLV-0001-8E2F", false);
        // The activity asks for the camera; its request code and permissions are reused below to
        // answer it.
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, asked.requestedPermissions);
        // No camera yet: the flash button does nothing
        activity.findViewById(R.id.QRFlashButton).performClick();
        assertFalse(activity.flashState);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // The result callback is called by hand after granting, so the scanner goes on as if the
        // user had accepted.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        frames("refusal", () -> "Device VLV-0001 is already registered".equals(ShadowToast.getTextOfLatestToast()));
        // After a refusal the scanner stays open to read another code.
        assertFalse(activity.isFinishing());
        assertEquals("QX-VLV-0001-8E2F", requests("/registerdevice").get(0).getJSONObject("params").getString("hash"));
    }

    @Test
    public void failedRegistrationKeepsScanning() throws Exception {
        // Every registration request now fails, so the scanner should report it and send the same
        // code again from later frames.
        StubServer.failRequestsTo("/registerdevice");
        openScanner("QX-VLV-0008-9B2E", true);
        frames("the code sent again", () -> {
            String sent = paths();
            // The first and last positions differ only once registerdevice has been sent at least
            // twice.
            return sent.indexOf(" registerdevice") != sent.lastIndexOf(" registerdevice");
        });
        assertEquals("Failed to Fetch Data. Check your network.", ShadowToast.getTextOfLatestToast());
    }
}
