package quanerix.biopsagrotekno.co.id.quanerix.objects;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A sensor registered to the user; each field is a column of the sensors table. Room
 * builds rows through the constructor, whose parameter names match the fields.
 */
@Entity(tableName = "sensors")
public class Sensors implements Parcelable {

    /**
     * This is the server's id. Inserting a sensor with a stored id replaces that row.
     */
    @PrimaryKey
    private final int id;
    private final int userId;
    private final String serial;
    private final String password;
    private final String type;
    private final String createdAt;
    private final String updatedAt;

    public Sensors(int id, int userId, String serial, String password, String type,
                  String createdAt, String updatedAt) {
        this.id = id;
        this.userId = userId;
        this.serial = serial;
        this.password = password;
        this.type = type;
        this.createdAt = createdAt;
        this.updatedAt = updatedAt;
    }

    public int getId() {
        return id;
    }

    public int getUserId() {
        return userId;
    }

    public String getSerial() {
        return serial;
    }

    public String getPassword() {
        return password;
    }

    public String getType() {
        return type;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    /**
     * The serial is the dropdown text.
     */
    @Override
    public String toString() {
        return serial;
    }

    /**
     * Equality looks only at id, so a server list finds the stored row with the same id.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof Sensors && ((Sensors) o).id == id;
    }

    @Override
    public int hashCode() {
        // Consistent with equals, which compares id alone, so two sensors with one id share a
        // hash.
        return id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(userId);
        dest.writeString(serial);
        dest.writeString(password);
        dest.writeString(type);
        dest.writeString(createdAt);
        dest.writeString(updatedAt);
    }

    public static final Parcelable.Creator<Sensors> CREATOR = new Parcelable.Creator<Sensors>() {
        @Override
        public Sensors createFromParcel(Parcel in) {
            // Reads in exactly the order writeToParcel writes: two ints, then serial, password,
            // type, createdAt, updatedAt. Reordering either side shifts every value after it.
            return new Sensors(in.readInt(), in.readInt(), in.readString(), in.readString(),
                    in.readString(), in.readString(), in.readString());
        }

        @Override
        public Sensors[] newArray(int size) {
            return new Sensors[size];
        }
    };
}
