package quanerix.biopsagrotekno.co.id.quanerix.objects;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A calendar event; each field is a column of the schedules table. The date reads
 * "yyyy-MM-dd HH:mm:ss".
 */
@Entity(tableName = "schedules")
public class Schedules implements Parcelable {

    /**
     * This is the server's id, not one generated here. An insert with the same id replaces the
     * row.
     */
    @PrimaryKey
    private final int id;
    private final String name;
    private final String date;

    public Schedules(int id, String name, String date) {
        this.id = id;
        this.name = name;
        this.date = date;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDate() {
        return date;
    }

    /**
     * Equality looks only at id, so a server list finds the stored row with the same id.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof Schedules && ((Schedules) o).id == id;
    }

    @Override
    public int hashCode() {
        // Consistent with equals, which compares id alone, so equal events share a hash.
        return id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(date);
    }

    /**
     * Fields are read in the order writeToParcel writes them: id, name, date. Reordering either
     * side shifts the values.
     */
    public static final Parcelable.Creator<Schedules> CREATOR = new Parcelable.Creator<Schedules>() {
        @Override
        public Schedules createFromParcel(Parcel in) {
            return new Schedules(in.readInt(), in.readString(), in.readString());
        }

        @Override
        public Schedules[] newArray(int size) {
            return new Schedules[size];
        }
    };
}
