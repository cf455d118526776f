// Stand-in for Google Maps' Polygon: a filled, outlined area on the map whose points and colours can change.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polygon {
    private final Runnable redraw;
    private final int strokeJointType;
    private List<LatLng> points;
    private int strokeColor;
    private int fillColor;

    /** Made by the map, which redraws itself with redraw. */
    public Polygon(PolygonOptions options, Runnable redraw) {
        this.redraw = redraw;
        points = new ArrayList<>(options.points);
        strokeColor = options.strokeColor;
        fillColor = options.fillColor;
        strokeJointType = options.strokeJointType;
    }

    public List<LatLng> getPoints() {
        return new ArrayList<>(points);
    }

    /** Keeps a copy: later changes to the given list do not move the polygon. */
    public void setPoints(List<LatLng> points) {
        this.points = new ArrayList<>(points);
        redraw.run();
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public void setStrokeColor(int color) {
        strokeColor = color;
        redraw.run();
    }

    public int getFillColor() {
        return fillColor;
    }

    public void setFillColor(int color) {
        fillColor = color;
        redraw.run();
    }

    public int getStrokeJointType() {
        return strokeJointType;
    }
}
