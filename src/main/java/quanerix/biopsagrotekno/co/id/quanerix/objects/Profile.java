package quanerix.biopsagrotekno.co.id.quanerix.objects;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * The signed-in user; the profile table holds at most this one row. With role 0 the active plant
 * list shows each sensor's Online/Offline status.
 */
@Entity(tableName = "profile")
public class Profile {

    @PrimaryKey
    private int id;
    private String name;
    private String username;
    private int role;

    public Profile() {}

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }
}
