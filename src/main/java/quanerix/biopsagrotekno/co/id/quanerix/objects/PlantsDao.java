/*
 * Declares Room access to the plants table: inserts that replace a row with the same id, wiping
 * every row, observable reads of all rows or of one id, and deletion by id.
 */
package quanerix.biopsagrotekno.co.id.quanerix.objects;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface PlantsDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(Plants... plants);

    @Query("DELETE FROM plants")
    void clear();

    @Query("SELECT * FROM plants")
    LiveData<List<Plants>> getAll();

    @Query("SELECT * FROM plants WHERE id in (:id) LIMIT 1")
    LiveData<Plants> getById(int id);

    @Query("DELETE FROM plants WHERE id IN (:id)")
    void deleteById(int id);
}
