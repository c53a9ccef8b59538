package com.google.android.gms.maps.model;

import com.google.android.gms.dynamic.ObjectWrapper;

/**
 * Stand-in (stubs/) for the Google Maps SDK's marker icons, whose real ones need the SDK's renderer
 * (absent here): a default marker's icon holds just its hue. It replaces the library's class of the
 * same name (build/Prepare.java leaves that one out).
 */
public final class BitmapDescriptorFactory {
    public static final float HUE_RED = 0.0f;

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor defaultMarker(float hue) {
        return new BitmapDescriptor(ObjectWrapper.wrap(hue));
    }
}
