// Stand-in (stubs/) for AppLovin MAX: why an ad did not load or show.
package com.applovin.mediation;

public interface MaxError {
    String getAdLoadFailureInfo();
}
