/*
 * Declares Room access to the schedules table: inserts that replace a row with the same id, an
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
public interface SchedulesDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(Schedules... schedules);

    @Query("SELECT * FROM schedules")
    LiveData<List<Schedules>> getAll();

    @Query("DELETE FROM schedules WHERE id IN (:id)")
    void deleteById(int id);
}
