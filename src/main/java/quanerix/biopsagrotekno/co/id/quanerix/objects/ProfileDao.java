/*
 * Room DAO for the profile table. insert replaces rows that clash on a key, get observes the table
 * as LiveData holding one profile or null, and clear deletes every row.
 */
package quanerix.biopsagrotekno.co.id.quanerix.objects;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

@Dao
public interface ProfileDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(Profile... profiles);

    @Query("SELECT * FROM profile")
    LiveData<Profile> get();

    @Query("DELETE FROM profile")
    void clear();
}
