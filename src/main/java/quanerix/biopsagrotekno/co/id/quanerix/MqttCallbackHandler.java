/*
 * Receives MQTT events and turns matching messages into a notification. The constructor reads the
 * active plant and sensor lists from the intent extras "APList" and "SensList". messageArrived
 * finds the plant whose valve name equals the first word of the payload and posts a notification
 * titled with that plant's name on the "QUANERIX" channel that MainActivity creates. Connection
 * events are only logged, and the other events do nothing.
 */
package quanerix.biopsagrotekno.co.id.quanerix;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import quanerix.biopsagrotekno.co.id.quanerix.objects.ActivePlants;
import quanerix.biopsagrotekno.co.id.quanerix.objects.Sensors;

import java.util.ArrayList;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttMessage;

public class MqttCallbackHandler implements MqttCallbackExtended {
    private final Context context;
    ArrayList<ActivePlants> APList;
    ArrayList<Sensors> SensList;

    public MqttCallbackHandler(Context context, Intent intent) {
        this.context = context;
        APList = intent.getParcelableArrayListExtra("APList");
        SensList = intent.getParcelableArrayListExtra("SensList");
    }

    @Override
    public void connectComplete(boolean reconnect, String serverURI) {
        // Runs on the first connection and on each reconnect, logging the server URI.
        Log.w("mqtt", serverURI);
    }

    @Override
    public void connectionLost(Throwable cause) {
    }

    @Override
    public void messageArrived(String topic, MqttMessage message) throws Exception {
        Log.w("NOTIF", message.toString());
        // Find the active plant whose valve name is the first word of the message
        int i = 0;
        // Linear scan in which the first matching plant wins; with no match, i ends equal to the
        // list size.
        while (i < APList.size()) {
            if (message.toString().split(" ")[0].equals(APList.get(i).getValveName()))
                break;
            i++;
        }
        // Another user's valve, or one on no active plant
        if (i == APList.size())
            return;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "QUANERIX")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(APList.get(i).getName())
                .setContentText("Your device has started the watering process.")
                .setStyle(new NotificationCompat.BigTextStyle()
                        .bigText(message.toString()))
                .setPriority(NotificationCompat.PRIORITY_DEFAULT);

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);

        // A fixed id makes each new notification replace the previous one instead of stacking.
        notificationManager.notify(146969, builder.build());
    }

    @Override
    public void deliveryComplete(IMqttDeliveryToken token) {
    }

}
