/*
 * Requests the device's last known location from the Google Play Services fused location client
 * and hands the result to a success listener `d` built around the caller's callback. Whether Play
 * Services is usable is worked out on the first call and cached in static fields, so later calls
 * skip the class lookup and the availability check.
 */
package com.fyber.inneractive.sdk.y;

import android.content.Context;

import com.fyber.inneractive.sdk.util.IAlog;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.location.LocationServices;

public class e {
    /**
     * Set only when both Play Services classes resolve at runtime; it stays false if either lookup
     * throws.
     */
    public static boolean a;
    /**
     * Null until the first call, then reused by every later call whatever context they pass.
     */
    public static Boolean b;

    public static void a(Context context, a callback) {
        if (b == null) {
            try {
                // Loading by name first means a build without Play Services fails here with a
                // caught error rather than at the direct calls below.
                Class.forName("com.google.android.gms.common.GoogleApiAvailability");
                Class.forName("com.google.android.gms.location.LocationServices");
                a = true;
            } catch (ClassNotFoundException ignored) {
            } catch (NoSuchMethodError ignored) {
            } catch (NoClassDefFoundError ignored) {
            }

            if (a) {
                boolean available = false;
                try {
                    GoogleApiAvailability api = GoogleApiAvailability.getInstance();
                    available = api.isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
                } catch (Throwable e) {
                    IAlog.d(com.fyber.inneractive.sdk.d.f.a(e));
                }
                // A failed availability check leaves available false, and that false is cached.
                b = available;
            } else {
                b = false;
            }
        }
        // Location is requested only when b is true and h.b returns true for either the fine or
        // the coarse permission name; otherwise callback is never handed on.
        if (b && (h.b("android.permission.ACCESS_FINE_LOCATION") ||
                h.b("android.permission.ACCESS_COARSE_LOCATION"))) {
            try {
                // The result arrives asynchronously through d, and any exception thrown while
                // requesting is dropped.
                LocationServices.getFusedLocationProviderClient(context)
                        .getLastLocation()
                        .addOnSuccessListener(new d(callback));
            } catch (Throwable ignored) {
            }
        }
    }

    public interface a {
    }
}
