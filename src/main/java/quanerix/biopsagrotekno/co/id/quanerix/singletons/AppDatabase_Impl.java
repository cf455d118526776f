/*
 * Implements the database declared by AppDatabase. createOpenHelper supplies the callbacks that
 * Room's open helper runs to create the seven tables in a new file, to drop them, and to check
 * that existing tables match the expected columns. createInvalidationTracker names the tables
 * whose changes wake LiveData queries, and clearAllTables empties them all in one transaction.
 * Each DAO accessor builds its DAO on the first call and returns that same object afterwards. The
 * CREATE TABLE statements, the identity hash and the expected column maps have to change together,
 * or Room reports a schema mismatch when it opens the file.
 */
package quanerix.biopsagrotekno.co.id.quanerix.singletons;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import quanerix.biopsagrotekno.co.id.quanerix.objects.ActivePlantsDao;
import quanerix.biopsagrotekno.co.id.quanerix.objects.ActivePlantsDao_Impl;
import quanerix.biopsagrotekno.co.id.quanerix.objects.GuidesDao;
import quanerix.biopsagrotekno.co.id.quanerix.objects.GuidesDao_Impl;
import quanerix.biopsagrotekno.co.id.quanerix.objects.PlantsDao;
import quanerix.biopsagrotekno.co.id.quanerix.objects.PlantsDao_Impl;
import quanerix.biopsagrotekno.co.id.quanerix.objects.ProfileDao;
import quanerix.biopsagrotekno.co.id.quanerix.objects.ProfileDao_Impl;
import quanerix.biopsagrotekno.co.id.quanerix.objects.SchedulesDao;
import quanerix.biopsagrotekno.co.id.quanerix.objects.SchedulesDao_Impl;
import quanerix.biopsagrotekno.co.id.quanerix.objects.SensorsDao;
import quanerix.biopsagrotekno.co.id.quanerix.objects.SensorsDao_Impl;
import quanerix.biopsagrotekno.co.id.quanerix.objects.ValvesDao;
import quanerix.biopsagrotekno.co.id.quanerix.objects.ValvesDao_Impl;

import java.lang.Class;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The form room-compiler 2.4.2 generates for AppDatabase (no annotation processor runs here):
 * it creates and checks the seven tables and hands out one DAO of each kind.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // Each DAO field starts null and is filled once by its accessor below; volatile lets the
  // unlocked read in the accessor see a fully built DAO.
  private volatile ActivePlantsDao _activePlantsDao;

  private volatile PlantsDao _plantsDao;

  private volatile ValvesDao _valvesDao;

  private volatile SensorsDao _sensorsDao;

  private volatile ProfileDao _profileDao;

  private volatile SchedulesDao _schedulesDao;

  private volatile GuidesDao _guidesDao;

  // Called by Room while the database object is being initialised; the returned helper opens the
  // file only when it is first used.
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate(1) carries the schema version. The two strings after the delegate are the identity
    // hash Room compares with the one stored in the file and the older hash form it still accepts
    // for existing files.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Runs when the tables are being created, and IF NOT EXISTS leaves any table already
        // present untouched. Int and boolean fields map to INTEGER NOT NULL, while TEXT and REAL
        // columns allow NULL, which is why the DAOs check for null when reading strings.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `activeplants` (`id` INTEGER NOT NULL, `name` TEXT, `plantId` INTEGER NOT NULL, `area` INTEGER NOT NULL, `cgh` REAL, `createdAt` TEXT, `valveName` TEXT, `location` TEXT, `drawingCoordinates` TEXT, `drawingColor` TEXT, `sensorId` INTEGER NOT NULL, `imageId` INTEGER NOT NULL, `type` INTEGER NOT NULL, `isSensorActive` INTEGER NOT NULL, `age` INTEGER NOT NULL, `valveId` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `plants` (`id` INTEGER NOT NULL, `name` TEXT, `climate` TEXT, `age1` INTEGER NOT NULL, `age2` INTEGER NOT NULL, `age3` INTEGER NOT NULL, `age4` INTEGER NOT NULL, `minimumTemperature` INTEGER NOT NULL, `maximumTemperature` INTEGER NOT NULL, `minimumHumidity` INTEGER NOT NULL, `maximumHumidity` INTEGER NOT NULL, `minimumLightIntensity` INTEGER NOT NULL, `maximumLightIntensity` INTEGER NOT NULL, `minimumHarvestingTime` INTEGER NOT NULL, `maximumHarvestingTime` INTEGER NOT NULL, `minimumPlantingDistance` INTEGER NOT NULL, `maximumPlantingDistance` INTEGER NOT NULL, `minimumDepth` INTEGER NOT NULL, `maximumDepth` INTEGER NOT NULL, `kc1` REAL, `kc2` REAL, `kc3` REAL, `kc4` REAL, PRIMARY KEY(`id`))");
        // The valves DAO binds its seven values in this column order.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `valves` (`id` INTEGER NOT NULL, `userId` INTEGER NOT NULL, `serial` TEXT, `password` TEXT, `type` TEXT, `createdAt` TEXT, `updatedAt` TEXT, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `sensors` (`id` INTEGER NOT NULL, `userId` INTEGER NOT NULL, `serial` TEXT, `password` TEXT, `type` TEXT, `createdAt` TEXT, `updatedAt` TEXT, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `profile` (`id` INTEGER NOT NULL, `name` TEXT, `username` TEXT, `role` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `schedules` (`id` INTEGER NOT NULL, `name` TEXT, `date` TEXT, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `guides` (`id` INTEGER NOT NULL, `title` TEXT, `imageUrl` TEXT, `content` TEXT, `date` TEXT, PRIMARY KEY(`id`))");
        // Room's own bookkeeping table. The row written next stores the identity hash, which Room
        // reads back on later opens to tell whether the schema changed.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'ea2ea528031d3a9aadf7e38845574ace')");
      }

      // Used when Room rebuilds the database destructively; callbacks are told only after every
      // table is gone.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `activeplants`");
        _db.execSQL("DROP TABLE IF EXISTS `plants`");
        _db.execSQL("DROP TABLE IF EXISTS `valves`");
        _db.execSQL("DROP TABLE IF EXISTS `sensors`");
        _db.execSQL("DROP TABLE IF EXISTS `profile`");
        _db.execSQL("DROP TABLE IF EXISTS `schedules`");
        _db.execSQL("DROP TABLE IF EXISTS `guides`");
        // The null check covers a builder to which no callbacks were added.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      // The tables already exist when this runs, so a callback can insert starting rows here.
      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The open database is stored and the tracker set up before callbacks run, so a callback
        // that queries sees a working database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Clears full-text-search sync triggers before a migration; with no FTS tables here, it
        // finds none to drop.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // Empty: there are no FTS tables or views to rebuild after a migration.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      // Room calls this when it cannot rely on the stored hash alone, for example after a
      // migration. For each table it builds the expected TableInfo, reads the real one with
      // TableInfo.read and returns a failed result naming the first table that differs, with both
      // descriptions, and Room then refuses to open the database. Each map's initial capacity
      // equals that table's column count, 16 here.
      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsActivePlants = new HashMap<String, TableInfo.Column>(16);
        // Column arguments are name, SQL type, NOT NULL flag, position in the primary key (0 means
        // not part of it) and default value. Example: id is INTEGER, NOT NULL and the first key
        // column, while name is nullable TEXT and not a key.
        _columnsActivePlants.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsActivePlants.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsActivePlants.put("plantId", new TableInfo.Column("plantId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsActivePlants.put("area", new TableInfo.Column("area", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsActivePlants.put("cgh", new TableInfo.Column("cgh", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsActivePlants.put("createdAt", new TableInfo.Column("createdAt", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsActivePlants.put("valveName", new TableInfo.Column("valveName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsActivePlants.put("location", new TableInfo.Column("location", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsActivePlants.put("drawingCoordinates", new TableInfo.Column("drawingCoordinates", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsActivePlants.put("drawingColor", new TableInfo.Column("drawingColor", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsActivePlants.put("sensorId", new TableInfo.Column("sensorId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsActivePlants.put("imageId", new TableInfo.Column("imageId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsActivePlants.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsActivePlants.put("isSensorActive", new TableInfo.Column("isSensorActive", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsActivePlants.put("age", new TableInfo.Column("age", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsActivePlants.put("valveId", new TableInfo.Column("valveId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // No foreign keys or indices are declared, so both sets stay empty, and an existing table
        // carrying either does not match.
        final HashSet<TableInfo.ForeignKey> _foreignKeysActivePlants = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesActivePlants = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoActivePlants = new TableInfo("activeplants", _columnsActivePlants, _foreignKeysActivePlants, _indicesActivePlants);
        // Reads the table's actual columns, keys and indices from the open file; a missing table
        // reads back with no columns and so fails the comparison.
        final TableInfo _existingActivePlants = TableInfo.read(_db, "activeplants");
        // Returning here stops at the first mismatch, so the remaining tables are not checked in
        // that pass.
        if (! _infoActivePlants.equals(_existingActivePlants)) {
          return new RoomOpenHelper.ValidationResult(false, "activeplants(quanerix.biopsagrotekno.co.id.quanerix.objects.ActivePlants).\n"
                  + " Expected:\n" + _infoActivePlants + "\n"
                  + " Found:\n" + _existingActivePlants);
        }
        // 23 columns: id, name, climate, four age columns, six minimum/maximum pairs and four kc
        // columns. Only name, climate and the kc columns may be NULL.
        final HashMap<String, TableInfo.Column> _columnsPlants = new HashMap<String, TableInfo.Column>(23);
        _columnsPlants.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlants.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlants.put("climate", new TableInfo.Column("climate", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlants.put("age1", new TableInfo.Column("age1", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlants.put("age2", new TableInfo.Column("age2", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlants.put("age3", new TableInfo.Column("age3", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlants.put("age4", new TableInfo.Column("age4", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlants.put("minimumTemperature", new TableInfo.Column("minimumTemperature", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlants.put("maximumTemperature", new TableInfo.Column("maximumTemperature", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlants.put("minimumHumidity", new TableInfo.Column("minimumHumidity", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlants.put("maximumHumidity", new TableInfo.Column("maximumHumidity", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlants.put("minimumLightIntensity", new TableInfo.Column("minimumLightIntensity", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlants.put("maximumLightIntensity", new TableInfo.Column("maximumLightIntensity", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlants.put("minimumHarvestingTime", new TableInfo.Column("minimumHarvestingTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlants.put("maximumHarvestingTime", new TableInfo.Column("maximumHarvestingTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlants.put("minimumPlantingDistance", new TableInfo.Column("minimumPlantingDistance", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlants.put("maximumPlantingDistance", new TableInfo.Column("maximumPlantingDistance", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlants.put("minimumDepth", new TableInfo.Column("minimumDepth", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlants.put("maximumDepth", new TableInfo.Column("maximumDepth", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlants.put("kc1", new TableInfo.Column("kc1", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlants.put("kc2", new TableInfo.Column("kc2", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlants.put("kc3", new TableInfo.Column("kc3", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlants.put("kc4", new TableInfo.Column("kc4", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPlants = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPlants = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPlants = new TableInfo("plants", _columnsPlants, _foreignKeysPlants, _indicesPlants);
        final TableInfo _existingPlants = TableInfo.read(_db, "plants");
        if (! _infoPlants.equals(_existingPlants)) {
          return new RoomOpenHelper.ValidationResult(false, "plants(quanerix.biopsagrotekno.co.id.quanerix.objects.Plants).\n"
                  + " Expected:\n" + _infoPlants + "\n"
                  + " Found:\n" + _existingPlants);
        }
        // Seven columns, matching the valves CREATE TABLE and the Valves fields; only id and
        // userId are NOT NULL.
        final HashMap<String, TableInfo.Column> _columnsValves = new HashMap<String, TableInfo.Column>(7);
        _columnsValves.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsValves.put("userId", new TableInfo.Column("userId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsValves.put("serial", new TableInfo.Column("serial", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsValves.put("password", new TableInfo.Column("password", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsValves.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsValves.put("createdAt", new TableInfo.Column("createdAt", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsValves.put("updatedAt", new TableInfo.Column("updatedAt", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysValves = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesValves = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoValves = new TableInfo("valves", _columnsValves, _foreignKeysValves, _indicesValves);
        final TableInfo _existingValves = TableInfo.read(_db, "valves");
        if (! _infoValves.equals(_existingValves)) {
          return new RoomOpenHelper.ValidationResult(false, "valves(quanerix.biopsagrotekno.co.id.quanerix.objects.Valves).\n"
                  + " Expected:\n" + _infoValves + "\n"
                  + " Found:\n" + _existingValves);
        }
        // Same seven columns as valves. Changing either entity's fields means changing its own map
        // and its own CREATE TABLE statement.
        final HashMap<String, TableInfo.Column> _columnsSensors = new HashMap<String, TableInfo.Column>(7);
        _columnsSensors.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSensors.put("userId", new TableInfo.Column("userId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSensors.put("serial", new TableInfo.Column("serial", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSensors.put("password", new TableInfo.Column("password", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSensors.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSensors.put("createdAt", new TableInfo.Column("createdAt", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSensors.put("updatedAt", new TableInfo.Column("updatedAt", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSensors = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSensors = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSensors = new TableInfo("sensors", _columnsSensors, _foreignKeysSensors, _indicesSensors);
        final TableInfo _existingSensors = TableInfo.read(_db, "sensors");
        if (! _infoSensors.equals(_existingSensors)) {
          return new RoomOpenHelper.ValidationResult(false, "sensors(quanerix.biopsagrotekno.co.id.quanerix.objects.Sensors).\n"
                  + " Expected:\n" + _infoSensors + "\n"
                  + " Found:\n" + _existingSensors);
        }
        // Four columns; role is INTEGER NOT NULL, so it comes from a primitive field, while name
        // and username allow NULL.
        final HashMap<String, TableInfo.Column> _columnsProfile = new HashMap<String, TableInfo.Column>(4);
        _columnsProfile.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProfile.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProfile.put("username", new TableInfo.Column("username", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProfile.put("role", new TableInfo.Column("role", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysProfile = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesProfile = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoProfile = new TableInfo("profile", _columnsProfile, _foreignKeysProfile, _indicesProfile);
        final TableInfo _existingProfile = TableInfo.read(_db, "profile");
        if (! _infoProfile.equals(_existingProfile)) {
          return new RoomOpenHelper.ValidationResult(false, "profile(quanerix.biopsagrotekno.co.id.quanerix.objects.Profile).\n"
                  + " Expected:\n" + _infoProfile + "\n"
                  + " Found:\n" + _existingProfile);
        }
        // Three columns, with date kept as TEXT and both text columns nullable.
        final HashMap<String, TableInfo.Column> _columnsSchedules = new HashMap<String, TableInfo.Column>(3);
        _columnsSchedules.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSchedules.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSchedules.put("date", new TableInfo.Column("date", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSchedules = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSchedules = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSchedules = new TableInfo("schedules", _columnsSchedules, _foreignKeysSchedules, _indicesSchedules);
        final TableInfo _existingSchedules = TableInfo.read(_db, "schedules");
        if (! _infoSchedules.equals(_existingSchedules)) {
          return new RoomOpenHelper.ValidationResult(false, "schedules(quanerix.biopsagrotekno.co.id.quanerix.objects.Schedules).\n"
                  + " Expected:\n" + _infoSchedules + "\n"
                  + " Found:\n" + _existingSchedules);
        }
        // Five columns; everything except id allows NULL.
        final HashMap<String, TableInfo.Column> _columnsGuides = new HashMap<String, TableInfo.Column>(5);
        _columnsGuides.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGuides.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGuides.put("imageUrl", new TableInfo.Column("imageUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGuides.put("content", new TableInfo.Column("content", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGuides.put("date", new TableInfo.Column("date", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysGuides = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesGuides = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoGuides = new TableInfo("guides", _columnsGuides, _foreignKeysGuides, _indicesGuides);
        final TableInfo _existingGuides = TableInfo.read(_db, "guides");
        if (! _infoGuides.equals(_existingGuides)) {
          return new RoomOpenHelper.ValidationResult(false, "guides(quanerix.biopsagrotekno.co.id.quanerix.objects.Guides).\n"
                  + " Expected:\n" + _infoGuides + "\n"
                  + " Found:\n" + _existingGuides);
        }
        // Reached only when all seven tables matched.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "ea2ea528031d3a9aadf7e38845574ace", "97e7c3aa5866a68ed62f78f02e349182");
    // The helper is given the file name from the builder and the callback above, so the create,
    // validate and open steps run when it first opens the file.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory comes from the configuration, which is the framework SQLite helper unless the
    // builder set another.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // There are no FTS shadow tables and no views, so both maps are empty.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Writes to the listed tables notify LiveData queries; a new entity table has to be added
    // here, or its observers never refresh.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "activeplants","plants","valves","sensors","profile","schedules","guides");
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread, since the deletes and the VACUUM below block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All seven deletes share one transaction, so either every table is emptied or, on a
      // failure, none is.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `activeplants`");
      _db.execSQL("DELETE FROM `plants`");
      _db.execSQL("DELETE FROM `valves`");
      _db.execSQL("DELETE FROM `sensors`");
      _db.execSQL("DELETE FROM `profile`");
      _db.execSQL("DELETE FROM `schedules`");
      _db.execSQL("DELETE FROM `guides`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction ends, a full WAL checkpoint moves logged pages into the main file
      // and VACUUM shrinks it. VACUUM cannot run inside a transaction, so it is skipped while an
      // outer transaction is still open.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Maps each DAO interface to the converter classes its queries need; Room reads this map when
    // it initialises the database.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(ActivePlantsDao.class, ActivePlantsDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(PlantsDao.class, PlantsDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ValvesDao.class, ValvesDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(SensorsDao.class, SensorsDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ProfileDao.class, ProfileDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(SchedulesDao.class, SchedulesDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(GuidesDao.class, GuidesDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // No auto-migrations are declared, so the set of specs is empty.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<Migration> getAutoMigrations(
      @NonNull Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    // Empty because no auto-migrations exist for schema version 1.
    return Arrays.asList();
  }

  @Override
  public ActivePlantsDao activePlantsDao() {
    // Fast path without locking once the DAO exists. The second null check inside
    // synchronized(this) stops two racing threads from each building one, so every caller gets the
    // same instance and its shared statements.
    if (_activePlantsDao != null) {
      return _activePlantsDao;
    } else {
      synchronized(this) {
        if(_activePlantsDao == null) {
          _activePlantsDao = new ActivePlantsDao_Impl(this);
        }
        return _activePlantsDao;
      }
    }
  }

  @Override
  public PlantsDao plantsDao() {
    // Same once-only creation as activePlantsDao, locking on this database.
    if (_plantsDao != null) {
      return _plantsDao;
    } else {
      synchronized(this) {
        if(_plantsDao == null) {
          _plantsDao = new PlantsDao_Impl(this);
        }
        return _plantsDao;
      }
    }
  }

  @Override
  public ValvesDao valvesDao() {
    // Returns the single ValvesDao_Impl for this database, built on the first call with the same
    // double check.
    if (_valvesDao != null) {
      return _valvesDao;
    } else {
      synchronized(this) {
        if(_valvesDao == null) {
          _valvesDao = new ValvesDao_Impl(this);
        }
        return _valvesDao;
      }
    }
  }

  @Override
  public SensorsDao sensorsDao() {
    // Same once-only creation; SensorsRepository reaches this through AppDatabase.sensorsDao.
    if (_sensorsDao != null) {
      return _sensorsDao;
    } else {
      synchronized(this) {
        if(_sensorsDao == null) {
          _sensorsDao = new SensorsDao_Impl(this);
        }
        return _sensorsDao;
      }
    }
  }

  @Override
  public ProfileDao profileDao() {
    // Same once-only creation as the other accessors.
    if (_profileDao != null) {
      return _profileDao;
    } else {
      synchronized(this) {
        if(_profileDao == null) {
          _profileDao = new ProfileDao_Impl(this);
        }
        return _profileDao;
      }
    }
  }

  @Override
  public SchedulesDao schedulesDao() {
    // Same once-only creation as the other accessors.
    if (_schedulesDao != null) {
      return _schedulesDao;
    } else {
      synchronized(this) {
        if(_schedulesDao == null) {
          _schedulesDao = new SchedulesDao_Impl(this);
        }
        return _schedulesDao;
      }
    }
  }

  @Override
  public GuidesDao guidesDao() {
    // Same once-only creation, the last of the seven DAOs.
    if (_guidesDao != null) {
      return _guidesDao;
    } else {
      synchronized(this) {
        if(_guidesDao == null) {
          _guidesDao = new GuidesDao_Impl(this);
        }
        return _guidesDao;
      }
    }
  }
}
