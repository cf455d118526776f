/*
 * Holds one active plant record that is stored as a row of the activeplants table, passed between
 * Android components through a Parcel, and compared by its id. Room builds instances with the
 * no-argument constructor plus setters, while the server path in the repository uses the full
 * constructor. writeToParcel and the Parcel constructor must handle the fields in the same
 * sequence. Equality and hashing look only at id, so two records with the same id match even when
 * every other field differs.
 */
package quanerix.biopsagrotekno.co.id.quanerix.objects;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * Each field becomes a column of activeplants, and id is the primary key, so a DAO insert with the
 * REPLACE strategy overwrites any row that already has the same id.
 */
@Entity(tableName = "activeplants")
public class ActivePlants implements Parcelable {

    /**
     * The primary key is taken as given, not generated, so every record must carry its own id
     * before it is inserted.
     */
    @NonNull
    @PrimaryKey
    private int id;
    private String name;
    private int plantId;
    private int area;
    /**
     * Boxed so it can be null; the DAO binds and reads SQL NULL for it.
     */
    private Double cgh;
    private String createdAt;
    private String valveName;
    private String location;
    private String drawingCoordinates;
    private String drawingColor;
    private int sensorId;
    private int imageId;
    private int type;
    private int isSensorActive;
    private int age;
    private int valveId;



    /** Plant class */
    public ActivePlants(String name, int id_plant, int id, int areaSize, Double capGroundArea,
                        String createdAt, int sensorId, int theType, int drawableId,
                        String valve_name, String location, String drawingCoord, int isSensorActive,
                        int age, String drawingColor, int valve_id) {
        // The argument order differs from the field order: the second argument is plantId and the
        // third is id, so new ActivePlants(name, 4, 12, ...) gives plantId 4 and id 12, and
        // swapping them stores the record under the wrong key.
        this.name = name;
        this.plantId = id_plant;
        this.id = id;
        this.area = areaSize;
        this.cgh = capGroundArea;
        this.createdAt = createdAt;
        this.sensorId = sensorId;
        this.type = theType;
        this.imageId = drawableId;
        this.valveName = valve_name;
        this.location = location;
        this.drawingCoordinates = drawingCoord;
        this.isSensorActive = isSensorActive;
        this.age = age;
        this.drawingColor = drawingColor;
        this.valveId = valve_id;
    }

    /**
     * Used by the DAO when mapping a cursor row; fields keep Java defaults (null, 0) until the
     * setters fill them.
     */
    public ActivePlants(){}

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPlantId() {
        return plantId;
    }

    public void setPlantId(int plantId) {
        this.plantId = plantId;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getArea() {
        return area;
    }

    public void setArea(int area) {
        this.area = area;
    }

    public Double getCgh() {
        return cgh;
    }

    public void setCgh(Double cgh) {
        this.cgh = cgh;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public int getSensorId() {
        return sensorId;
    }

    public void setSensorId(int sensorId) {
        this.sensorId = sensorId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getImageId() {
        return imageId;
    }

    public void setImageId(int imageId) {
        this.imageId = imageId;
    }

    public String getValveName() {
        return valveName;
    }

    public void setValveName(String valveName) {
        this.valveName = valveName;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getDrawingCoordinates() {
        return drawingCoordinates;
    }

    public void setDrawingCoordinates(String drawingCoordinates) {
        this.drawingCoordinates = drawingCoordinates;
    }

    public int getIsSensorActive() {
        return isSensorActive;
    }

    public void setIsSensorActive(int isSensorActive) {
        this.isSensorActive = isSensorActive;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getDrawingColor() {
        return drawingColor;
    }

    public void setDrawingColor(String drawingColor) {
        this.drawingColor = drawingColor;
    }

    public int getValveId() {
        return valveId;
    }

    public void setValveId(int valveId) {
        this.valveId = valveId;
    }

    @Override
    public String toString() {
        // Returns only the name, which is null when none was set.
        return name;
    }

    @Override
    public boolean equals(Object o) {
        // This is false for null or any non-ActivePlants object, since instanceof fails; otherwise
        // it is true exactly when the ids match.
        boolean result = false;
        if (o instanceof ActivePlants) {
            ActivePlants that = (ActivePlants) o;
            result = (that.id == this.id);
        }
        return result;
    }

    /**
     * Uses only id, as equals does.
     */
    @Override
    public int hashCode() {
        // Multiplies the id by 4761 (69 squared), so id 3 gives 14283; equal ids always give equal
        // hashes, even when large ids wrap around on int overflow.
        return id*69*69;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor below reads these back one for one, so adding, removing or
        // reordering a field here needs the same change there, or later values land in the wrong
        // fields.
        dest.writeString(this.name);
        dest.writeInt(this.plantId);
        dest.writeInt(this.id);
        dest.writeInt(this.area);
        // cgh is a Double that may be null, so it is written as a value
        dest.writeValue(this.cgh);
        dest.writeString(this.createdAt);
        dest.writeInt(this.sensorId);
        dest.writeInt(this.type);
        dest.writeInt(this.imageId);
        dest.writeString(this.valveName);
        dest.writeString(this.location);
        dest.writeString(this.drawingCoordinates);
        dest.writeInt(this.isSensorActive);
        dest.writeInt(this.age);
        dest.writeString(this.drawingColor);
        dest.writeInt(this.valveId);
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them.
     */
    protected ActivePlants(Parcel in) {
        this.name = in.readString();
        this.plantId = in.readInt();
        this.id = in.readInt();
        this.area = in.readInt();
        // Null when a null cgh was written.
        this.cgh = (Double) in.readValue(Double.class.getClassLoader());
        this.createdAt = in.readString();
        this.sensorId = in.readInt();
        this.type = in.readInt();
        this.imageId = in.readInt();
        this.valveName = in.readString();
        this.location = in.readString();
        this.drawingCoordinates = in.readString();
        this.isSensorActive = in.readInt();
        this.age = in.readInt();
        this.drawingColor = in.readString();
        this.valveId = in.readInt();
    }

    /**
     * Lets Android rebuild instances, and arrays of them, from a Parcel; a Parcelable type must
     * expose it under this name.
     */
    public static final Parcelable.Creator<ActivePlants> CREATOR = new Parcelable.Creator<ActivePlants>() {
        @Override
        public ActivePlants createFromParcel(Parcel source) {
            return new ActivePlants(source);
        }

        @Override
        public ActivePlants[] newArray(int size) {
            return new ActivePlants[size];
        }
    };
}
