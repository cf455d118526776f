/*
 * Runs the valves table operations. Writes bind a Valves object or an id into a prepared statement
 * inside a transaction. Reads return LiveData whose query reruns whenever Room's invalidation
 * tracker reports a change to the valves table. The insertion adapter and the two shared delete
 * statements are built once in the constructor and reused by every call. Writes block the calling
 * thread, and Room rejects them on the main thread unless the database allows main-thread queries.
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
 * Carries out the SQL declared on ValvesDao against the valves table; rows are built through the
 * Valves constructor.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ValvesDao_Impl implements ValvesDao {
  // Database through which every statement and transaction runs; it also owns the invalidation
  // tracker behind the LiveData reads.
  private final RoomDatabase __db;

  // Prepares the insert statement once and binds one Valves per row on each insert call.
  private final EntityInsertionAdapter<Valves> __insertionAdapterOfValves;

  // Reusable statements: acquire hands out the cached statement when it is free, and release gives
  // it back.
  private final SharedSQLiteStatement __preparedStmtOfClear;

  private final SharedSQLiteStatement __preparedStmtOfDeleteById;

  public ValvesDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfValves = new EntityInsertionAdapter<Valves>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE matches the DAO's REPLACE conflict strategy, so a row whose id already exists
        // overwrites the stored row instead of failing. The column order here fixes the bind
        // indexes below.
        return "INSERT OR REPLACE INTO `valves` (`id`,`userId`,`serial`,`password`,`type`,`createdAt`,`updatedAt`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Valves value) {
        // Bind indexes start at 1. Example: Valves(3, 7, "A1", null, ...) binds 3, 7 and "A1",
        // then NULL for password.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getUserId());
        // The string columns allow NULL in the schema, and bindString does not take null, so a
        // null field is bound as SQL NULL.
        if (value.getSerial() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getSerial());
        }
        if (value.getPassword() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getPassword());
        }
        if (value.getType() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getType());
        }
        if (value.getCreatedAt() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getCreatedAt());
        }
        if (value.getUpdatedAt() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getUpdatedAt());
        }
      }
    };
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM valves";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM valves WHERE id IN (?)";
        return _query;
      }
    };
  }

  @Override
  public void insert(final Valves... valves) {
    // Fails at once if called inside a suspending transaction opened elsewhere.
    __db.assertNotSuspendingTransaction();
    // All rows of one call share a transaction, so a failure on any row rolls back the whole
    // batch. endTransaction in finally commits only when setTransactionSuccessful was reached.
    __db.beginTransaction();
    try {
      __insertionAdapterOfValves.insert(valves);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clear() {
    __db.assertNotSuspendingTransaction();
    // The statement is taken before the transaction and released only after endTransaction, so no
    // other caller reuses it while it runs.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
    __db.beginTransaction();
    try {
      // The returned count of deleted rows is ignored; clearing an empty table is not an error.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClear.release(_stmt);
    }
  }

  @Override
  public void deleteById(final int id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
    int _argIndex = 1;
    // The id fills the single placeholder. An id with no matching row deletes nothing and raises
    // no error.
    _stmt.bindLong(_argIndex, id);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteById.release(_stmt);
    }
  }

  // Reruns whenever the table is invalidated, so each write pushes a fresh list to observers.
  @Override
  public LiveData<List<Valves>> getAll() {
    final String _sql = "SELECT * FROM valves";
    // Acquired once and reused by every rerun of the callable below; 0 is the number of bound
    // arguments.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The table array names what the tracker watches, and false means the query is not wrapped in
    // a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"valves"}, false, new Callable<List<Valves>>() {
      @Override
      public List<Valves> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Indexes are looked up by column name, so the table's column order does not matter, and
          // a missing column throws.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
          final int _cursorIndexOfSerial = CursorUtil.getColumnIndexOrThrow(_cursor, "serial");
          final int _cursorIndexOfPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "password");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
          // Sized from the row count; an empty table yields an empty list, never null.
          final List<Valves> _result = new ArrayList<Valves>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Valves _item;
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final int _tmpUserId;
            _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
            final String _tmpSerial;
            // A NULL text column becomes a null field, mirroring the NULL binding in insert.
            if (_cursor.isNull(_cursorIndexOfSerial)) {
              _tmpSerial = null;
            } else {
              _tmpSerial = _cursor.getString(_cursorIndexOfSerial);
            }
            final String _tmpPassword;
            if (_cursor.isNull(_cursorIndexOfPassword)) {
              _tmpPassword = null;
            } else {
              _tmpPassword = _cursor.getString(_cursorIndexOfPassword);
            }
            final String _tmpType;
            if (_cursor.isNull(_cursorIndexOfType)) {
              _tmpType = null;
            } else {
              _tmpType = _cursor.getString(_cursorIndexOfType);
            }
            final String _tmpCreatedAt;
            if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
              _tmpCreatedAt = null;
            } else {
              _tmpCreatedAt = _cursor.getString(_cursorIndexOfCreatedAt);
            }
            final String _tmpUpdatedAt;
            if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
              _tmpUpdatedAt = null;
            } else {
              _tmpUpdatedAt = _cursor.getString(_cursorIndexOfUpdatedAt);
            }
            // Built through the constructor in the same argument order that the insert binding
            // uses.
            _item = new Valves(_tmpId,_tmpUserId,_tmpSerial,_tmpPassword,_tmpType,_tmpCreatedAt,_tmpUpdatedAt);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closed in finally, so an exception while reading still frees the cursor.
          _cursor.close();
        }
      }

      // Returns the pooled query once the callable is collected, since every rerun needs it until
      // then.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Emits null when no row has this id.
  @Override
  public LiveData<Valves> getById(final int id) {
    final String _sql = "SELECT * FROM valves WHERE id IN (?) LIMIT 1";
    // Bound once here, so this LiveData always reads the id given at creation; a different id
    // needs a new getById call.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    return __db.getInvalidationTracker().createLiveData(new String[]{"valves"}, false, new Callable<Valves>() {
      @Override
      public Valves call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
          final int _cursorIndexOfSerial = CursorUtil.getColumnIndexOrThrow(_cursor, "serial");
          final int _cursorIndexOfPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "password");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
          final Valves _result;
          // moveToFirst is false on an empty cursor, and LIMIT 1 means at most one row is ever
          // read.
          if(_cursor.moveToFirst()) {
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final int _tmpUserId;
            _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
            final String _tmpSerial;
            if (_cursor.isNull(_cursorIndexOfSerial)) {
              _tmpSerial = null;
            } else {
              _tmpSerial = _cursor.getString(_cursorIndexOfSerial);
            }
            final String _tmpPassword;
            if (_cursor.isNull(_cursorIndexOfPassword)) {
              _tmpPassword = null;
            } else {
              _tmpPassword = _cursor.getString(_cursorIndexOfPassword);
            }
            final String _tmpType;
            if (_cursor.isNull(_cursorIndexOfType)) {
              _tmpType = null;
            } else {
              _tmpType = _cursor.getString(_cursorIndexOfType);
            }
            final String _tmpCreatedAt;
            if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
              _tmpCreatedAt = null;
            } else {
              _tmpCreatedAt = _cursor.getString(_cursorIndexOfCreatedAt);
            }
            final String _tmpUpdatedAt;
            if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
              _tmpUpdatedAt = null;
            } else {
              _tmpUpdatedAt = _cursor.getString(_cursorIndexOfUpdatedAt);
            }
            _result = new Valves(_tmpId,_tmpUserId,_tmpSerial,_tmpPassword,_tmpType,_tmpCreatedAt,_tmpUpdatedAt);
          } else {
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

  // No type converters are needed, since every Valves field is an int or a String.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
