/*
 * Google Play location services answered from Android's LocationManager. getLastLocation takes the
 * newest fix among enabled non-passive providers, where the library's fused provider merges
 * sources itself.
 */
package com.google.android.gms.location;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in (stubs/) for Google Play services' location entry point, a device service that is not
 * rebuilt here: the fused location client and the settings client answer from Android's own
 * LocationManager (on this host, Robolectric's location shadow gives the fixes). Only the calls
 * that the app makes are served: last location, location updates and their removal, and the
 * settings check (passes while a location provider is on). It replaces the library's class of the
 * same name (build/Prepare.java leaves that one out); API is the library's own.
 */
public class LocationServices {
    @SuppressWarnings("unchecked")
    public static final Api<Api.ApiOptions.NoOptions> API = com.google.android.gms.internal.location.zzbi.zzb;

    /** The Android listener that serves each callback of the app, to remove it again. */
    private static final Map<LocationCallback, LocationListener> LISTENERS = new ConcurrentHashMap<>();

    public static FusedLocationProviderClient getFusedLocationProviderClient(Activity activity) {
        return getFusedLocationProviderClient((Context) activity);
    }

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        LocationManager manager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        return (FusedLocationProviderClient) Proxy.newProxyInstance(LocationServices.class.getClassLoader(),
                new Class<?>[]{FusedLocationProviderClient.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getLastLocation":
                            Location last = null;
                            for (String provider : providers(manager)) {
                                Location fix = manager.getLastKnownLocation(provider);
                                if (fix != null && (last == null || fix.getTime() > last.getTime())) {
                                    last = fix;
                                }
                            }
                            return Tasks.forResult(last);
                        case "requestLocationUpdates":
                            LocationCallback callback = (LocationCallback) args[1];
                            Looper looper = args[2] != null ? (Looper) args[2]
                                    : Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
                            LocationListener listener = fix -> callback.onLocationResult(LocationResult.create(List.of(fix)));
                            LISTENERS.put(callback, listener);
                            for (String provider : providers(manager)) {
                                // Only the request's interval is used, with a minimum distance of
                                // 0; priority and the other request fields are ignored, unlike the
                                // library.
                                manager.requestLocationUpdates(provider, ((LocationRequest) args[0]).getIntervalMillis(), 0f, listener, looper);
                            }
                            return Tasks.forResult(null);
                        case "removeLocationUpdates":
                            LocationListener removed = LISTENERS.remove(args[0]);
                            if (removed != null) {
                                manager.removeUpdates(removed);
                            }
                            return Tasks.forResult(null);
                        case "hashCode":
                            return System.identityHashCode(proxy);
                        case "equals":
                            return proxy == args[0];
                        case "toString":
                            return "FusedLocationProviderClient stand-in";
                        default:
                            // Any other client method gives a failed Task here, where the library
                            // implements it.
                            return Tasks.forException(new UnsupportedOperationException(method.getName()));
                    }
                });
    }

    public static SettingsClient getSettingsClient(Activity activity) {
        return getSettingsClient((Context) activity);
    }

    public static SettingsClient getSettingsClient(Context context) {
        LocationManager manager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        return (SettingsClient) Proxy.newProxyInstance(LocationServices.class.getClassLoader(),
                new Class<?>[]{SettingsClient.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "checkLocationSettings":
                            // The settings request is ignored: any enabled non-passive provider
                            // passes, where the library checks what the request needs.
                            if (providers(manager).isEmpty()) {
                                Task<LocationSettingsResponse> off = Tasks.forException(new ApiException(
                                        new Status(LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE, "Location is off")));
                                return off;
                            }
                            return Tasks.forResult(new LocationSettingsResponse(new LocationSettingsResult(Status.RESULT_SUCCESS, null)));
                        case "hashCode":
                            return System.identityHashCode(proxy);
                        case "equals":
                            return proxy == args[0];
                        case "toString":
                            return "SettingsClient stand-in";
                        default:
                            return Tasks.forException(new UnsupportedOperationException(method.getName()));
                    }
                });
    }

    /** The enabled providers that give fixes of their own (the passive one only forwards others'). */
    private static List<String> providers(LocationManager manager) {
        List<String> providers = new java.util.ArrayList<>(manager.getProviders(true));
        providers.remove(LocationManager.PASSIVE_PROVIDER);
        return providers;
    }
}
