/*
 * Receives push messages and turns those sent to the "/topics/article_notification" topic into a
 * notification that opens ArticleActivity with the message's "id". The message data also supplies
 * the title and the body text, and it is handed to NotificationHelper. On Android O and later the
 * "article" channel is registered before each notification is posted. Messages from any other
 * sender are passed to the superclass only.
 */
package quanerix.biopsagrotekno.co.id.quanerix;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Intent;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.google.firebase.installations.FirebaseInstallations;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import quanerix.biopsagrotekno.co.id.quanerix.helper.NotificationHelper;

import java.util.Objects;

public class FirebaseNotificationService extends FirebaseMessagingService {
    @Override
    public void onNewToken(@NonNull String s) {
        // Requests the installation ID each time a new messaging token is issued; the completion
        // listener is empty, so the result is not stored.
        FirebaseInstallations.getInstance().getId().addOnCompleteListener(task -> {});
    }

    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        if (Objects.equals(remoteMessage.getFrom(), "/topics/article_notification")) {
            Intent notificationIntent = new Intent(this, ArticleActivity.class);
            notificationIntent.putExtra("id", remoteMessage.getData().get("id"));

            TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
            // Building the intent with its parent stack means Back from the opened article leads
            // to the declared parent activity, not out of the app.
            stackBuilder.addNextIntentWithParentStack(notificationIntent);

            // With request code 0 and FLAG_UPDATE_CURRENT, a pending intent that already exists
            // gets the new extras, so the notification opens the latest article id.
            PendingIntent notificationPendingIntent = stackBuilder.getPendingIntent(0,
                    PendingIntent.FLAG_UPDATE_CURRENT);

            NotificationHelper.getInstance().setData(remoteMessage.getData());
            createNotificationChannel();
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "article")
                    .setSmallIcon(R.drawable.ic_notification)
                    .setContentTitle(remoteMessage.getData().get("title"))
                    .setContentText(remoteMessage.getData().get("subtitle"))
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(remoteMessage.getData().get("subtitle")))
                    .setContentIntent(notificationPendingIntent)
                    .setAutoCancel(true)
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT);

            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
            // The fixed id 10001 makes each new article notification replace the previous one, so
            // at most one is shown at a time.
            notificationManager.notify(10001, builder.build());
        }
    }

    private void createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = getString(R.string.channel_name);
            String description = getString(R.string.channel_description);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            // The channel id "article" must match the one given to the builder above; registering
            // a channel that already exists again does not create a duplicate.
            NotificationChannel channel = new NotificationChannel("article", name, importance);
            channel.setDescription(description);
            // Register the channel with the system. You can't change the importance
            // or other notification behaviors after this.
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }
}
