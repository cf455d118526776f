/*
 * Collects the start position, the zoom and the wanted response fields for the picker screen. It
 * packs them into an Intent as extras under package-private keys that PlacePickerActivity reads
 * back. The builder keeps its values between calls, so one builder can make several intents.
 */
package com.velrotor.placepicker;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the intent for PlacePickerActivity. The picked place comes back with RESULT_OK as an
 * AddressData under ADDRESS_INTENT.
 */
public class PlacePicker {
    public static final String ADDRESS_INTENT = "ADDRESS_INTENT";
    static final String INIT_LATITUDE = "INIT_LATITUDE";
    static final String INIT_LONGITUDE = "INIT_LONGITUDE";
    static final String MAP_ZOOM = "MAP_ZOOM";
    static final String RESPONSE_DATA = "RESPONSE_DATA";

    public enum Data { ADDRESS, COORDINATES }

    public static class IntentBuilder {
        /**
         * Both coordinates stay 0.0 when setInitLatLon is never called.
         */
        private double latitude;
        private double longitude;
        /**
         * Used when setMapZoom is not called, and the activity falls back to the same 14 when the
         * extra is absent.
         */
        private float zoom = 14f;
        private ArrayList<Data> responseData = new ArrayList<>();

        public IntentBuilder setInitLatLon(double latitude, double longitude) {
            this.latitude = latitude;
            this.longitude = longitude;
            return this;
        }

        public IntentBuilder setMapZoom(float zoom) {
            this.zoom = zoom;
            return this;
        }

        public IntentBuilder setResponseData(List<Data> responseData) {
            // Copies the caller's list into an ArrayList, which is Serializable, so putExtra can
            // store it and later changes to the caller's list do not reach the builder.
            this.responseData = new ArrayList<>(responseData);
            return this;
        }

        public Intent build(Activity activity) {
            return new Intent(activity, PlacePickerActivity.class)
                    .putExtra(INIT_LATITUDE, latitude)
                    .putExtra(INIT_LONGITUDE, longitude)
                    .putExtra(MAP_ZOOM, zoom)
                    .putExtra(RESPONSE_DATA, responseData);
        }
    }
}
