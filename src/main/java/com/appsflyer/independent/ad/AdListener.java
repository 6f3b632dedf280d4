/*
 * Callback contract for one ad placement's lifecycle: load, load failure, show, click, reward and
 * close.
 */
package com.appsflyer.independent.ad;

public interface AdListener extends ads.listener.AdPlacementListener {
    void onAdLoaded(String placement);
    void onAdLoadFailed(String placement);
    void onAdShow(String placement);
    void onAdClicked(String placement);
    void onAdRewarded(String placement);
    void onAdClosed(String placement);
}
