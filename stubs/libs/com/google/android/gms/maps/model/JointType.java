// Stand-in for Google Maps' JointType: how polygon outline corners are joined.
package com.google.android.gms.maps.model;

public final class JointType {
    public static final int ROUND = 2;

    private JointType() {
    }
}
