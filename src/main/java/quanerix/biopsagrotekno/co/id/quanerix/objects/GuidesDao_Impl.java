/*
 * Implements GuidesDao on a RoomDatabase. insert and deleteById each run inside a transaction,
 * while getAll returns LiveData whose query reruns when the invalidation tracker reports that the
 * guides table changed. Inserts bind each Guides object to a reusable statement, deletes reuse a
 * shared prepared statement, and reads map each cursor row back into a new Guides through its
 * setters.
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
 * Carries out the SQL declared on GuidesDao against the guides table.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class GuidesDao_Impl implements GuidesDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Guides> __insertionAdapterOfGuides;

  // Acquired for each delete and released after it, or the next delete compiles a new statement
  // instead of reusing this one.
  private final SharedSQLiteStatement __preparedStmtOfDeleteById;

  public GuidesDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfGuides = new EntityInsertionAdapter<Guides>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `guides` (`id`,`title`,`imageUrl`,`content`,`date`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Guides value) {
        // Placeholders 1 to 5 follow the column list in the query: id, title, imageUrl, content,
        // date. Null strings are bound with bindNull because bindString does not accept null.
        stmt.bindLong(1, value.getId());
        if (value.getTitle() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTitle());
        }
        if (value.getImageUrl() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getImageUrl());
        }
        if (value.getContent() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getContent());
        }
        if (value.getDate() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getDate());
        }
      }
    };
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM guides WHERE id IN (?)";
        return _query;
      }
    };
  }

  @Override
  public void insert(final Guides... guides) {
    // Fails if a suspending transaction is open on this thread; the repository calls this from its
    // write executor.
    __db.assertNotSuspendingTransaction();
    // All rows of one call share a single transaction. If any insert throws,
    // setTransactionSuccessful is skipped and endTransaction rolls back every row of that call.
    __db.beginTransaction();
    try {
      __insertionAdapterOfGuides.insert(guides);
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
    // The query has only one placeholder, so the IN list holds just this id.
    _stmt.bindLong(_argIndex, id);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released in finally so the statement goes back for reuse even when the delete throws.
      __preparedStmtOfDeleteById.release(_stmt);
    }
  }

  // Reruns whenever the table is invalidated, so each write pushes a fresh list to observers.
  @Override
  public LiveData<List<Guides>> getAll() {
    final String _sql = "SELECT * FROM guides";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The false argument means the query is not run inside a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"guides"}, false, new Callable<List<Guides>>() {
      @Override
      public List<Guides> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name once per run rather than per row, and a missing
          // column throws.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "imageUrl");
          final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
          final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
          // getCount sizes the list up front, so an empty table yields an empty list, never null.
          final List<Guides> _result = new ArrayList<Guides>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Guides _item = new Guides();
            // id is a primitive int column read directly, while each string column is checked with
            // isNull first so that a NULL cell becomes a null field.
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            _item.setId(_tmpId);
            final String _tmpTitle;
            if (_cursor.isNull(_cursorIndexOfTitle)) {
              _tmpTitle = null;
            } else {
              _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            }
            _item.setTitle(_tmpTitle);
            final String _tmpImageUrl;
            if (_cursor.isNull(_cursorIndexOfImageUrl)) {
              _tmpImageUrl = null;
            } else {
              _tmpImageUrl = _cursor.getString(_cursorIndexOfImageUrl);
            }
            _item.setImageUrl(_tmpImageUrl);
            final String _tmpContent;
            if (_cursor.isNull(_cursorIndexOfContent)) {
              _tmpContent = null;
            } else {
              _tmpContent = _cursor.getString(_cursorIndexOfContent);
            }
            _item.setContent(_tmpContent);
            final String _tmpDate;
            if (_cursor.isNull(_cursorIndexOfDate)) {
              _tmpDate = null;
            } else {
              _tmpDate = _cursor.getString(_cursorIndexOfDate);
            }
            _item.setDate(_tmpDate);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closed in finally so that a mapping error still frees the cursor.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The acquired query object is released only when the callable itself is garbage
        // collected, since the LiveData may rerun it at any time.
        _statement.release();
      }
    });
  }

  // No type converters are needed because every column is an int or a String.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
