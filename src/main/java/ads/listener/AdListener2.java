package ads.listener;

public interface AdListener2 {
    void onAdClicked(String placementId);

    void onAdShow(String placementId);

    void onAdLoaded(String placementId);

    void onAdLoadFailed(String placementId);

    void onAdClosed(String placementId);

    void onAdRewarded(String placementId);
}
