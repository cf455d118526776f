/*
 * Drives the app's push-message and MQTT notification paths under Robolectric and checks what the
 * user sees. Article messages are fed straight into FirebaseNotificationService.onMessageReceived
 * with a fixed article payload that is built before each test. The tests then read back three
 * things: the notification posted to the shadow NotificationManager, the popup Home shows while it
 * is open, and the activity intents each of these starts. The watering test instead publishes on
 * Home's watering topic through MqttBroker and polls for the notification that results. Each test
 * starts with the NotificationHelper singleton cleared.
 */
package quanerix.biopsagrotekno.co.id.quanerix;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNotificationManager;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import quanerix.biopsagrotekno.co.id.quanerix.helper.NotificationHelper;
import stubs.MqttBroker;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

public class NotificationTest extends AppTestBase {
    private static final String TITLE = "Watering tomatoes in the dry season";
    private final Map<String, String> article = new HashMap<>();

    @Before
    public void article() throws Exception {
        article.put("id", "501");
        article.put("title", TITLE);
        article.put("subtitle", "Water early in the morning.");
        article.put("fimg_url", "https://www.plantcare.example/wp-content/uploads/tomato-watering.png");
        // The singleton outlives earlier tests' Home screens, which still observe it
        Field instance = NotificationHelper.class.getDeclaredField("instance");
        // The field is private and static, so it is made accessible and then set to null on a null
        // target, which drops the shared instance for this test.
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    private void deliver(String from) {
        // Robolectric builds and starts the service so it has a context, and onMessageReceived is
        // then called directly; the from argument is the sender topic, and the first test shows
        // that a non-article topic posts nothing.
        Robolectric.setupService(FirebaseNotificationService.class).onMessageReceived(new RemoteMessage(from, article));
    }

    @Test
    public void articleMessagePostsNotificationThatOpensArticle() {
        deliver("/topics/other");
        assertEquals(0, notifications().size());
        deliver("/topics/article_notification");
        // 10001 is the id the article notification is posted under; getNotification gives null if
        // nothing was posted, so a missing post fails on the next line.
        Notification n = notifications().getNotification(10001);
        assertEquals(TITLE, n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // The content PendingIntent saves a whole stack of intents: Home at the bottom and the
        // article on top.
        Intent[] stack = shadowOf(n.contentIntent).getSavedIntents();
        assertEquals(HomeActivity.class.getName(), stack[0].getComponent().getClassName());
        Intent open = stack[stack.length - 1];
        assertEquals(ArticleActivity.class.getName(), open.getComponent().getClassName());
        // Starting the activity with the exact intent from the notification checks that it carries
        // enough for the screen to show the article title.
        ArticleActivity activity = open(ArticleActivity.class, open).get();
        TextView title = activity.findViewById(R.id.articleTitle);
        waitFor("article", () -> TITLE.equals(title.getText().toString()));
    }

    @Test
    public void homeShowsPopupAndTapOpensArticle() {
        HomeActivity home = openHome(new Intent());
        deliver("/topics/article_notification");
        // The popup can appear after background work, so the test polls until Robolectric's latest
        // popup window exists and is showing.
        waitFor("popup", () -> shadowOf(app).getLatestPopupWindow() != null && shadowOf(app).getLatestPopupWindow().isShowing());
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        View view = popup.getContentView();
        assertEquals(TITLE, ((TextView) view.findViewById(R.id.popup_notification_title)).getText().toString());
        assertNotNull(((ImageView) view.findViewById(R.id.popup_notification_image)).getDrawable());

        // A down and an up 50 ms apart at the same point make a tap; both events share the down
        // time t.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        // Advancing the main looper 400 ms lets the click and any delayed handling run before
        // Home's started intents are read.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(400));
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(ArticleActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("501", open.getStringExtra("id"));
        assertFalse(popup.isShowing());
    }

    @Test
    public void wateringMessagePostsNotification() {
        openHome(new Intent());
        // One-element array so the lambda can count its own calls.
        int[] polls = {0};
        // Sent again until Home has subscribed and has its active plants
        waitFor("watering notification", () -> {
            // Publishes on polls 0, 25, 50 and so on rather than on every poll, which leaves time
            // for each message to arrive between sends.
            if (polls[0]++ % 25 == 0) {
                try {
                    MqttBroker.publish(HomeActivity.WATERING_TOPIC, "VLV-0001 watering started");
                } catch (Exception e) {
                    // A publish failure is wrapped in an unchecked exception so it can leave the
                    // lambda.
                    throw new RuntimeException(e);
                }
            }
            return notifications().getNotification(146969) != null;
        });
        Notification n = notifications().getNotification(146969);
        // The title names the plant rather than the valve serial in the payload.
        assertEquals("Greenhouse Tomatoes", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Your device has started the watering process.", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }
}
