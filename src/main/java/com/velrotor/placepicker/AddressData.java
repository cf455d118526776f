/*
 * Carries a latitude and longitude pair between activities as a Parcelable. writeToParcel writes
 * latitude and then longitude as doubles, and the Parcel constructor, which CREATOR reaches, reads
 * them back in that same order.
 */
package com.velrotor.placepicker;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The picked place's coordinates.
 */
public class AddressData implements Parcelable {
    private double latitude;
    private double longitude;

    /**
     * A fresh instance holds 0.0 for both values until the setters run.
     */
    public AddressData() {
    }

    /**
     * Reads in the order that writeToParcel writes, so swapping either pair of lines would swap
     * the two coordinates.
     */
    protected AddressData(Parcel in) {
        latitude = in.readDouble();
        longitude = in.readDouble();
    }

    public static final Creator<AddressData> CREATOR = new Creator<AddressData>() {
        @Override
        public AddressData createFromParcel(Parcel in) {
            return new AddressData(in);
        }

        @Override
        public AddressData[] newArray(int size) {
            return new AddressData[size];
        }
    };

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
    }
}
