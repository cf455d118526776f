/*
 * Declares the valves table queries that Room carries out: insert-or-replace, clear, a live list,
 * a live single row and delete by id.
 */
package quanerix.biopsagrotekno.co.id.quanerix.objects;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface ValvesDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(Valves... valves);

    @Query("DELETE FROM valves")
    void clear();

    @Query("SELECT * FROM valves")
    LiveData<List<Valves>> getAll();

    /**
     * IN with a single bound id acts as equality, and LIMIT 1 keeps the result to one row.
     */
    @Query("SELECT * FROM valves WHERE id IN (:id) LIMIT 1")
    LiveData<Valves> getById(int id);

    @Query("DELETE FROM valves WHERE id IN (:id)")
    void deleteById(int id);
}
