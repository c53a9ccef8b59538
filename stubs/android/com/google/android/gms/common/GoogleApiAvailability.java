package com.google.android.gms.common;

import android.content.Context;

/**
 * Stand-in (stubs/) for Google Play services' availability check, a device service that is not
 * rebuilt here: it reports the services present, because the location calls that the app makes of
 * them are served by the LocationServices stand-in beside it. The rest of the class comes from the
 * library's GoogleApiAvailabilityLight. It replaces the library's class of the same name
 * (build/Prepare.java leaves that one out).
 */
public class GoogleApiAvailability extends GoogleApiAvailabilityLight {
    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    @Override
    public int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
