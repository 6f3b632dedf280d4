// Stand-in (stubs/) for Fyber: keeps the last location found for a location request.
package com.fyber.inneractive.sdk.y;

import android.location.Location;

import com.google.android.gms.tasks.OnSuccessListener;

public class d implements OnSuccessListener<Location> {
    private final e.a callback;
    private Location location;

    public d(e.a callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(Location location) {
        this.location = location;
    }
}
