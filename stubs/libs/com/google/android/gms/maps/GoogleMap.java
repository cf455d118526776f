// Stand-in for Google Maps' GoogleMap: keeps the markers, polygons, camera and listeners that
// MapCanvasView draws and feeds with touches. Web Mercator projection, 256 dp world at zoom 0.
package com.google.android.gms.maps;

import android.graphics.PointF;
import android.graphics.RectF;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_HYBRID = 4;
    private static final float MIN_ZOOM = 2f;
    private static final float MAX_ZOOM = 21f;

    final List<Marker> markers = new ArrayList<>();
    final List<Polygon> polygons = new ArrayList<>();
    final UiSettings uiSettings = new UiSettings();
    OnMapClickListener mapClickListener;
    OnMarkerClickListener markerClickListener;
    OnMarkerDragListener markerDragListener;
    int mapType = MAP_TYPE_NORMAL;
    View view;
    float density = 1f;
    private LatLng target = new LatLng(0, 0);
    private float zoom = MIN_ZOOM;
    private float maxZoomPreference = MAX_ZOOM;

    GoogleMap() {
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);

        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);
    }

    public void setMapType(int type) {
        mapType = type;
        redraw();
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void clear() {
        markers.clear();
        polygons.clear();
        redraw();
    }

    /**
     * Accepts options that have no position, while Google Maps throws IllegalArgumentException
     * when no position was set.
     */
    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, markers, this::redraw);
        markers.add(marker);
        redraw();
        return marker;
    }

    public Polygon addPolygon(PolygonOptions options) {
        Polygon polygon = new Polygon(options, this::redraw);
        polygons.add(polygon);
        redraw();
        return polygon;
    }

    public void moveCamera(CameraUpdate update) {
        if (update.bounds == null) {
            target = update.target;
            zoom = clampZoom(update.zoom);
        } else {
            double x1 = unitX(update.bounds.southwest.longitude), x2 = unitX(update.bounds.northeast.longitude);
            double y1 = unitY(update.bounds.northeast.latitude), y2 = unitY(update.bounds.southwest.latitude);
            // The widest zoom at which the box fits the given size less padding; one point gives the max zoom.
            double scale = Math.min(Math.max(1, update.width - 2 * update.padding) / (x2 - x1),
                    Math.max(1, update.height - 2 * update.padding) / (y2 - y1)) / (256 * density);
            zoom = clampZoom((float) (Math.log(scale) / Math.log(2)));
            target = fromUnit((x1 + x2) / 2, (y1 + y2) / 2);
        }
        redraw();
    }

    public CameraPosition getCameraPosition() {
        return new CameraPosition(target, zoom);
    }

    public void setMaxZoomPreference(float maxZoom) {
        maxZoomPreference = maxZoom;
        zoom = clampZoom(zoom);
        redraw();
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMarkerDragListener(OnMarkerDragListener listener) {
        markerDragListener = listener;
    }

    void zoomBy(float amount) {
        zoom = clampZoom(zoom + amount);
        redraw();
    }

    /** Moves the camera so that the view's centre shifts by dx, dy pixels. */
    void panBy(float dx, float dy) {
        target = fromScreen(view.getWidth() / 2f + dx, view.getHeight() / 2f + dy);
        redraw();
    }

    PointF toScreen(LatLng point) {
        double dx = unitX(point.longitude) - unitX(target.longitude);
        dx -= Math.rint(dx); // the nearer copy of the world
        double scale = scale();
        return new PointF((float) (view.getWidth() / 2.0 + dx * scale),
                (float) (view.getHeight() / 2.0 + (unitY(point.latitude) - unitY(target.latitude)) * scale));
    }

    LatLng fromScreen(float x, float y) {
        double scale = scale();
        return fromUnit(unitX(target.longitude) + (x - view.getWidth() / 2.0) / scale,
                unitY(target.latitude) + (y - view.getHeight() / 2.0) / scale);
    }

    /** Where the marker's icon lies on the view. The default pin is a 24 dp disc. */
    RectF markerBounds(Marker marker) {
        PointF p = toScreen(marker.getPosition());
        float w = 24 * density, h = w;
        if (marker.getIcon().getBitmap() != null) {
            w = marker.getIcon().getBitmap().getWidth();
            h = marker.getIcon().getBitmap().getHeight();
        }
        float left = p.x - marker.getAnchorU() * w, top = p.y - marker.getAnchorV() * h;
        return new RectF(left, top, left + w, top + h);
    }

    /** The topmost marker whose icon covers x, y, or null. */
    Marker markerAt(float x, float y) {
        for (int i = markers.size() - 1; i >= 0; i--) {
            if (markerBounds(markers.get(i)).contains(x, y)) {
                return markers.get(i);
            }
        }
        return null;
    }

    private void redraw() {
        if (view != null) {
            view.invalidate();
        }
    }

    private float clampZoom(float z) {
        return Math.max(MIN_ZOOM, Math.min(Math.min(MAX_ZOOM, maxZoomPreference), z));
    }

    private double scale() {
        return 256 * density * Math.pow(2, zoom);
    }

    // World coordinates from 0 to 1, west to east and north to south.
    private static double unitX(double longitude) {
        return (longitude + 180) / 360;
    }

    private static double unitY(double latitude) {
        double sin = Math.max(-0.9999, Math.min(0.9999, Math.sin(Math.toRadians(latitude))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    private static LatLng fromUnit(double x, double y) {
        return new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y)))), x * 360 - 180);
    }
}
