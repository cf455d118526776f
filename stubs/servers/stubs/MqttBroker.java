// Stand-in for the MQTT broker the app's valves listen to: the served Moquette broker, run in-process
// on the port UtilityFragment names, taking the credentials it uses, in memory only. Every published
// message is recorded, and a pushValve command ("<valve serial>:1" or ":0") opens or closes that valve
// in the web API's state.
package stubs;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;
import io.moquette.interception.AbstractInterceptHandler;
import io.moquette.interception.messages.InterceptPublishMessage;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.json.JSONObject;

import java.io.IOException;
import java.net.InetAddress;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import static java.nio.charset.StandardCharsets.UTF_8;

public final class MqttBroker {
    public static final int PORT = 14045;

    /** Starts the broker once per JVM. */
    public static synchronized void start() throws IOException {
        if (System.getProperty("stubs.mqtt.port") != null) return;
        Properties p = new Properties();
        p.setProperty("host", InetAddress.getLoopbackAddress().getHostAddress());
        p.setProperty("port", Integer.toString(PORT));
        p.setProperty("websocket_port", "disabled");
        p.setProperty("persistence_enabled", "false");
        p.setProperty("telemetry_enabled", "false");
        p.setProperty("allow_anonymous", "false");
        new Server().startServer(new MemoryConfig(p), Collections.singletonList(new Recorder()), null,
                (client, user, password) -> "device".equals(user) && password != null
                        && "YOUR_MQTT_PASSWORD".equals(new String(password, UTF_8)), null);
        System.setProperty("stubs.mqtt.port", Integer.toString(PORT));
    }

    /** Messages published since the last StubServer.reset(), oldest first: topic, payload, retained. */
    public static List<JSONObject> messages() throws IOException {
        return StubServer.list(StubServer.control("mqtt"));
    }

    /** Publishes as a device does, for example a watering report on HomeActivity.WATERING_TOPIC. */
    public static void publish(String topic, String payload) throws MqttException {
        MqttClient client = new MqttClient("tcp://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + PORT,
                MqttClient.generateClientId(), new MemoryPersistence());
        MqttConnectOptions options = new MqttConnectOptions();
        options.setUserName("device");
        options.setPassword("YOUR_MQTT_PASSWORD".toCharArray());
        client.connect(options);
        client.publish(topic, payload.getBytes(UTF_8), 1, false);
        client.disconnect();
        client.close();
    }

    static final class Recorder extends AbstractInterceptHandler {
        @Override
        public String getID() {
            return "stub-recorder";
        }

        @Override
        public void onPublish(InterceptPublishMessage m) {
            try {
                StubServer.published(m.getTopicName(), m.getPayload().toString(UTF_8), m.isRetainFlag());
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                super.onPublish(m); // releases the payload
            }
        }

        @Override
        public void onSessionLoopError(Throwable error) {
            error.printStackTrace();
        }
    }
}
