// Stand-in for Google Maps' map view: draws the map's polygons and markers plainly around the
// camera and turns touches into clicks, marker drags (after a long press), pans and zoom-button taps.
package com.google.android.gms.maps;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.google.android.gms.maps.model.JointType;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polygon;

import java.util.List;

@SuppressLint("ViewConstructor")
public final class MapCanvasView extends View {
    // Background per map type: none, normal, satellite, terrain, hybrid.
    private static final int[] BACKGROUNDS = {0xFFFFFFFF, 0xFFF2EFE9, 0xFFDCE3D2, 0xFFE5ECD4, 0xFFDCE3D2};
    private final GoogleMap map;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int touchSlop;
    private float downX, downY, lastX, lastY;
    private boolean moved;
    private Marker dragged;

    MapCanvasView(Context context, GoogleMap map) {
        super(context);
        this.map = map;
        map.density = getResources().getDisplayMetrics().density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A flat colour takes the place of the map tiles and labels that Google Maps draws.
        canvas.drawColor(BACKGROUNDS[Math.max(0, Math.min(4, map.mapType))]);
        for (Polygon polygon : map.polygons) {
            List<LatLng> points = polygon.getPoints();
            Path path = new Path();
            for (int i = 0; i < points.size(); i++) {
                PointF p = map.toScreen(points.get(i));
                if (i == 0) {
                    path.moveTo(p.x, p.y);
                } else {
                    path.lineTo(p.x, p.y);
                }
            }
            path.close();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(polygon.getFillColor());
            canvas.drawPath(path, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(10);
            paint.setStrokeJoin(polygon.getStrokeJointType() == JointType.ROUND ? Paint.Join.ROUND : Paint.Join.MITER);
            paint.setColor(polygon.getStrokeColor());
            canvas.drawPath(path, paint);
        }
        paint.setStyle(Paint.Style.FILL);
        for (Marker marker : map.markers) {
            RectF r = map.markerBounds(marker);
            if (marker.getIcon().getBitmap() != null) {
                canvas.drawBitmap(marker.getIcon().getBitmap(), null, r, paint);
            } else {
                paint.setColor(Color.HSVToColor(new float[]{marker.getIcon().getHue(), 1f, 0.9f}));
                canvas.drawOval(r, paint);
            }
        }
        if (map.uiSettings.zoomControls) {
            paint.setTextSize(28 * map.density);
            paint.setTextAlign(Paint.Align.CENTER);
            drawButton(canvas, zoomButton(true), "+");
            drawButton(canvas, zoomButton(false), "\u2212");
        }
    }

    private void drawButton(Canvas canvas, RectF r, String label) {
        paint.setColor(0xEEFFFFFF);
        canvas.drawRect(r, paint);
        paint.setColor(0xFF444444);
        canvas.drawText(label, r.centerX(), r.centerY() + 10 * map.density, paint);
    }

    /** The zoom-in button, or the zoom-out one below it, at the bottom right corner. */
    private RectF zoomButton(boolean in) {
        float size = 40 * map.density, right = getWidth() - 12 * map.density;
        float bottom = getHeight() - 12 * map.density - (in ? size : 0);
        return new RectF(right - size, bottom - size, right, bottom);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        // Only single-pointer gestures are handled, while Google Maps also zooms on a pinch or a
        // double tap.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = x;
                downY = lastY = y;
                moved = false;
                dragged = null;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!moved) {
                    if (Math.hypot(x - downX, y - downY) < touchSlop) {
                        break;
                    }
                    moved = true;
                    Marker hit = map.markerAt(downX, downY);
                    // The drag begins only once the finger moves after a long press, while Google
                    // Maps starts it and calls onMarkerDragStart on the long press itself.
                    if (hit != null && hit.isDraggable()
                            && event.getEventTime() - event.getDownTime() >= ViewConfiguration.getLongPressTimeout()) {
                        dragged = hit;
                        if (map.markerDragListener != null) {
                            map.markerDragListener.onMarkerDragStart(hit);
                        }
                    }
                }
                if (dragged != null) {
                    dragged.setPosition(map.fromScreen(x, y));
                    if (map.markerDragListener != null) {
                        map.markerDragListener.onMarkerDrag(dragged);
                    }
                } else if (map.uiSettings.scrollGestures) {
                    map.panBy(lastX - x, lastY - y);
                }
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_UP:
                if (dragged != null) {
                    if (map.markerDragListener != null) {
                        map.markerDragListener.onMarkerDragEnd(dragged);
                    }
                } else if (!moved) {
                    tap(x, y);
                }
                break;
            default:
                break;
        }
        return true;
    }

    private void tap(float x, float y) {
        if (map.uiSettings.zoomControls && (zoomButton(true).contains(x, y) || zoomButton(false).contains(x, y))) {
            map.zoomBy(zoomButton(true).contains(x, y) ? 1 : -1);
            return;
        }
        Marker hit = map.markerAt(x, y);
        if (hit != null) {
            if (map.markerClickListener != null) {
                // The listener's result is ignored, while in Google Maps a false result lets the
                // default behaviour run, moving the camera to the marker and opening its info
                // window.
                map.markerClickListener.onMarkerClick(hit);
            }
        } else if (map.mapClickListener != null) {
            map.mapClickListener.onMapClick(map.fromScreen(x, y));
        }
    }
}
