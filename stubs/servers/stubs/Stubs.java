// Stand-in for the network between the app and its servers: starts the web API/article/weather
// server and the MQTT broker, and sends every http and https URL the app opens to that server, path
// and query kept, its scheme in a header (one URL stream handler factory, set once per JVM).
package stubs;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

public final class Stubs {
    /** The request header that tells the server whether the app asked for http or https. */
    static final String SCHEME = "X-Stubs-Scheme";

    /** Starts both servers and the redirect once per JVM; returns the HTTP server's port. */
    public static synchronized int startAll() throws IOException {
        int port = StubServer.start();
        MqttBroker.start();
        if (System.getProperty("stubs.redirect") == null) {
            URL.setURLStreamHandlerFactory(protocol ->
                    protocol.equals("http") || protocol.equals("https") ? new Redirect(port) : null);
            System.setProperty("stubs.redirect", "on");
        }
        return port;
    }

    static final class Redirect extends URLStreamHandler {
        final int port;

        Redirect(int port) {
            this.port = port;
        }

        @Override
        protected URLConnection openConnection(URL u) throws IOException {
            URLConnection c = new URL("http", InetAddress.getLoopbackAddress().getHostAddress(), port, u.getFile(),
                    new sun.net.www.protocol.http.Handler()).openConnection(Proxy.NO_PROXY);
            c.setRequestProperty(SCHEME, u.getProtocol());
            return c;
        }
    }
}
