/*
 * Callback contract for ad lifecycle events (load, load failure, show, click, close, reward), each
 * keyed by placement id.
 */
package ads.listener;

public interface AdPlacementListener {
    void onAdClicked(String placementId);

    void onAdShow(String placementId);

    void onAdLoaded(String placementId);

    void onAdLoadFailed(String placementId);

    void onAdClosed(String placementId);

    void onAdRewarded(String placementId);
}
