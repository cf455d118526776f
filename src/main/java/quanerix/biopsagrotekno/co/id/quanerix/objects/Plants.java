/*
 * Room entity and Parcelable for one plant type: a name, a climate, four age values, paired
 * minimum and maximum limits for temperature, humidity, light, harvesting time, planting distance
 * and depth, and four kc values. Room and the repository fill it through the setters, and the
 * Parcel constructor restores it field by field in the order that writeToParcel writes. Ordering
 * and equality are split: compareTo and toString use name, while equals and hashCode use id, so
 * two rows with the same id count as equal even if their names differ.
 */
package quanerix.biopsagrotekno.co.id.quanerix.objects;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A plant type with its growing ranges; each field is a column of the plants table. Sorted and
 * shown by name.
 */
@Entity(tableName = "plants")
public class Plants implements Parcelable, Comparable<Plants> {

    @PrimaryKey
    private int id;
    private String name;
    private String climate;
    /**
     * age1 to age4 are plain ints, so an unset one reads as 0.
     */
    private int age1;
    private int age2;
    private int age3;
    private int age4;
    /**
     * Each limit pair is stored as two independent ints, and nothing here checks that the minimum
     * is at most the maximum.
     */
    private int minimumTemperature;
    private int maximumTemperature;
    private int minimumHumidity;
    private int maximumHumidity;
    private int minimumLightIntensity;
    private int maximumLightIntensity;
    private int minimumHarvestingTime;
    private int maximumHarvestingTime;
    private int minimumPlantingDistance;
    private int maximumPlantingDistance;
    private int minimumDepth;
    private int maximumDepth;
    /**
     * Boxed Double so that a column can hold NULL; unlike the int fields, an unset kc stays null
     * instead of 0.
     */
    private Double kc1;
    private Double kc2;
    private Double kc3;
    private Double kc4;

    /**
     * Room and the repository build rows through this constructor and the setters.
     */
    public Plants() {}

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

    public String getClimate() {
        return climate;
    }

    public void setClimate(String climate) {
        this.climate = climate;
    }

    public int getAge1() {
        return age1;
    }

    public void setAge1(int age1) {
        this.age1 = age1;
    }

    public int getAge2() {
        return age2;
    }

    public void setAge2(int age2) {
        this.age2 = age2;
    }

    public int getAge3() {
        return age3;
    }

    public void setAge3(int age3) {
        this.age3 = age3;
    }

    public int getAge4() {
        return age4;
    }

    public void setAge4(int age4) {
        this.age4 = age4;
    }

    public int getMinimumTemperature() {
        return minimumTemperature;
    }

    public void setMinimumTemperature(int minimumTemperature) {
        this.minimumTemperature = minimumTemperature;
    }

    public int getMaximumTemperature() {
        return maximumTemperature;
    }

    public void setMaximumTemperature(int maximumTemperature) {
        this.maximumTemperature = maximumTemperature;
    }

    public int getMinimumHumidity() {
        return minimumHumidity;
    }

    public void setMinimumHumidity(int minimumHumidity) {
        this.minimumHumidity = minimumHumidity;
    }

    public int getMaximumHumidity() {
        return maximumHumidity;
    }

    public void setMaximumHumidity(int maximumHumidity) {
        this.maximumHumidity = maximumHumidity;
    }

    public int getMinimumLightIntensity() {
        return minimumLightIntensity;
    }

    public void setMinimumLightIntensity(int minimumLightIntensity) {
        this.minimumLightIntensity = minimumLightIntensity;
    }

    public int getMaximumLightIntensity() {
        return maximumLightIntensity;
    }

    public void setMaximumLightIntensity(int maximumLightIntensity) {
        this.maximumLightIntensity = maximumLightIntensity;
    }

    public int getMinimumHarvestingTime() {
        return minimumHarvestingTime;
    }

    public void setMinimumHarvestingTime(int minimumHarvestingTime) {
        this.minimumHarvestingTime = minimumHarvestingTime;
    }

    public int getMaximumHarvestingTime() {
        return maximumHarvestingTime;
    }

    public void setMaximumHarvestingTime(int maximumHarvestingTime) {
        this.maximumHarvestingTime = maximumHarvestingTime;
    }

    public int getMinimumPlantingDistance() {
        return minimumPlantingDistance;
    }

    public void setMinimumPlantingDistance(int minimumPlantingDistance) {
        this.minimumPlantingDistance = minimumPlantingDistance;
    }

    public int getMaximumPlantingDistance() {
        return maximumPlantingDistance;
    }

    public void setMaximumPlantingDistance(int maximumPlantingDistance) {
        this.maximumPlantingDistance = maximumPlantingDistance;
    }

    public int getMinimumDepth() {
        return minimumDepth;
    }

    public void setMinimumDepth(int minimumDepth) {
        this.minimumDepth = minimumDepth;
    }

    public int getMaximumDepth() {
        return maximumDepth;
    }

    public void setMaximumDepth(int maximumDepth) {
        this.maximumDepth = maximumDepth;
    }

    public Double getKc1() {
        return kc1;
    }

    public void setKc1(Double kc1) {
        this.kc1 = kc1;
    }

    public Double getKc2() {
        return kc2;
    }

    public void setKc2(Double kc2) {
        this.kc2 = kc2;
    }

    public Double getKc3() {
        return kc3;
    }

    public void setKc3(Double kc3) {
        this.kc3 = kc3;
    }

    public Double getKc4() {
        return kc4;
    }

    public void setKc4(Double kc4) {
        this.kc4 = kc4;
    }

    /**
     * The name is the dropdown text.
     */
    @Override
    public String toString() {
        return name;
    }

    /**
     * Orders by name, so Collections.sort gives the dropdown in alphabetical order.
     */
    @Override
    public int compareTo(@NonNull Plants o) {
        // Uses String.compareTo, which is case-sensitive: uppercase letters sort before lowercase
        // ones, so Zucchini sorts ahead of apple. Both names must be non-null, or this throws a
        // NullPointerException.
        return name.compareTo(o.name);
    }

    /**
     * Equality looks only at id, as ActivePlants does.
     */
    @Override
    public boolean equals(Object o) {
        // instanceof also accepts a subclass, so a subclass instance with the same id counts as
        // equal.
        return o instanceof Plants && ((Plants) o).id == id;
    }

    @Override
    public int hashCode() {
        // Returns the id itself, which gives equal objects equal hashes because equals uses only
        // id.
        return id;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    /**
     * The kc values are written with writeValue, so a null one stays null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes in this order: id, name, climate, the four ages, then the eight minimum and
        // maximum values from temperature to depth, then the four kc values. The Parcel
        // constructor reads in the same order, so a new field must be added at the same position
        // in both methods.
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeString(this.climate);
        dest.writeInt(this.age1);
        dest.writeInt(this.age2);
        dest.writeInt(this.age3);
        dest.writeInt(this.age4);
        dest.writeInt(this.minimumTemperature);
        dest.writeInt(this.maximumTemperature);
        dest.writeInt(this.minimumHumidity);
        dest.writeInt(this.maximumHumidity);
        dest.writeInt(this.minimumLightIntensity);
        dest.writeInt(this.maximumLightIntensity);
        dest.writeInt(this.minimumHarvestingTime);
        dest.writeInt(this.maximumHarvestingTime);
        dest.writeInt(this.minimumPlantingDistance);
        dest.writeInt(this.maximumPlantingDistance);
        dest.writeInt(this.minimumDepth);
        dest.writeInt(this.maximumDepth);
        dest.writeValue(this.kc1);
        dest.writeValue(this.kc2);
        dest.writeValue(this.kc3);
        dest.writeValue(this.kc4);
    }

    /**
     * Each read consumes the next value in the Parcel, so one missed or extra read shifts every
     * later field; for example, reading age1 before climate would feed the climate string's data
     * into age1.
     */
    protected Plants(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.climate = in.readString();
        this.age1 = in.readInt();
        this.age2 = in.readInt();
        this.age3 = in.readInt();
        this.age4 = in.readInt();
        this.minimumTemperature = in.readInt();
        this.maximumTemperature = in.readInt();
        this.minimumHumidity = in.readInt();
        this.maximumHumidity = in.readInt();
        this.minimumLightIntensity = in.readInt();
        this.maximumLightIntensity = in.readInt();
        this.minimumHarvestingTime = in.readInt();
        this.maximumHarvestingTime = in.readInt();
        this.minimumPlantingDistance = in.readInt();
        this.maximumPlantingDistance = in.readInt();
        this.minimumDepth = in.readInt();
        this.maximumDepth = in.readInt();
        // readValue returns null for a kc that was written as null, and the cast to Double then
        // yields null without error. Double's class loader is enough here because Double is a
        // platform class.
        this.kc1 = (Double) in.readValue(Double.class.getClassLoader());
        this.kc2 = (Double) in.readValue(Double.class.getClassLoader());
        this.kc3 = (Double) in.readValue(Double.class.getClassLoader());
        this.kc4 = (Double) in.readValue(Double.class.getClassLoader());
    }

    /**
     * Android looks this field up by name when unparcelling, so it must stay public, static, final
     * and named CREATOR.
     */
    public static final Parcelable.Creator<Plants> CREATOR = new Parcelable.Creator<Plants>() {
        @Override
        public Plants createFromParcel(Parcel source) {
            return new Plants(source);
        }

        @Override
        public Plants[] newArray(int size) {
            // Returns an array of nulls of the given size for the Parcel to fill.
            return new Plants[size];
        }
    };
}
