// Stand-in (stubs/) for Fyber: keeps the last location found for a location request.
package com.fyber.inneractive.sdk.y;

import android.location.Location;

import com.google.android.gms.tasks.OnSuccessListener;

public class d_2 implements OnSuccessListener<Location> {
    private final e.a_2 callback;
    private Location location;

    public d_2(e.a_2 callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(Location location) {
        this.location = location;
    }
}
