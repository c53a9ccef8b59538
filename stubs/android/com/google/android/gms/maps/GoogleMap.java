package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in (stubs/) for the Google Maps SDK's map, a renderer that is not rebuilt here (the SDK
 * draws through a module of Google Play services, which this host lacks). It draws nothing: it
 * keeps the markers, circles and camera position that the app sets, and hands a person's taps on
 * the map back to the app's listeners ({@link #tap(LatLng)}, {@link #tap(Marker)},
 * {@link #drag(Marker, LatLng)}, {@link #markers()}: this stand-in's own, the touch screen's part).
 * Only the members that the app calls are here. It replaces the library's class of the same name
 * (build/Prepare.java leaves that one out).
 */
public class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_HYBRID = 4;

    private final List<Marker> markers = new ArrayList<>();
    private final List<CircleOptions> circles = new ArrayList<>();
    private CameraPosition camera = CameraPosition.fromLatLngZoom(new LatLng(0, 0), 2);
    private int mapType = MAP_TYPE_NORMAL;
    private boolean myLocationEnabled;
    private OnMapClickListener mapClick;
    private OnMarkerClickListener markerClick;
    private OnMarkerDragListener markerDrag;
    private OnInfoWindowClickListener infoWindowClick;
    private InfoWindowAdapter infoWindowAdapter;

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMarkerDragListener {
        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);

        void onMarkerDragStart(Marker marker);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface InfoWindowAdapter {
        View getInfoContents(Marker marker);

        View getInfoWindow(Marker marker);
    }

    public final Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    /** Keeps the circle; the handle is the renderer's, so none is given (the app keeps none). */
    public final Circle addCircle(CircleOptions options) {
        circles.add(options);
        return null;
    }

    public final void clear() {
        markers.clear();
        circles.clear();
    }

    public final void moveCamera(CameraUpdate update) {
        camera = update.move.apply(camera);
    }

    public final void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public final CameraPosition getCameraPosition() {
        return camera;
    }

    public final int getMapType() {
        return mapType;
    }

    public final void setMapType(int type) {
        mapType = type;
    }

    public final boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public final void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    /** Nothing is loaded: the map is ready at once. */
    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        if (callback != null) {
            callback.onMapLoaded();
        }
    }

    public final void setOnMapClickListener(OnMapClickListener listener) {
        mapClick = listener;
    }

    public final void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClick = listener;
    }

    public final void setOnMarkerDragListener(OnMarkerDragListener listener) {
        markerDrag = listener;
    }

    public final void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClick = listener;
    }

    public final void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    // ---- the touch screen's part --------------------------------------------------------------

    /** The markers on the map, in the order they were added. */
    public List<Marker> markers() {
        return new ArrayList<>(markers);
    }

    /** A tap on the map at the point (not on a marker). */
    public void tap(LatLng point) {
        if (mapClick != null) {
            mapClick.onMapClick(point);
        }
    }

    /** A tap on the marker. */
    public void tap(Marker marker) {
        if (markerClick != null) {
            markerClick.onMarkerClick(marker);
        }
    }

    /** A long press on a draggable marker that drags it to the point and lets go. */
    public void drag(Marker marker, LatLng to) {
        if (!marker.isDraggable()) {
            return;
        }
        if (markerDrag != null) {
            markerDrag.onMarkerDragStart(marker);
        }
        marker.setPosition(to);
        if (markerDrag != null) {
            markerDrag.onMarkerDrag(marker);
            markerDrag.onMarkerDragEnd(marker);
        }
    }
}
