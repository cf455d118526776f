/*
 * Writes and watches the profile table for ProfileDao. insert and clear each wrap one statement in
 * a transaction, and get gives Room's invalidation tracker a query it reruns after every change to
 * the profile table. The insert adapter and the DELETE statement are built once in the constructor
 * and reused by each call.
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

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Carries out the SQL declared on ProfileDao against the profile table.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ProfileDao_Impl implements ProfileDao {
  private final RoomDatabase __db;

  // Binds each Profile into one INSERT OR REPLACE, so saving an id already stored swaps out that
  // whole row.
  private final EntityInsertionAdapter<Profile> __insertionAdapterOfProfile;

  // One compiled DELETE reused across clear() calls; each acquire must be paired with release, or
  // later calls have to compile a fresh statement.
  private final SharedSQLiteStatement __preparedStmtOfClear;

  public ProfileDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfProfile = new EntityInsertionAdapter<Profile>(__db) {
      @Override
      public String createQuery() {
        // Column order fixes the 1-based indexes bind() uses: id 1, name 2, username 3, role 4.
        return "INSERT OR REPLACE INTO `profile` (`id`,`name`,`username`,`role`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Profile value) {
        stmt.bindLong(1, value.getId());
        // bindString does not take null, so a null name or username is stored as SQL NULL and
        // comes back as null from get().
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getUsername() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getUsername());
        }
        stmt.bindLong(4, value.getRole());
      }
    };
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM profile";
        return _query;
      }
    };
  }

  @Override
  public void insert(final Profile... profiles) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfProfile.insert(profiles);
      // Unless this runs, endTransaction rolls back, so an exception from any row leaves the table
      // as it was.
      __db.setTransactionSuccessful();
    } finally {
      // Inside ProfileRepository's runInTransaction this nests in the outer transaction, so
      // nothing commits until that outer one ends.
      __db.endTransaction();
    }
  }

  @Override
  public void clear() {
    __db.assertNotSuspendingTransaction();
    // Taken before the transaction and given back in finally, so the shared statement returns to
    // reuse even when the delete throws.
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

  // Maps only the first row; emits null while the table is empty.
  @Override
  public LiveData<Profile> get() {
    final String _sql = "SELECT * FROM profile";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Only the profile table is watched, and false keeps the query outside a transaction; reruns
    // happen on Room's query executor while the LiveData is observed.
    return __db.getInvalidationTracker().createLiveData(new String[]{"profile"}, false, new Callable<Profile>() {
      @Override
      public Profile call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "username");
          final int _cursorIndexOfRole = CursorUtil.getColumnIndexOrThrow(_cursor, "role");
          final Profile _result;
          if(_cursor.moveToFirst()) {
            _result = new Profile();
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
            final String _tmpUsername;
            if (_cursor.isNull(_cursorIndexOfUsername)) {
              _tmpUsername = null;
            } else {
              _tmpUsername = _cursor.getString(_cursorIndexOfUsername);
            }
            _result.setUsername(_tmpUsername);
            final int _tmpRole;
            _tmpRole = _cursor.getInt(_cursorIndexOfRole);
            _result.setRole(_tmpRole);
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
        // The pooled query is given back only when this Callable is garbage-collected, after the
        // LiveData holding it is dropped.
        _statement.release();
      }
    });
  }

  // Empty because every column is an int or a String, which need no type converter.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
