/*
 * Lets the user outline a plot as a polygon on a hybrid Google map, then posts the details form's
 * fields together with that outline to the server. The details form calls sendIt with its field
 * values and a position, and the map arrives through onMapReady. Whichever of these comes second
 * triggers mapPreDraw, which centres the camera, rebuilds a saved outline in edit mode and
 * installs the tap, marker-click and drag listeners. locations and drawMarkerArray are kept
 * parallel, so index i in one is the vertex for index i in the other, and the polygon is redrawn
 * from locations after every change. The save button serialises locations into toSend, and sendAP
 * posts it with Volley and finishes the activity with RESULT_OK when the server answers.
 */
package quanerix.biopsagrotekno.co.id.quanerix;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.github.dhaval2404.colorpicker.MaterialColorPickerDialog;
import com.github.dhaval2404.colorpicker.model.ColorShape;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.JointType;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;

import quanerix.biopsagrotekno.co.id.quanerix.helper.MainDataUpdaterHelper;
import quanerix.biopsagrotekno.co.id.quanerix.objects.ActivePlants;
import quanerix.biopsagrotekno.co.id.quanerix.objects.ActivePlantsViewModel;
import quanerix.biopsagrotekno.co.id.quanerix.singletons.DataFetcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class APMapDrawFragment extends Fragment implements OnMapReadyCallback, APDetailsFormFragment.sendData {
    GoogleMap mMap;
    /**
     * Position passed in by sendIt; it is the camera centre and the spot for the "Current
     * Position" marker, and stays 0,0 until sendIt runs.
     */
    double lat,lng;
    /**
     * Polygon vertices in the order they were added, kept index-aligned with drawMarkerArray.
     */
    ArrayList<LatLng> locations;
    MainDataUpdaterHelper updater;
    /**
     * Null until sendIt runs; onMapReady and the record observer test it to tell whether the form
     * data has already arrived.
     */
    JSONObject toSend;
    /**
     * Becomes true once the polygon exists, so that later points update its vertex list instead of
     * creating a second polygon.
     */
    boolean drawing = false;
    Polygon polygon;
    /**
     * Kept as "#RRGGBB"; the fill colour is built by putting "44" after the '#', e.g. "#5BB710"
     * becomes "#445BB710", the same colour at alpha 0x44.
     */
    String polygonColor = "#5BB710";
    Button saveButton,colorPickButton;
    /**
     * Used as the title of each draw marker ("0", "1", ...) and never reset, so titles can have
     * gaps after removals; only the position marker's title matters to the click listener.
     */
    int markerIndex;
    SharedPreferences sp;
    ArrayList<Marker> drawMarkerArray = new ArrayList<>();

    ActivePlants activePlants;
    String editDrawingJSON;
    /**
     * -1 when the "datas" bundle has no "APKey", meaning a new record; any other value puts the
     * fragment in edit mode.
     */
    int APKey;

    ActivePlantsViewModel mActivePlantsViewModel;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        locations = new ArrayList<>();
        markerIndex = 0;
        sp = requireActivity().getSharedPreferences("strg", Context.MODE_PRIVATE);

        APKey = requireActivity().getIntent().getBundleExtra("datas").getInt("APKey",-1);
        editDrawingJSON = null;

        mActivePlantsViewModel = new ViewModelProvider(this).get(ActivePlantsViewModel.class);

        Log.e("HENYO",Integer.toString(APKey));
        if(APKey != -1){
            // Loads the record in the background. If sendIt runs before this observer fires, the
            // drawing is restored when the record arrives.
            mActivePlantsViewModel.getById(APKey).observe(this, activePlants -> {
                // activePlants is still null only on the first delivery, so any later LiveData
                // update refreshes the record without redrawing the map.
                boolean late = toSend != null && APMapDrawFragment.this.activePlants == null;
                APMapDrawFragment.this.activePlants = activePlants;
                editDrawingJSON = activePlants.getDrawingCoordinates();
                if (late) mapPreDraw();
            });
        }
        updater = new MainDataUpdaterHelper();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_apmap_draw, container, false);
        saveButton = v.findViewById(R.id.saveAPButton);
        colorPickButton = v.findViewById(R.id.pickColorButton);
        saveButton.setOnClickListener(view-> {
            // A polygon needs at least three vertices, so smaller outlines are never sent.
            if(locations.size() < 3){
                Toast.makeText(getContext(), "You need at least 3 points on the map", Toast.LENGTH_LONG).show();
            }else{
                JSONArray drawingCoordinates = new JSONArray();

                for(int i=0;i< locations.size();i++){
                    // Each vertex becomes an object with string values, e.g.
                    // {"lat":"-6.2","lng":"106.8"}, the same shape mapPreDraw reads back with
                    // getString and parseDouble.
                    JSONObject data = new JSONObject();
                    try {
                        data.put("lat",String.valueOf(locations.get(i).latitude));
                        data.put("lng",String.valueOf(locations.get(i).longitude));
                        drawingCoordinates.put(data);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                try {
                    // The array is stored as its JSON text rather than as a nested array, so the
                    // server receives drawingcoord as a string.
                    toSend.put("drawingcoord",drawingCoordinates.toString());
                    toSend.put("map_draw_color",polygonColor);
                    sendAP();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        colorPickButton.setOnClickListener(view -> {

            MaterialColorPickerDialog.Builder b = new MaterialColorPickerDialog.Builder(requireContext());
            b.setTitle("Pick Color");
            b.setColorShape(ColorShape.SQAURE);
            b.setDefaultColor(ContextCompat.getColor(requireContext(),R.color.colorAccent));
            // Choosing a swatch only records its hex value; the polygon and button are repainted
            // when the dialog closes.
            b.setColorListener((color, colorHex) -> {
                polygonColor = colorHex;
            });
            // Runs however the dialog closes, so cancelling after picking a swatch still applies
            // that swatch, and with no pick it reapplies the current colour.
            b.setDismissListener(() -> {
                if(polygon!=null){
                    polygon.setStrokeColor(Color.parseColor(polygonColor));
                    polygon.setFillColor(Color.parseColor("#44"+(polygonColor.substring(1))));
                }
                colorPickButton.setBackgroundColor(Color.parseColor(polygonColor));
            });
            b.setNegativeButton("Cancel");
            b.setPositiveButton("Save");
            b.show();
        });

        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.newAPDrawMap);
        // onMapReady is called back on this fragment once the map is ready.
        mapFragment.getMapAsync(this);





        return v;
    }

    @Override
    public void sendIt(HashMap<String, String> data,double lat, double lng) {
        toSend = new JSONObject(data);
        this.lat = lat;
        this.lng = lng;
        mapPreDraw();
    }
    @Override
    public void onMapReady(final GoogleMap googleMap) {
        mMap = googleMap;
        mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
        LatLng ownPos = new LatLng(lat, lng);
        // Zoom 11 here is only a first view; mapPreDraw later moves to the same point at zoom 16.
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(ownPos, 11));
        // The form may have sent its data before the map was ready
        if (toSend != null) mapPreDraw();
    }

    public void sendAP(){
        // The token saved under "tkndat" is appended as a query parameter, and it is empty if none
        // is stored.
        String url = "https://farm-portal.example/dashboard/api/v1/activeplants"+"?token="+sp.getString("tkndat","");
        JsonObjectRequest saveRequest = new JsonObjectRequest(Request.Method.POST, url, toSend,
                response -> {
                    try {
                        // status is compared as the text "false"; on an expired token MainActivity
                        // is started, but the toast, update and finish below still run.
                        if (response.getString("status").equals("false")&&response.getString("message").equals("token_expired")) {
                            Intent i = new Intent(getContext(), MainActivity.class);
                            startActivity(i);
                        }
                        Toast.makeText(getContext(),response.getString("message"), Toast.LENGTH_LONG).show();
                        updater.update(requireActivity());
                        // The list's edit menu waits for RESULT_OK to sync again
                        requireActivity().setResult(android.app.Activity.RESULT_OK);
                        requireActivity().finish();
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                }, e -> Toast.makeText(getContext(), "Failed to Fetch Data. Check your network.", Toast.LENGTH_SHORT).show());

        RequestQueue queue = DataFetcher.getVolley(requireContext()).requestQueue;
        queue.add(saveRequest);
    }
    private BitmapDescriptor getMarkerIconFromDrawable(Drawable drawable) {
        // Renders the drawable at its intrinsic size into an ARGB bitmap for a marker icon, so the
        // drawable must report a positive width and height.
        Canvas canvas = new Canvas();
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888);
        canvas.setBitmap(bitmap);
        drawable.setBounds(0,0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }
    /**
     * Does nothing until the map is ready; in edit mode the stored drawing waits for the record.
     * clear() removes every marker and the polygon, but locations, drawMarkerArray and drawing are
     * not reset, so a second call adds points to the old ones.
     */
    void mapPreDraw() {
        if(mMap != null) {
            LatLng ownPos = new LatLng(lat, lng);
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(ownPos, 16));
            mMap.clear();

            // The stored outline is restored only once the record has arrived; its saved colour
            // replaces polygonColor before the first vertex is drawn.
            if(APKey != -1 && activePlants != null){

                String APColor = activePlants.getDrawingColor();
                polygonColor = APColor;
                colorPickButton.setBackgroundColor(Color.parseColor(APColor));
                try {
                    JSONArray jsonArray = new JSONArray(editDrawingJSON);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject data = jsonArray.getJSONObject(i);
                        // These locals shadow the lat and lng fields, but ownPos was built
                        // earlier, so the position marker still uses the field values.
                        double lat = Double.parseDouble(data.getString("lat"));
                        double lng = Double.parseDouble(data.getString("lng"));
                        LatLng pos = new LatLng(lat, lng);
                        addMarker(pos);
                        // This follows the same rule as a map tap: the first vertex creates a
                        // one-point polygon, and each later one resets the points to the whole
                        // locations list.
                        if (!drawing) {
                            PolygonOptions rectOptions = new PolygonOptions()
                                    .strokeJointType(JointType.ROUND)
                                    .strokeColor(Color.parseColor(polygonColor))
                                    .fillColor(Color.parseColor("#44" + (polygonColor.substring(1))))
                                    .add(pos);
                            polygon = mMap.addPolygon(rectOptions);
                            drawing = true;
                        } else {
                            polygon.setPoints(locations);
                        }

                    }
                }catch(JSONException e){
                    e.printStackTrace();
                }
            }

            // The red position marker is not draggable, and its title exempts it from removal by
            // the marker-click listener.
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(ownPos);
            markerOptions.title("Current Position");
            markerOptions.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED));
            markerOptions.draggable(false);
            mMap.addMarker(markerOptions);
            mMap.setOnMapClickListener(point -> {
                addMarker(point);
                if (!drawing) {
                    PolygonOptions rectOptions = new PolygonOptions()
                            .strokeJointType(JointType.ROUND)
                            .strokeColor(Color.parseColor(polygonColor))
                            .fillColor(Color.parseColor("#44"+(polygonColor.substring(1))))
                            .add(point);
                    polygon = mMap.addPolygon(rectOptions);
                    drawing = true;
                } else {
                    // setPoints takes the full list, and the map closes the ring itself, so the
                    // last vertex joins the first.
                    polygon.setPoints(locations);
                }
            });
            mMap.setOnMarkerClickListener(marker -> {
                // Tapping a draw marker deletes that vertex, and locations is rebuilt from the
                // remaining markers so both lists stay aligned.
                if(!Objects.equals(marker.getTitle(), "Current Position")){
                    marker.remove();
                    drawMarkerArray.remove(marker);
                    locations.clear();
                    for(int i=0;i<drawMarkerArray.size();i++){
                        locations.add(drawMarkerArray.get(i).getPosition());
                    }

                    // With no vertices left, setPoints is skipped and the polygon keeps its old
                    // points; drawing stays true, so the next tap reuses this polygon.
                    if(locations.size() != 0){
                        polygon.setPoints(locations);
                    }
                }
                // Returning false lets the map's default marker-click handling run as well.
                return false;
            });
            mMap.setOnMarkerDragListener(new GoogleMap.OnMarkerDragListener() {
                @Override
                public void onMarkerDragStart(@NonNull Marker marker) {
                    // Only draw markers are draggable, and a marker's index in drawMarkerArray is
                    // its vertex index, so the vertex is replaced in place and the outline follows
                    // the drag.
                    int index = drawMarkerArray.indexOf(marker);
                    locations.set(index,marker.getPosition());
                    polygon.setPoints(locations);
                }

                @Override
                public void onMarkerDrag(@NonNull Marker marker) {
                    int index = drawMarkerArray.indexOf(marker);
                    locations.set(index,marker.getPosition());
                    polygon.setPoints(locations);
                }

                @Override
                public void onMarkerDragEnd(@NonNull Marker marker) {
                    int index = drawMarkerArray.indexOf(marker);
                    locations.set(index,marker.getPosition());
                    polygon.setPoints(locations);
                }
            });
        }
    }

    private void addMarker(LatLng latLng){
        // The point and its marker are appended together, which keeps locations and
        // drawMarkerArray index-aligned.
        locations.add(latLng);
        MarkerOptions marker = new MarkerOptions();
        BitmapDescriptor icon = getMarkerIconFromDrawable(ContextCompat.getDrawable(requireContext(),R.drawable.circle_marker));
        marker.position(latLng);
        // A centred anchor places the circle icon's middle exactly on the vertex.
        marker.anchor(0.5f,0.5f);
        marker.icon(icon);
        marker.draggable(true);
        marker.title(String.valueOf(markerIndex));

        Marker markerAdded = mMap.addMarker(marker);
        drawMarkerArray.add(markerAdded);
        markerIndex++;
    }

}
