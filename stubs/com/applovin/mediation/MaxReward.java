// Stand-in (stubs/) for AppLovin MAX: the reward of a watched ad.
package com.applovin.mediation;

public interface MaxReward {
}
