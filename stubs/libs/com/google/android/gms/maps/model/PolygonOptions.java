// Stand-in for Google Maps' PolygonOptions: the outline and colours of a new polygon.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class PolygonOptions {
    final List<LatLng> points = new ArrayList<>();
    int strokeColor = 0xFF000000;
    int fillColor = 0;
    int strokeJointType;

    public PolygonOptions add(LatLng... points) {
        Collections.addAll(this.points, points);
        return this;
    }

    public PolygonOptions addAll(Iterable<LatLng> points) {
        for (LatLng point : points) {
            this.points.add(point);
        }
        return this;
    }

    public PolygonOptions strokeColor(int color) {
        strokeColor = color;
        return this;
    }

    public PolygonOptions fillColor(int color) {
        fillColor = color;
        return this;
    }

    public PolygonOptions strokeJointType(int jointType) {
        strokeJointType = jointType;
        return this;
    }
}
