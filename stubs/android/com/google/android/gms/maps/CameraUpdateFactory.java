package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * Stand-in (stubs/) for the Google Maps SDK's camera moves, whose real ones need the SDK's renderer
 * (absent here): each gives the new target and zoom of the {@link GoogleMap} stand-in's camera. A
 * move to bounds centres them and keeps the zoom (no screen size to fit them to). Only the moves
 * that the app makes are here. It replaces the library's class of the same name
 * (build/Prepare.java leaves that one out).
 */
public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLng(LatLng target) {
        return new CameraUpdate(now -> new CameraPosition(target, now.zoom, now.tilt, now.bearing));
    }

    public static CameraUpdate newLatLngZoom(LatLng target, float zoom) {
        return new CameraUpdate(now -> new CameraPosition(target, zoom, now.tilt, now.bearing));
    }

    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return newLatLng(bounds.getCenter());
    }
}
