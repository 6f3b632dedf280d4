package app.ads;

public interface AdEvents {
    void onAdLoaded(String placement);
    void onAdLoadFailed(String placement);
    void onAdShow(String placement);
    void onAdClicked(String placement);
    void onAdRewarded(String placement);
    void onAdClosed(String placement);
}
