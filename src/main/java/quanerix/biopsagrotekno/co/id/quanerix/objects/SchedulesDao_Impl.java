/*
 * Stores, removes and watches calendar events for SchedulesDao. insert and deleteById each wrap
 * one statement in a transaction, and getAll hands Room's invalidation tracker a query that
 * rebuilds the whole list of Schedules from the schedules table. Both write statements are
 * prepared once in the constructor and reused.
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
 * Carries out the SQL declared on SchedulesDao against the schedules table.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class SchedulesDao_Impl implements SchedulesDao {
  private final RoomDatabase __db;

  // Each Schedules becomes one INSERT OR REPLACE; an id already stored has its name and date
  // overwritten.
  private final EntityInsertionAdapter<Schedules> __insertionAdapterOfSchedules;

  // Compiled once and shared; deleteById binds a fresh id into its single placeholder on every
  // call.
  private final SharedSQLiteStatement __preparedStmtOfDeleteById;

  public SchedulesDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSchedules = new EntityInsertionAdapter<Schedules>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `schedules` (`id`,`name`,`date`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Schedules value) {
        stmt.bindLong(1, value.getId());
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        // A null date is written as SQL NULL, since bindString does not accept null.
        if (value.getDate() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDate());
        }
      }
    };
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM schedules WHERE id IN (?)";
        return _query;
      }
    };
  }

  @Override
  public void insert(final Schedules... schedules) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfSchedules.insert(schedules);
      // Only with this mark does endTransaction commit; if any row throws, every row of the call
      // is rolled back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteById(final int id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
    int _argIndex = 1;
    // IN with one bound value matches exactly that id; deleting id 7 when no row has it changes
    // nothing and does not throw.
    _stmt.bindLong(_argIndex, id);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released after the transaction ends, so the statement is free for the next delete even on
      // failure.
      __preparedStmtOfDeleteById.release(_stmt);
    }
  }

  // Reruns whenever the table is invalidated, so each write pushes a fresh list to observers.
  @Override
  public LiveData<List<Schedules>> getAll() {
    final String _sql = "SELECT * FROM schedules";
    // Pooled query with no arguments, held by the Callable and returned in its finalize.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Only the schedules table is watched, so writes to other tables never rerun this query.
    return __db.getInvalidationTracker().createLiveData(new String[]{"schedules"}, false, new Callable<List<Schedules>>() {
      @Override
      public List<Schedules> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
          // Sized by the row count; an empty table yields an empty list, never null.
          final List<Schedules> _result = new ArrayList<Schedules>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Schedules _item;
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final String _tmpDate;
            if (_cursor.isNull(_cursorIndexOfDate)) {
              _tmpDate = null;
            } else {
              _tmpDate = _cursor.getString(_cursorIndexOfDate);
            }
            // Rows are built through the constructor in id, name, date order, matching the fields
            // of Schedules.
            _item = new Schedules(_tmpId,_tmpName,_tmpDate);
            _result.add(_item);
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

  // No converters: every column is an int or a String.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
