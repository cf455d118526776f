/*
 * Declares Room access to the sensors table: inserts that replace a row with the same id, an
 * observable list of every row, and deletion of one row by id.
 */
package quanerix.biopsagrotekno.co.id.quanerix.objects;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface SensorsDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(Sensors... sensors);

    @Query("SELECT * FROM sensors")
    LiveData<List<Sensors>> getAll();

    @Query("DELETE FROM sensors WHERE id IN (:id)")
    void deleteById(int id);
}
