/*
 * Declares the Room queries for the activeplants table: a batch insert that replaces rows with the
 * same id, delete all, delete one by id, and observable reads of every row or of one row, which
 * emits null when the row is absent.
 */
package quanerix.biopsagrotekno.co.id.quanerix.objects;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface ActivePlantsDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(ActivePlants... activePlants);

    @Query("DELETE FROM activeplants")
    void clear();


    @Query("SELECT * FROM activeplants")
    LiveData<List<ActivePlants>> getAll();

    @Query("SELECT * FROM activeplants WHERE id IN (:activePlantId) LIMIT 1")
    LiveData<ActivePlants> getById(int activePlantId);

    @Query("DELETE FROM activeplants WHERE id IN (:activePlantId)")
    void deleteById(int activePlantId);

}
