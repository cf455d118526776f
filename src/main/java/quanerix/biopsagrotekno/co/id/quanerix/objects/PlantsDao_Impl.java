/*
 * Maps the plants table to Plants objects and back through the Room runtime. Each write method
 * runs one SQL statement inside its own transaction. Each read returns LiveData whose query runs
 * again whenever the plants table changes. The constructor prepares one insert adapter and two
 * reusable delete statements, all tied to the RoomDatabase passed in, and every instance method
 * works through that database and these fields. Three things must stay in step with the plants
 * table: the column order in the insert SQL, the bind indexes, and the cursor column names.
 */
package quanerix.biopsagrotekno.co.id.quanerix.objects;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Hides unchecked and deprecation warnings for the whole class, so any new warning of those kinds
 * added here will also be hidden.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class PlantsDao_Impl implements PlantsDao {
  // Database that every statement and query runs against. It also supplies the transaction calls
  // and the invalidation tracker that drives the LiveData reads.
  private final RoomDatabase __db;

  // Builds, binds and runs the INSERT OR REPLACE statement for one or more Plants rows; only
  // insert uses it.
  private final EntityInsertionAdapter<Plants> __insertionAdapterOfPlants;

  // Reusable compiled DELETE of every row, acquired before and released after each clear call.
  private final SharedSQLiteStatement __preparedStmtOfClear;

  // Reusable compiled DELETE with one id parameter; deleteById binds a fresh id into it on every
  // call.
  private final SharedSQLiteStatement __preparedStmtOfDeleteById;

  // Only stores the database and builds the three statement holders; no SQL runs here.
  public PlantsDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPlants = new EntityInsertionAdapter<Plants>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR REPLACE makes SQLite remove any row that clashes on a unique or primary key
        // before inserting. Re-inserting a plant whose id is already stored therefore overwrites
        // it instead of failing. The 23 placeholders map one-to-one, in this order, to the bind
        // indexes below.
        return "INSERT OR REPLACE INTO `plants` (`id`,`name`,`climate`,`age1`,`age2`,`age3`,`age4`,`minimumTemperature`,`maximumTemperature`,`minimumHumidity`,`maximumHumidity`,`minimumLightIntensity`,`maximumLightIntensity`,`minimumHarvestingTime`,`maximumHarvestingTime`,`minimumPlantingDistance`,`maximumPlantingDistance`,`minimumDepth`,`maximumDepth`,`kc1`,`kc2`,`kc3`,`kc4`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Fills placeholders 1 to 23 from one Plants object. Indexes are 1-based, so index 1 is id
      // and index 23 is kc4.
      @Override
      public void bind(SupportSQLiteStatement stmt, Plants value) {
        stmt.bindLong(1, value.getId());
        // The name and climate columns are nullable: a null value is bound as SQL NULL rather than
        // passed to bindString.
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getClimate() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getClimate());
        }
        // The integer columns from age1 through maximumDepth are bound with no null check; each
        // getter's value goes straight to bindLong as a 64-bit integer.
        stmt.bindLong(4, value.getAge1());
        stmt.bindLong(5, value.getAge2());
        stmt.bindLong(6, value.getAge3());
        stmt.bindLong(7, value.getAge4());
        stmt.bindLong(8, value.getMinimumTemperature());
        stmt.bindLong(9, value.getMaximumTemperature());
        stmt.bindLong(10, value.getMinimumHumidity());
        stmt.bindLong(11, value.getMaximumHumidity());
        stmt.bindLong(12, value.getMinimumLightIntensity());
        stmt.bindLong(13, value.getMaximumLightIntensity());
        stmt.bindLong(14, value.getMinimumHarvestingTime());
        stmt.bindLong(15, value.getMaximumHarvestingTime());
        stmt.bindLong(16, value.getMinimumPlantingDistance());
        stmt.bindLong(17, value.getMaximumPlantingDistance());
        stmt.bindLong(18, value.getMinimumDepth());
        stmt.bindLong(19, value.getMaximumDepth());
        // The four kc values are Double objects and may be null: null becomes SQL NULL, anything
        // else a REAL through bindDouble. Plants built by fetchFromServer carry -1.0 here, not
        // null, when the server omits the field.
        if (value.getKc1() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindDouble(20, value.getKc1());
        }
        if (value.getKc2() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindDouble(21, value.getKc2());
        }
        if (value.getKc3() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindDouble(22, value.getKc3());
        }
        if (value.getKc4() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindDouble(23, value.getKc4());
        }
      }
    };
    // Holder for the clear statement; its query text is read when the holder compiles the
    // statement.
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM plants";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // IN (?) with a single parameter matches exactly like id = ?, so an id that is not stored
        // deletes nothing.
        final String _query = "DELETE FROM plants WHERE id IN (?)";
        return _query;
      }
    };
  }

  // Inserts every passed plant in one transaction. If any row throws, endTransaction runs without
  // setTransactionSuccessful and every row from this call is rolled back.
  @Override
  public void insert(final Plants... plants) {
    // Room rejects blocking DAO calls made while a suspending transaction is open on this
    // database.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Binds and executes the insert once per array element, reusing one compiled statement.
      __insertionAdapterOfPlants.insert(plants);
      // Marks the transaction for commit; without this call endTransaction would roll back every
      // insert.
      __db.setTransactionSuccessful();
    } finally {
      // Runs on both paths: it commits after success, or rolls back after an exception, which then
      // propagates to the caller.
      __db.endTransaction();
    }
  }

  // Deletes all plant rows in one transaction; on an empty table it succeeds and changes nothing.
  @Override
  public void clear() {
    __db.assertNotSuspendingTransaction();
    // Takes the shared compiled statement, which must be handed back with release; the finally
    // block below does that.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
    __db.beginTransaction();
    try {
      // The returned row count is discarded, so callers cannot tell how many plants were removed.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      // The transaction ends before the statement is released, so the statement goes back only
      // after the delete has been committed or rolled back.
      __db.endTransaction();
      __preparedStmtOfClear.release(_stmt);
    }
  }

  // Removes the row whose id matches. An id that is not stored leaves the table unchanged and
  // raises no error.
  @Override
  public void deleteById(final int id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
    int _argIndex = 1;
    // Parameter indexes are 1-based. The statement is reused, so the id must be bound again on
    // every call before it runs.
    _stmt.bindLong(_argIndex, id);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Returns the statement even when the delete throws, so the next deleteById can bind into
      // it.
      __preparedStmtOfDeleteById.release(_stmt);
    }
  }

  // Returns LiveData that runs SELECT * when first observed and again after each write to the
  // plants table. Observers therefore see inserts, clears and deletes without polling.
  @Override
  public LiveData<List<Plants>> getAll() {
    final String _sql = "SELECT * FROM plants";
    // Acquires a pooled query with zero bind arguments. It is kept for the LiveData's whole
    // lifetime and released only in finalize below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The table list tells the invalidation tracker which writes trigger a re-run; false means the
    // query is not wrapped in a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"plants"}, false, new Callable<List<Plants>>() {
      @Override
      public List<Plants> call() throws Exception {
        // false turns off cancellation support, and null passes no CancellationSignal. Rows come
        // back in no set order, since the SQL has no ORDER BY.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name once, before the loop. A renamed or missing
          // column throws IllegalArgumentException here instead of reading the wrong data.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfClimate = CursorUtil.getColumnIndexOrThrow(_cursor, "climate");
          final int _cursorIndexOfAge1 = CursorUtil.getColumnIndexOrThrow(_cursor, "age1");
          final int _cursorIndexOfAge2 = CursorUtil.getColumnIndexOrThrow(_cursor, "age2");
          final int _cursorIndexOfAge3 = CursorUtil.getColumnIndexOrThrow(_cursor, "age3");
          final int _cursorIndexOfAge4 = CursorUtil.getColumnIndexOrThrow(_cursor, "age4");
          final int _cursorIndexOfMinimumTemperature = CursorUtil.getColumnIndexOrThrow(_cursor, "minimumTemperature");
          final int _cursorIndexOfMaximumTemperature = CursorUtil.getColumnIndexOrThrow(_cursor, "maximumTemperature");
          final int _cursorIndexOfMinimumHumidity = CursorUtil.getColumnIndexOrThrow(_cursor, "minimumHumidity");
          final int _cursorIndexOfMaximumHumidity = CursorUtil.getColumnIndexOrThrow(_cursor, "maximumHumidity");
          final int _cursorIndexOfMinimumLightIntensity = CursorUtil.getColumnIndexOrThrow(_cursor, "minimumLightIntensity");
          final int _cursorIndexOfMaximumLightIntensity = CursorUtil.getColumnIndexOrThrow(_cursor, "maximumLightIntensity");
          final int _cursorIndexOfMinimumHarvestingTime = CursorUtil.getColumnIndexOrThrow(_cursor, "minimumHarvestingTime");
          final int _cursorIndexOfMaximumHarvestingTime = CursorUtil.getColumnIndexOrThrow(_cursor, "maximumHarvestingTime");
          final int _cursorIndexOfMinimumPlantingDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "minimumPlantingDistance");
          final int _cursorIndexOfMaximumPlantingDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "maximumPlantingDistance");
          final int _cursorIndexOfMinimumDepth = CursorUtil.getColumnIndexOrThrow(_cursor, "minimumDepth");
          final int _cursorIndexOfMaximumDepth = CursorUtil.getColumnIndexOrThrow(_cursor, "maximumDepth");
          final int _cursorIndexOfKc1 = CursorUtil.getColumnIndexOrThrow(_cursor, "kc1");
          final int _cursorIndexOfKc2 = CursorUtil.getColumnIndexOrThrow(_cursor, "kc2");
          final int _cursorIndexOfKc3 = CursorUtil.getColumnIndexOrThrow(_cursor, "kc3");
          final int _cursorIndexOfKc4 = CursorUtil.getColumnIndexOrThrow(_cursor, "kc4");
          // Pre-sized to the row count; an empty table yields an empty list, never null.
          final List<Plants> _result = new ArrayList<Plants>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            // Each row becomes a fresh Plants filled field by field through setters, so Plants
            // needs a no-argument constructor.
            final Plants _item = new Plants();
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            _item.setId(_tmpId);
            final String _tmpName;
            // isNull is checked first so that a stored NULL comes back as a Java null instead of
            // going through getString.
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            _item.setName(_tmpName);
            final String _tmpClimate;
            if (_cursor.isNull(_cursorIndexOfClimate)) {
              _tmpClimate = null;
            } else {
              _tmpClimate = _cursor.getString(_cursorIndexOfClimate);
            }
            _item.setClimate(_tmpClimate);
            final int _tmpAge1;
            // Integer columns are read without an isNull check, unlike name, climate and the kc
            // values, matching the primitive binding in the insert adapter.
            _tmpAge1 = _cursor.getInt(_cursorIndexOfAge1);
            _item.setAge1(_tmpAge1);
            final int _tmpAge2;
            _tmpAge2 = _cursor.getInt(_cursorIndexOfAge2);
            _item.setAge2(_tmpAge2);
            final int _tmpAge3;
            _tmpAge3 = _cursor.getInt(_cursorIndexOfAge3);
            _item.setAge3(_tmpAge3);
            final int _tmpAge4;
            _tmpAge4 = _cursor.getInt(_cursorIndexOfAge4);
            _item.setAge4(_tmpAge4);
            final int _tmpMinimumTemperature;
            _tmpMinimumTemperature = _cursor.getInt(_cursorIndexOfMinimumTemperature);
            _item.setMinimumTemperature(_tmpMinimumTemperature);
            final int _tmpMaximumTemperature;
            _tmpMaximumTemperature = _cursor.getInt(_cursorIndexOfMaximumTemperature);
            _item.setMaximumTemperature(_tmpMaximumTemperature);
            final int _tmpMinimumHumidity;
            _tmpMinimumHumidity = _cursor.getInt(_cursorIndexOfMinimumHumidity);
            _item.setMinimumHumidity(_tmpMinimumHumidity);
            final int _tmpMaximumHumidity;
            _tmpMaximumHumidity = _cursor.getInt(_cursorIndexOfMaximumHumidity);
            _item.setMaximumHumidity(_tmpMaximumHumidity);
            final int _tmpMinimumLightIntensity;
            _tmpMinimumLightIntensity = _cursor.getInt(_cursorIndexOfMinimumLightIntensity);
            _item.setMinimumLightIntensity(_tmpMinimumLightIntensity);
            final int _tmpMaximumLightIntensity;
            _tmpMaximumLightIntensity = _cursor.getInt(_cursorIndexOfMaximumLightIntensity);
            _item.setMaximumLightIntensity(_tmpMaximumLightIntensity);
            final int _tmpMinimumHarvestingTime;
            _tmpMinimumHarvestingTime = _cursor.getInt(_cursorIndexOfMinimumHarvestingTime);
            _item.setMinimumHarvestingTime(_tmpMinimumHarvestingTime);
            final int _tmpMaximumHarvestingTime;
            _tmpMaximumHarvestingTime = _cursor.getInt(_cursorIndexOfMaximumHarvestingTime);
            _item.setMaximumHarvestingTime(_tmpMaximumHarvestingTime);
            final int _tmpMinimumPlantingDistance;
            _tmpMinimumPlantingDistance = _cursor.getInt(_cursorIndexOfMinimumPlantingDistance);
            _item.setMinimumPlantingDistance(_tmpMinimumPlantingDistance);
            final int _tmpMaximumPlantingDistance;
            _tmpMaximumPlantingDistance = _cursor.getInt(_cursorIndexOfMaximumPlantingDistance);
            _item.setMaximumPlantingDistance(_tmpMaximumPlantingDistance);
            final int _tmpMinimumDepth;
            _tmpMinimumDepth = _cursor.getInt(_cursorIndexOfMinimumDepth);
            _item.setMinimumDepth(_tmpMinimumDepth);
            final int _tmpMaximumDepth;
            _tmpMaximumDepth = _cursor.getInt(_cursorIndexOfMaximumDepth);
            _item.setMaximumDepth(_tmpMaximumDepth);
            // The kc columns also go through isNull so that a stored NULL stays null; non-null
            // values from getDouble are boxed into Double.
            final Double _tmpKc1;
            if (_cursor.isNull(_cursorIndexOfKc1)) {
              _tmpKc1 = null;
            } else {
              _tmpKc1 = _cursor.getDouble(_cursorIndexOfKc1);
            }
            _item.setKc1(_tmpKc1);
            final Double _tmpKc2;
            if (_cursor.isNull(_cursorIndexOfKc2)) {
              _tmpKc2 = null;
            } else {
              _tmpKc2 = _cursor.getDouble(_cursorIndexOfKc2);
            }
            _item.setKc2(_tmpKc2);
            final Double _tmpKc3;
            if (_cursor.isNull(_cursorIndexOfKc3)) {
              _tmpKc3 = null;
            } else {
              _tmpKc3 = _cursor.getDouble(_cursorIndexOfKc3);
            }
            _item.setKc3(_tmpKc3);
            final Double _tmpKc4;
            if (_cursor.isNull(_cursorIndexOfKc4)) {
              _tmpKc4 = null;
            } else {
              _tmpKc4 = _cursor.getDouble(_cursorIndexOfKc4);
            }
            _item.setKc4(_tmpKc4);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closed on every path, including when a column lookup throws.
          _cursor.close();
        }
      }

      // Runs only if and when the garbage collector finalizes this callable. Every re-run reuses
      // the same pooled query, so it can only be returned at this point.
      @Override
      protected void finalize() {
        // Hands the query back to the pool for reuse.
        _statement.release();
      }
    });
  }

  // Returns LiveData for one plant, queried again after every write to the plants table, including
  // writes to other rows. It emits null whenever no row has that id, for example after deleteById
  // removes it.
  @Override
  public LiveData<Plants> getById(final int id) {
    // LIMIT 1 keeps the cursor to at most one row, even if several rows shared the id.
    final String _sql = "SELECT * FROM plants WHERE id in (?) LIMIT 1";
    // Pool slot sized for one argument. The id is bound once here and reused unchanged by every
    // re-run.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    // The bound id cannot change later: observing a different plant needs a new getById call and a
    // new LiveData.
    return __db.getInvalidationTracker().createLiveData(new String[]{"plants"}, false, new Callable<Plants>() {
      @Override
      public Plants call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfClimate = CursorUtil.getColumnIndexOrThrow(_cursor, "climate");
          final int _cursorIndexOfAge1 = CursorUtil.getColumnIndexOrThrow(_cursor, "age1");
          final int _cursorIndexOfAge2 = CursorUtil.getColumnIndexOrThrow(_cursor, "age2");
          final int _cursorIndexOfAge3 = CursorUtil.getColumnIndexOrThrow(_cursor, "age3");
          final int _cursorIndexOfAge4 = CursorUtil.getColumnIndexOrThrow(_cursor, "age4");
          final int _cursorIndexOfMinimumTemperature = CursorUtil.getColumnIndexOrThrow(_cursor, "minimumTemperature");
          final int _cursorIndexOfMaximumTemperature = CursorUtil.getColumnIndexOrThrow(_cursor, "maximumTemperature");
          final int _cursorIndexOfMinimumHumidity = CursorUtil.getColumnIndexOrThrow(_cursor, "minimumHumidity");
          final int _cursorIndexOfMaximumHumidity = CursorUtil.getColumnIndexOrThrow(_cursor, "maximumHumidity");
          final int _cursorIndexOfMinimumLightIntensity = CursorUtil.getColumnIndexOrThrow(_cursor, "minimumLightIntensity");
          final int _cursorIndexOfMaximumLightIntensity = CursorUtil.getColumnIndexOrThrow(_cursor, "maximumLightIntensity");
          final int _cursorIndexOfMinimumHarvestingTime = CursorUtil.getColumnIndexOrThrow(_cursor, "minimumHarvestingTime");
          final int _cursorIndexOfMaximumHarvestingTime = CursorUtil.getColumnIndexOrThrow(_cursor, "maximumHarvestingTime");
          final int _cursorIndexOfMinimumPlantingDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "minimumPlantingDistance");
          final int _cursorIndexOfMaximumPlantingDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "maximumPlantingDistance");
          final int _cursorIndexOfMinimumDepth = CursorUtil.getColumnIndexOrThrow(_cursor, "minimumDepth");
          final int _cursorIndexOfMaximumDepth = CursorUtil.getColumnIndexOrThrow(_cursor, "maximumDepth");
          final int _cursorIndexOfKc1 = CursorUtil.getColumnIndexOrThrow(_cursor, "kc1");
          final int _cursorIndexOfKc2 = CursorUtil.getColumnIndexOrThrow(_cursor, "kc2");
          final int _cursorIndexOfKc3 = CursorUtil.getColumnIndexOrThrow(_cursor, "kc3");
          final int _cursorIndexOfKc4 = CursorUtil.getColumnIndexOrThrow(_cursor, "kc4");
          final Plants _result;
          // moveToFirst returns false on an empty cursor, which selects the null branch below.
          if(_cursor.moveToFirst()) {
            _result = new Plants();
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            _result.setId(_tmpId);
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            _result.setName(_tmpName);
            final String _tmpClimate;
            if (_cursor.isNull(_cursorIndexOfClimate)) {
              _tmpClimate = null;
            } else {
              _tmpClimate = _cursor.getString(_cursorIndexOfClimate);
            }
            _result.setClimate(_tmpClimate);
            final int _tmpAge1;
            _tmpAge1 = _cursor.getInt(_cursorIndexOfAge1);
            _result.setAge1(_tmpAge1);
            final int _tmpAge2;
            _tmpAge2 = _cursor.getInt(_cursorIndexOfAge2);
            _result.setAge2(_tmpAge2);
            final int _tmpAge3;
            _tmpAge3 = _cursor.getInt(_cursorIndexOfAge3);
            _result.setAge3(_tmpAge3);
            final int _tmpAge4;
            _tmpAge4 = _cursor.getInt(_cursorIndexOfAge4);
            _result.setAge4(_tmpAge4);
            final int _tmpMinimumTemperature;
            _tmpMinimumTemperature = _cursor.getInt(_cursorIndexOfMinimumTemperature);
            _result.setMinimumTemperature(_tmpMinimumTemperature);
            final int _tmpMaximumTemperature;
            _tmpMaximumTemperature = _cursor.getInt(_cursorIndexOfMaximumTemperature);
            _result.setMaximumTemperature(_tmpMaximumTemperature);
            final int _tmpMinimumHumidity;
            _tmpMinimumHumidity = _cursor.getInt(_cursorIndexOfMinimumHumidity);
            _result.setMinimumHumidity(_tmpMinimumHumidity);
            final int _tmpMaximumHumidity;
            _tmpMaximumHumidity = _cursor.getInt(_cursorIndexOfMaximumHumidity);
            _result.setMaximumHumidity(_tmpMaximumHumidity);
            final int _tmpMinimumLightIntensity;
            _tmpMinimumLightIntensity = _cursor.getInt(_cursorIndexOfMinimumLightIntensity);
            _result.setMinimumLightIntensity(_tmpMinimumLightIntensity);
            final int _tmpMaximumLightIntensity;
            _tmpMaximumLightIntensity = _cursor.getInt(_cursorIndexOfMaximumLightIntensity);
            _result.setMaximumLightIntensity(_tmpMaximumLightIntensity);
            final int _tmpMinimumHarvestingTime;
            _tmpMinimumHarvestingTime = _cursor.getInt(_cursorIndexOfMinimumHarvestingTime);
            _result.setMinimumHarvestingTime(_tmpMinimumHarvestingTime);
            final int _tmpMaximumHarvestingTime;
            _tmpMaximumHarvestingTime = _cursor.getInt(_cursorIndexOfMaximumHarvestingTime);
            _result.setMaximumHarvestingTime(_tmpMaximumHarvestingTime);
            final int _tmpMinimumPlantingDistance;
            _tmpMinimumPlantingDistance = _cursor.getInt(_cursorIndexOfMinimumPlantingDistance);
            _result.setMinimumPlantingDistance(_tmpMinimumPlantingDistance);
            final int _tmpMaximumPlantingDistance;
            _tmpMaximumPlantingDistance = _cursor.getInt(_cursorIndexOfMaximumPlantingDistance);
            _result.setMaximumPlantingDistance(_tmpMaximumPlantingDistance);
            final int _tmpMinimumDepth;
            _tmpMinimumDepth = _cursor.getInt(_cursorIndexOfMinimumDepth);
            _result.setMinimumDepth(_tmpMinimumDepth);
            final int _tmpMaximumDepth;
            _tmpMaximumDepth = _cursor.getInt(_cursorIndexOfMaximumDepth);
            _result.setMaximumDepth(_tmpMaximumDepth);
            final Double _tmpKc1;
            if (_cursor.isNull(_cursorIndexOfKc1)) {
              _tmpKc1 = null;
            } else {
              _tmpKc1 = _cursor.getDouble(_cursorIndexOfKc1);
            }
            _result.setKc1(_tmpKc1);
            final Double _tmpKc2;
            if (_cursor.isNull(_cursorIndexOfKc2)) {
              _tmpKc2 = null;
            } else {
              _tmpKc2 = _cursor.getDouble(_cursorIndexOfKc2);
            }
            _result.setKc2(_tmpKc2);
            final Double _tmpKc3;
            if (_cursor.isNull(_cursorIndexOfKc3)) {
              _tmpKc3 = null;
            } else {
              _tmpKc3 = _cursor.getDouble(_cursorIndexOfKc3);
            }
            _result.setKc3(_tmpKc3);
            final Double _tmpKc4;
            if (_cursor.isNull(_cursorIndexOfKc4)) {
              _tmpKc4 = null;
            } else {
              _tmpKc4 = _cursor.getDouble(_cursorIndexOfKc4);
            }
            _result.setKc4(_tmpKc4);
          } else {
            // No row has this id, so observers receive null and must handle a null plant.
            _result = null;
          }
          // Either a fully filled Plants object or null; the LiveData passes this value on to its
          // observers.
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Lists the type converter classes this DAO depends on. The empty list means every column maps
  // to a plain SQLite type with no converter.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
