/*
 * Callbacks that each ad manager fires for an ad event, carrying the placement name.
 */
package ads.mediation.appsflyer;

public interface AdEventListener {
    void onAdLoaded(String placement);
    void onAdLoadFailed(String placement);
    void onAdClosed(String placement);
    void onAdShow(String placement);
    void onAdClicked(String placement);
    void onAdRewarded(String placement);
}
