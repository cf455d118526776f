/*
 * Declares the app's Room database of seven tables at schema version 1 and keeps one instance per
 * process behind getDatabase. It also holds a shared four-thread executor for writes. Callers get
 * the database first, then a DAO from it, and submit DAO writes to databaseWriteExecutor.
 */
package quanerix.biopsagrotekno.co.id.quanerix.singletons;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import quanerix.biopsagrotekno.co.id.quanerix.objects.ActivePlants;
import quanerix.biopsagrotekno.co.id.quanerix.objects.ActivePlantsDao;
import quanerix.biopsagrotekno.co.id.quanerix.objects.Guides;
import quanerix.biopsagrotekno.co.id.quanerix.objects.GuidesDao;
import quanerix.biopsagrotekno.co.id.quanerix.objects.Plants;
import quanerix.biopsagrotekno.co.id.quanerix.objects.PlantsDao;
import quanerix.biopsagrotekno.co.id.quanerix.objects.Profile;
import quanerix.biopsagrotekno.co.id.quanerix.objects.ProfileDao;
import quanerix.biopsagrotekno.co.id.quanerix.objects.Schedules;
import quanerix.biopsagrotekno.co.id.quanerix.objects.SchedulesDao;
import quanerix.biopsagrotekno.co.id.quanerix.objects.Sensors;
import quanerix.biopsagrotekno.co.id.quanerix.objects.SensorsDao;
import quanerix.biopsagrotekno.co.id.quanerix.objects.Valves;
import quanerix.biopsagrotekno.co.id.quanerix.objects.ValvesDao;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's one Room database. Room finds AppDatabase_Impl by name; reads go through LiveData and
 * writes through databaseWriteExecutor, so nothing touches the database on the main thread.
 */
@Database(entities = {ActivePlants.class, Plants.class, Valves.class, Sensors.class, Profile.class,
        Schedules.class, Guides.class}, version = 1, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {

    // Each accessor returns the DAO for one entity table; Room supplies the bodies.
    public abstract ActivePlantsDao activePlantsDao();
    public abstract PlantsDao plantsDao();
    public abstract ValvesDao valvesDao();
    public abstract SensorsDao sensorsDao();
    public abstract ProfileDao profileDao();
    public abstract SchedulesDao schedulesDao();
    public abstract GuidesDao guidesDao();

    // volatile, so a thread that reads a non-null value also sees the fully built database.
    private static volatile AppDatabase INSTANCE;
    // Four threads run writes in parallel, so two tasks submitted in order, such as an insert and
    // then a delete of the same id, are not guaranteed to run in that order.
    private static final int NUMBER_OF_THREADS = 4;
    public static final ExecutorService databaseWriteExecutor =
            Executors.newFixedThreadPool(NUMBER_OF_THREADS);

    /**
     * Built once per process from the application context; later contexts are ignored.
     */
    public static AppDatabase getDatabase(final Context context) {
        // The unlocked check skips synchronization once the database exists; the second check
        // inside the lock stops two threads that both saw null from building two databases.
        if (INSTANCE == null) {
            synchronized (AppDatabase.class) {
                if (INSTANCE == null) {
                    // build() does not open the file. The first query or write opens it, and that
                    // is when tables are created or checked.
                    INSTANCE = Room.databaseBuilder(context.getApplicationContext(),
                            AppDatabase.class, "quanerix_database").build();
                }
            }
        }
        return INSTANCE;
    }
}
