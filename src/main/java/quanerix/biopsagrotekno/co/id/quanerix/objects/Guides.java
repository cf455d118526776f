/*
 * Room entity and Parcelable for one guide article, built either from a database row through the
 * no-argument constructor and setters, or from a Parcel. Parcel writes and reads go in the order
 * id, title, image URL, content, date, and the two must stay matched. Equality and hash code both
 * use id alone, so two objects with the same id but different text count as the same guide in sets
 * and list lookups.
 */
package quanerix.biopsagrotekno.co.id.quanerix.objects;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One post of the article site; each field is a column of the guides table. Content is HTML.
 */
@Entity(tableName = "guides")
public class Guides implements Parcelable {

    @PrimaryKey
    private int id;
    private String title;
    private String imageUrl;
    private String content;
    private String date;

    public Guides() {}

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    /**
     * Equality looks only at id, so a server list finds the stored row with the same id.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof Guides && ((Guides) o).id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(imageUrl);
        dest.writeString(content);
        dest.writeString(date);
    }

    /**
     * Must read the fields in the exact order that writeToParcel writes them. readString returns
     * null for a null written by writeString, so null fields survive.
     */
    protected Guides(Parcel in) {
        id = in.readInt();
        title = in.readString();
        imageUrl = in.readString();
        content = in.readString();
        date = in.readString();
    }

    public static final Parcelable.Creator<Guides> CREATOR = new Parcelable.Creator<Guides>() {
        @Override
        public Guides createFromParcel(Parcel source) {
            return new Guides(source);
        }

        @Override
        public Guides[] newArray(int size) {
            return new Guides[size];
        }
    };
}
