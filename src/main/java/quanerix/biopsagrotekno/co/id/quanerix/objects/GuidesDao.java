/*
 * Declares the guides table's operations: an insert of any number of rows that replaces a row with
 * a clashing id, a deletion by one id, and a LiveData of every row.
 */
package quanerix.biopsagrotekno.co.id.quanerix.objects;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface GuidesDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(Guides... guides);

    @Query("SELECT * FROM guides")
    LiveData<List<Guides>> getAll();

    @Query("DELETE FROM guides WHERE id IN (:id)")
    void deleteById(int id);
}
