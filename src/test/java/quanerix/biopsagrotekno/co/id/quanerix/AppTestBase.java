package quanerix.biopsagrotekno.co.id.quanerix;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.arch.core.executor.ArchTaskExecutor;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.RequestQueue;
import com.bumptech.glide.Glide;

import org.eclipse.paho.android.service.MqttService;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import quanerix.biopsagrotekno.co.id.quanerix.singletons.AppDatabase;
import stubs.StubServer;
import stubs.Stubs;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

/**
 * The phone's part for every test: the stand-in servers (reset to their seed), a fresh database,
 * a signed-in user when asked, paho's service bound, and a wait that runs the main looper. When a
 * test ends, its background work runs out and its screens close before the database does.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTestBase.CountedRequestQueue.class, instrumentedPackages = "com.android.volley")
public abstract class AppTestBase {
    protected Application app;
    private final List<ActivityController<?>> screens = new ArrayList<>();
    private ServiceController<MqttService> mqttService;

    @Before
    public void startStubs() throws Exception {
        Stubs.startAll();
        // Cleared before the reset, so the server starts from stubs/seed.json rather than a copy
        // an earlier test's seed() named.
        System.clearProperty("stubs.seed");
        StubServer.reset();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void endBackgroundWork() throws Exception {
        // Replies and writes the screens are waiting for land while they are still open; then the
        // screens close, paho's service stops, and what closing started runs out as well
        settle();
        // A connect still under way lands while its screen is open too: a screen that closes
        // connected disconnects, and paho drops the handle a late answer would subscribe through
        while (mqttService != null && connecting(mqttService.get())) {
            waitFor("paho's connects", () -> !connecting(mqttService.get()));
            settle();
        }
        // Closed newest first, the reverse of opening order, as a back stack unwinds.
        for (int i = screens.size() - 1; i >= 0; i--) screens.get(i).close();
        if (mqttService != null) mqttService.destroy();
        settle();
        Glide.tearDown();
        // The singleton outlives the test's application; the next test opens its own file
        Field instance = AppDatabase.class.getDeclaredField("INSTANCE");
        instance.setAccessible(true);
        AppDatabase db = (AppDatabase) instance.get(null);
        if (db != null) db.close();
        instance.set(null, null);
    }

    /** Whether one of paho's connections still waits for the broker's answer. */
    private static boolean connecting(MqttService service) {
        try {
            // Reads paho's private fields by name; if they are renamed, the lookup throws and the
            // test fails.
            Field connections = MqttService.class.getDeclaredField("connections");
            connections.setAccessible(true);
            for (Object connection : ((Map<?, ?>) connections.get(service)).values()) {
                Field isConnecting = connection.getClass().getDeclaredField("isConnecting");
                isConnecting.setAccessible(true);
                if (isConnecting.getBoolean(connection)) return true;
            }
            return false;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    protected interface SeedChange {
        void apply(JSONObject seed) throws Exception;
    }

    /** Reloads the stand-in server from a changed copy of its seed; the next test has the seed again. */
    protected static void seed(SeedChange change) throws Exception {
        JSONObject s = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/seed.json")), UTF_8));
        change.apply(s);
        File copy = File.createTempFile("seed", ".json");
        // The copy stays until the JVM exits, because the property below keeps naming it until the
        // next test clears it.
        copy.deleteOnExit();
        Files.write(copy.toPath(), s.toString().getBytes(UTF_8));
        System.setProperty("stubs.seed", copy.getPath());
        StubServer.reset();
    }

    /** As MainActivity leaves it after a sign-in. */
    protected void signIn(String token) {
        // commit writes synchronously, so the sign-in is in place before any screen that reads it
        // is opened.
        app.getSharedPreferences("strg", Context.MODE_PRIVATE).edit()
                .putBoolean("tknset", true).putString("tkndat", token).commit();
    }

    /** The system's part of bindService for paho's MqttService: one service, as in one process. */
    protected void bindMqttService() {
        // A second call keeps the first service, so every screen binds to the same one.
        if (mqttService != null) return;
        mqttService = Robolectric.buildService(MqttService.class).create();
        // From here on, bindService for this component gets this binder; it must come before any
        // screen that binds.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MqttService.class),
                mqttService.get().onBind(new Intent()));
    }

    /** Opens a screen as the system does (created, started, resumed); the test's end closes it. */
    protected <T extends Activity> ActivityController<T> open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        screens.add(controller);
        return controller;
    }

    /** Home as the farmer opens it after signing in, with paho's service bound. */
    protected HomeActivity openHome(Intent intent) {
        // Sign-in and binding come first, so both are in place while Home is being created.
        signIn("tok-farmer");
        bindMqttService();
        return open(HomeActivity.class, intent).get();
    }

    /** Home's Active Plants tab. */
    protected static ActivePlantsFragment activePlantsTab(HomeActivity home) {
        for (Fragment f : home.getSupportFragmentManager().getFragments())
            if (f instanceof ActivePlantsFragment) return (ActivePlantsFragment) f;
        throw new AssertionError("Home has no Active Plants tab");
    }

    /** What a pull on the swipe-refresh layout starts. */
    protected static void pullToRefresh(View layout) throws Exception {
        // mListener is SwipeRefreshLayout's private field; calling it directly neither sets the
        // layout's refreshing state nor shows the spinner.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Runs the main looper until the condition holds; fails after 15 s. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        // Wall-clock time: the sleep gives the app's own threads a chance to run. 15000 ms at 20
        // ms a round allows at most about 750 rounds.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("Timed out waiting for " + what);
    }

    /**
     * Runs the main looper until the app's background work has run out: every Volley request
     * answered or cancelled, every task handed to the database's write executor and to Room's
     * query threads done, and nothing due on the main looper. Fails after 15 s.
     */
    protected static void settle() {
        ExecutorService queries;
        try {
            // Room's default query pool is reached through ArchTaskExecutor's private fields,
            // mDefaultTaskExecutor and then mDiskIO.
            Field io = ArchTaskExecutor.class.getDeclaredField("mDefaultTaskExecutor");
            io.setAccessible(true);
            Object defaults = io.get(ArchTaskExecutor.getInstance());
            io = defaults.getClass().getDeclaredField("mDiskIO");
            io.setAccessible(true);
            queries = (ExecutorService) io.get(defaults);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        waitFor("the app's background work", () -> {
            // waitFor has just run the main looper. The app hands writes over from the main
            // thread only; Room queries after writes and for LiveData
            drain(AppDatabase.databaseWriteExecutor);
            drain(queries);
            // A reply is counted until it has been delivered on the main looper
            return shadowOf(Looper.getMainLooper()).isIdle() && CountedRequestQueue.unanswered.get() == 0;
        });
    }

    /** Returns once every task handed to the fixed-size pool before this call has run. */
    private static void drain(ExecutorService pool) {
        // Once each of the pool's threads holds one of these, the tasks queued before them are done
        int threads = ((ThreadPoolExecutor) pool).getMaximumPoolSize();
        CyclicBarrier all = new CyclicBarrier(threads + 1);
        for (int i = 0; i < threads; i++) {
            pool.execute(() -> {
                try {
                    // When the caller times out, the barrier breaks, this await throws and the
                    // pool thread is freed.
                    all.await();
                } catch (Exception e) {
                    // the waiting test has given up and fails
                }
            });
        }
        try {
            all.await(15, TimeUnit.SECONDS);
        } catch (Exception e) {
            throw new RuntimeException("Database tasks still running after 15 s", e);
        }
    }

    /** Every Volley queue the app starts counts its requests until each is answered or cancelled. */
    @Implements(RequestQueue.class)
    public static class CountedRequestQueue {
        /**
         * Static, so every queue shares it. It is never reset here and reaches zero only when each
         * queued request has finished.
         */
        static final AtomicInteger unanswered = new AtomicInteger();
        @RealObject
        RequestQueue queue;

        /**
         * Takes effect only because the class's Config instruments com.android.volley.
         */
        @Implementation
        protected void start() {
            // The listener is added before the real start, so the queue counts from the moment it
            // runs.
            queue.addRequestEventListener((request, event) -> {
                if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) unanswered.incrementAndGet();
                if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) unanswered.decrementAndGet();
            });
            // @Direct runs RequestQueue's own start rather than this shadow again, which would
            // recurse.
            reflector(QueueReflector.class, queue).start();
        }

        @ForType(RequestQueue.class)
        interface QueueReflector {
            @Direct
            void start();
        }
    }

    /** Requests the server received whose path ends with the given text. */
    protected static List<JSONObject> requests(String pathEnd) throws Exception {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject r : StubServer.requests())
            if (r.getString("path").endsWith(pathEnd)) found.add(r);
        return found;
    }
}
