/*
 * Implements the activeplants DAO against a RoomDatabase by binding entity fields to statement
 * slots and mapping cursor rows back into ActivePlants objects. Writes run synchronously on the
 * caller's thread inside a transaction that commits only once setTransactionSuccessful is reached.
 * The two delete statements are pooled SharedSQLiteStatement objects that are acquired before use
 * and released afterwards. Reads return LiveData whose Callable the invalidation tracker reruns
 * after changes to the activeplants table. The insert column list, the bind slots and the cursor
 * column names must all agree with the entity's fields.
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

@SuppressWarnings({"unchecked", "deprecation"})
public final class ActivePlantsDao_Impl implements ActivePlantsDao {
  // This database owns the connection, the transactions and the invalidation tracker that every
  // method below relies on.
  private final RoomDatabase __db;

  // Holds the reusable INSERT OR REPLACE statement; insert hands it the whole vararg array in one
  // call.
  private final EntityInsertionAdapter<ActivePlants> __insertionAdapterOfActivePlants;

  // A pooled statement for emptying the table; each use is bracketed by acquire and release.
  private final SharedSQLiteStatement __preparedStmtOfClear;

  // A pooled statement for deleting one id; the id is rebound on every acquire.
  private final SharedSQLiteStatement __preparedStmtOfDeleteById;

  // Sets up the insertion adapter and both shared statements; each SQL string is compiled when its
  // statement is first acquired, not here.
  public ActivePlantsDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfActivePlants = new EntityInsertionAdapter<ActivePlants>(__db) {
      @Override
      public String createQuery() {
        // The column list fixes the slot numbers used in bind, so slot 1 is id, slot 5 is cgh and
        // slot 16 is valveId; it follows field declaration order, not the constructor's argument
        // order.
        return "INSERT OR REPLACE INTO `activeplants` (`id`,`name`,`plantId`,`area`,`cgh`,`createdAt`,`valveName`,`location`,`drawingCoordinates`,`drawingColor`,`sensorId`,`imageId`,`type`,`isSensorActive`,`age`,`valveId`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ActivePlants value) {
        // Primitive ints are bound as longs directly because they can never be null.
        stmt.bindLong(1, value.getId());
        // String fields go through a null check because bindString rejects null; a null name is
        // stored as SQL NULL.
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        stmt.bindLong(3, value.getPlantId());
        stmt.bindLong(4, value.getArea());
        // bindDouble unboxes cgh, so a null Double would throw; the check stores SQL NULL instead.
        if (value.getCgh() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindDouble(5, value.getCgh());
        }
        if (value.getCreatedAt() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getCreatedAt());
        }
        if (value.getValveName() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getValveName());
        }
        if (value.getLocation() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getLocation());
        }
        if (value.getDrawingCoordinates() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getDrawingCoordinates());
        }
        if (value.getDrawingColor() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getDrawingColor());
        }
        stmt.bindLong(11, value.getSensorId());
        stmt.bindLong(12, value.getImageId());
        stmt.bindLong(13, value.getType());
        stmt.bindLong(14, value.getIsSensorActive());
        stmt.bindLong(15, value.getAge());
        stmt.bindLong(16, value.getValveId());
      }
    };
    // The query text never changes, so the compiled statement can be shared between calls.
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM activeplants";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM activeplants WHERE id IN (?)";
        return _query;
      }
    };
  }

  @Override
  public void insert(final ActivePlants... activePlants) {
    // Throws if called inside a suspending transaction, before this method opens a blocking one.
    __db.assertNotSuspendingTransaction();
    // All rows of one insert call share this transaction: if any row throws, endTransaction runs
    // without the success mark and none of them are kept.
    __db.beginTransaction();
    try {
      __insertionAdapterOfActivePlants.insert(activePlants);
      __db.setTransactionSuccessful();
    } finally {
      // Runs on every path and commits only when setTransactionSuccessful was reached.
      __db.endTransaction();
    }
  }

  @Override
  public void clear() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction opens and released in the finally block
    // after it ends, so it goes back to the pool even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClear.release(_stmt);
    }
  }

  @Override
  public void deleteById(final int activePlantId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
    int _argIndex = 1;
    // The single id goes to slot 1, and IN with one value matches the same rows as id = ?, so
    // deleting an absent id changes nothing and raises no error.
    _stmt.bindLong(_argIndex, activePlantId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteById.release(_stmt);
    }
  }

  @Override
  public LiveData<List<ActivePlants>> getAll() {
    final String _sql = "SELECT * FROM activeplants";
    // Takes zero bind arguments; this statement is held for the life of the returned LiveData
    // rather than released after one run.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The Callable reruns off the main thread when a write touches activeplants while the LiveData
    // has an active observer, so inserts and deletes through this DAO push fresh lists to
    // observers; false means the query is not wrapped in a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"activeplants"}, false, new Callable<List<ActivePlants>>() {
      @Override
      public List<ActivePlants> call() throws Exception {
        // Opens a cursor without copying it and with no cancellation signal; the finally block
        // below closes it.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name once per run, so the order of the columns
          // SELECT * returns does not matter, and a missing column throws before any row is read.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfPlantId = CursorUtil.getColumnIndexOrThrow(_cursor, "plantId");
          final int _cursorIndexOfArea = CursorUtil.getColumnIndexOrThrow(_cursor, "area");
          final int _cursorIndexOfCgh = CursorUtil.getColumnIndexOrThrow(_cursor, "cgh");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
          final int _cursorIndexOfValveName = CursorUtil.getColumnIndexOrThrow(_cursor, "valveName");
          final int _cursorIndexOfLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "location");
          final int _cursorIndexOfDrawingCoordinates = CursorUtil.getColumnIndexOrThrow(_cursor, "drawingCoordinates");
          final int _cursorIndexOfDrawingColor = CursorUtil.getColumnIndexOrThrow(_cursor, "drawingColor");
          final int _cursorIndexOfSensorId = CursorUtil.getColumnIndexOrThrow(_cursor, "sensorId");
          final int _cursorIndexOfImageId = CursorUtil.getColumnIndexOrThrow(_cursor, "imageId");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfIsSensorActive = CursorUtil.getColumnIndexOrThrow(_cursor, "isSensorActive");
          final int _cursorIndexOfAge = CursorUtil.getColumnIndexOrThrow(_cursor, "age");
          final int _cursorIndexOfValveId = CursorUtil.getColumnIndexOrThrow(_cursor, "valveId");
          // Sized to the row count; an empty table yields an empty list, never null.
          final List<ActivePlants> _result = new ArrayList<ActivePlants>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ActivePlants _item;
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            // Rows are built with the no-argument constructor and then filled field by field
            // through setters.
            _item = new ActivePlants();
            _item.setId(_tmpId);
            final String _tmpName;
            // Nullable text columns are checked first so that SQL NULL stays null; int columns are
            // read directly.
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            _item.setName(_tmpName);
            final int _tmpPlantId;
            _tmpPlantId = _cursor.getInt(_cursorIndexOfPlantId);
            _item.setPlantId(_tmpPlantId);
            final int _tmpArea;
            _tmpArea = _cursor.getInt(_cursorIndexOfArea);
            _item.setArea(_tmpArea);
            final Double _tmpCgh;
            // Without this check a NULL cgh would come back as 0.0 rather than null.
            if (_cursor.isNull(_cursorIndexOfCgh)) {
              _tmpCgh = null;
            } else {
              _tmpCgh = _cursor.getDouble(_cursorIndexOfCgh);
            }
            _item.setCgh(_tmpCgh);
            final String _tmpCreatedAt;
            if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
              _tmpCreatedAt = null;
            } else {
              _tmpCreatedAt = _cursor.getString(_cursorIndexOfCreatedAt);
            }
            _item.setCreatedAt(_tmpCreatedAt);
            final String _tmpValveName;
            if (_cursor.isNull(_cursorIndexOfValveName)) {
              _tmpValveName = null;
            } else {
              _tmpValveName = _cursor.getString(_cursorIndexOfValveName);
            }
            _item.setValveName(_tmpValveName);
            final String _tmpLocation;
            if (_cursor.isNull(_cursorIndexOfLocation)) {
              _tmpLocation = null;
            } else {
              _tmpLocation = _cursor.getString(_cursorIndexOfLocation);
            }
            _item.setLocation(_tmpLocation);
            final String _tmpDrawingCoordinates;
            if (_cursor.isNull(_cursorIndexOfDrawingCoordinates)) {
              _tmpDrawingCoordinates = null;
            } else {
              _tmpDrawingCoordinates = _cursor.getString(_cursorIndexOfDrawingCoordinates);
            }
            _item.setDrawingCoordinates(_tmpDrawingCoordinates);
            final String _tmpDrawingColor;
            if (_cursor.isNull(_cursorIndexOfDrawingColor)) {
              _tmpDrawingColor = null;
            } else {
              _tmpDrawingColor = _cursor.getString(_cursorIndexOfDrawingColor);
            }
            _item.setDrawingColor(_tmpDrawingColor);
            final int _tmpSensorId;
            _tmpSensorId = _cursor.getInt(_cursorIndexOfSensorId);
            _item.setSensorId(_tmpSensorId);
            final int _tmpImageId;
            _tmpImageId = _cursor.getInt(_cursorIndexOfImageId);
            _item.setImageId(_tmpImageId);
            final int _tmpType;
            _tmpType = _cursor.getInt(_cursorIndexOfType);
            _item.setType(_tmpType);
            final int _tmpIsSensorActive;
            _tmpIsSensorActive = _cursor.getInt(_cursorIndexOfIsSensorActive);
            _item.setIsSensorActive(_tmpIsSensorActive);
            final int _tmpAge;
            _tmpAge = _cursor.getInt(_cursorIndexOfAge);
            _item.setAge(_tmpAge);
            final int _tmpValveId;
            _tmpValveId = _cursor.getInt(_cursorIndexOfValveId);
            _item.setValveId(_tmpValveId);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closes the cursor on every path, including when a column lookup throws.
          _cursor.close();
        }
      }

      // The statement goes back to the pool only when this Callable is garbage-collected, because
      // every rerun needs the same bound query.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<ActivePlants> getById(final int activePlantId) {
    final String _sql = "SELECT * FROM activeplants WHERE id IN (?) LIMIT 1";
    // Takes one bind argument; the id is bound here once and kept for every rerun, so this
    // LiveData always tracks the id it was created with.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, activePlantId);
    return __db.getInvalidationTracker().createLiveData(new String[]{"activeplants"}, false, new Callable<ActivePlants>() {
      @Override
      public ActivePlants call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfPlantId = CursorUtil.getColumnIndexOrThrow(_cursor, "plantId");
          final int _cursorIndexOfArea = CursorUtil.getColumnIndexOrThrow(_cursor, "area");
          final int _cursorIndexOfCgh = CursorUtil.getColumnIndexOrThrow(_cursor, "cgh");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
          final int _cursorIndexOfValveName = CursorUtil.getColumnIndexOrThrow(_cursor, "valveName");
          final int _cursorIndexOfLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "location");
          final int _cursorIndexOfDrawingCoordinates = CursorUtil.getColumnIndexOrThrow(_cursor, "drawingCoordinates");
          final int _cursorIndexOfDrawingColor = CursorUtil.getColumnIndexOrThrow(_cursor, "drawingColor");
          final int _cursorIndexOfSensorId = CursorUtil.getColumnIndexOrThrow(_cursor, "sensorId");
          final int _cursorIndexOfImageId = CursorUtil.getColumnIndexOrThrow(_cursor, "imageId");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfIsSensorActive = CursorUtil.getColumnIndexOrThrow(_cursor, "isSensorActive");
          final int _cursorIndexOfAge = CursorUtil.getColumnIndexOrThrow(_cursor, "age");
          final int _cursorIndexOfValveId = CursorUtil.getColumnIndexOrThrow(_cursor, "valveId");
          final ActivePlants _result;
          // LIMIT 1 and moveToFirst read at most one row; with no matching id, the else branch
          // sets the result to null.
          if(_cursor.moveToFirst()) {
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            _result = new ActivePlants();
            _result.setId(_tmpId);
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            _result.setName(_tmpName);
            final int _tmpPlantId;
            _tmpPlantId = _cursor.getInt(_cursorIndexOfPlantId);
            _result.setPlantId(_tmpPlantId);
            final int _tmpArea;
            _tmpArea = _cursor.getInt(_cursorIndexOfArea);
            _result.setArea(_tmpArea);
            final Double _tmpCgh;
            if (_cursor.isNull(_cursorIndexOfCgh)) {
              _tmpCgh = null;
            } else {
              _tmpCgh = _cursor.getDouble(_cursorIndexOfCgh);
            }
            _result.setCgh(_tmpCgh);
            final String _tmpCreatedAt;
            if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
              _tmpCreatedAt = null;
            } else {
              _tmpCreatedAt = _cursor.getString(_cursorIndexOfCreatedAt);
            }
            _result.setCreatedAt(_tmpCreatedAt);
            final String _tmpValveName;
            if (_cursor.isNull(_cursorIndexOfValveName)) {
              _tmpValveName = null;
            } else {
              _tmpValveName = _cursor.getString(_cursorIndexOfValveName);
            }
            _result.setValveName(_tmpValveName);
            final String _tmpLocation;
            if (_cursor.isNull(_cursorIndexOfLocation)) {
              _tmpLocation = null;
            } else {
              _tmpLocation = _cursor.getString(_cursorIndexOfLocation);
            }
            _result.setLocation(_tmpLocation);
            final String _tmpDrawingCoordinates;
            if (_cursor.isNull(_cursorIndexOfDrawingCoordinates)) {
              _tmpDrawingCoordinates = null;
            } else {
              _tmpDrawingCoordinates = _cursor.getString(_cursorIndexOfDrawingCoordinates);
            }
            _result.setDrawingCoordinates(_tmpDrawingCoordinates);
            final String _tmpDrawingColor;
            if (_cursor.isNull(_cursorIndexOfDrawingColor)) {
              _tmpDrawingColor = null;
            } else {
              _tmpDrawingColor = _cursor.getString(_cursorIndexOfDrawingColor);
            }
            _result.setDrawingColor(_tmpDrawingColor);
            final int _tmpSensorId;
            _tmpSensorId = _cursor.getInt(_cursorIndexOfSensorId);
            _result.setSensorId(_tmpSensorId);
            final int _tmpImageId;
            _tmpImageId = _cursor.getInt(_cursorIndexOfImageId);
            _result.setImageId(_tmpImageId);
            final int _tmpType;
            _tmpType = _cursor.getInt(_cursorIndexOfType);
            _result.setType(_tmpType);
            final int _tmpIsSensorActive;
            _tmpIsSensorActive = _cursor.getInt(_cursorIndexOfIsSensorActive);
            _result.setIsSensorActive(_tmpIsSensorActive);
            final int _tmpAge;
            _tmpAge = _cursor.getInt(_cursorIndexOfAge);
            _result.setAge(_tmpAge);
            final int _tmpValveId;
            _tmpValveId = _cursor.getInt(_cursorIndexOfValveId);
            _result.setValveId(_tmpValveId);
          } else {
            // Observers get null when the id is missing or its row has been deleted, so they must
            // check for it.
            _result = null;
          }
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

  // The DAO needs no type converters; every column maps directly to a String, int or Double.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
