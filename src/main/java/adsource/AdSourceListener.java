package adsource;

/**
 * A source reports onLoaded, onShown, onRewarded and onClosed; the ads manager listens for the
 * same events under the app's names onAdShow, onAdRewarded and onAdClosed, which the source events
 * reach unless a listener takes them itself.
 */
public interface AdSourceListener {
    /**
     * No app event matches onLoaded, so by default it does nothing.
     */
    default void onLoaded(AdSource adSource) {
    }

    /**
     * A listener that overrides onShown, onRewarded or onClosed must call the matching onAd method
     * itself, or that app event is lost.
     */
    default void onShown(AdSource adSource) {
        onAdShow(adSource);
    }

    default void onRewarded(AdSource adSource) {
        onAdRewarded(adSource);
    }

    default void onClosed(AdSource adSource) {
        onAdClosed(adSource);
    }

    default void onAdShow(AdSource adSource) {
    }

    default void onAdRewarded(AdSource adSource) {
    }

    default void onAdClicked(AdSource adSource) {
    }

    default void onAdClosed(AdSource adSource) {
    }
}
