// Stand-in (stubs/) for AppLovin MAX: one loaded ad.
package com.applovin.mediation;

public interface MaxAd {
    String getAdUnitId();
}
