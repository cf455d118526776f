/*
 * Loads a map fragment and, once the map is ready, moves its camera to the latitude, longitude and
 * zoom read from the launching intent. Pressing confirm reads the camera's current target. If the
 * intent's response list allows coordinates, the target is copied into an AddressData, which is
 * returned under ADDRESS_INTENT before the activity finishes.
 */
package com.velrotor.placepicker;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import quanerix.biopsagrotekno.co.id.quanerix.R;

import java.util.List;

/**
 * Shows the map at the place and zoom the intent gives; the confirm button returns the place at
 * the centre of the map.
 */
public class PlacePickerActivity extends AppCompatActivity implements OnMapReadyCallback {
    private GoogleMap googleMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_place_picker);
        SupportMapFragment mapFragment = (SupportMapFragment)
                getSupportFragmentManager().findFragmentById(R.id.placePickerMap);
        // The map arrives later in onMapReady, and until then googleMap stays null and confirm
        // does nothing.
        mapFragment.getMapAsync(this);
        findViewById(R.id.placePickerConfirm).setOnClickListener(view -> confirm());
    }

    @Override
    public void onMapReady(GoogleMap map) {
        googleMap = map;
        Intent intent = getIntent();
        // Missing extras default to the position 0,0 and a zoom of 14, which match the builder's
        // defaults.
        LatLng start = new LatLng(intent.getDoubleExtra(PlacePicker.INIT_LATITUDE, 0),
                intent.getDoubleExtra(PlacePicker.INIT_LONGITUDE, 0));
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(start,
                intent.getFloatExtra(PlacePicker.MAP_ZOOM, 14f)));
    }

    @SuppressWarnings("unchecked")
    private void confirm() {
        if (googleMap == null)
            return;
        LatLng target = googleMap.getCameraPosition().target;
        AddressData addressData = new AddressData();
        // Only coordinates can be given back; there is no address lookup here
        List<PlacePicker.Data> responseData = (List<PlacePicker.Data>) getIntent().getSerializableExtra(PlacePicker.RESPONSE_DATA);
        // A null list, as when the intent was not made by the builder, counts as asking for
        // coordinates. A list without COORDINATES, for example [ADDRESS], returns an AddressData
        // left at 0.0, 0.0.
        if (responseData == null || responseData.contains(PlacePicker.Data.COORDINATES)) {
            addressData.setLatitude(target.latitude);
            addressData.setLongitude(target.longitude);
        }
        setResult(RESULT_OK, new Intent().putExtra(PlacePicker.ADDRESS_INTENT, addressData));
        finish();
    }
}
