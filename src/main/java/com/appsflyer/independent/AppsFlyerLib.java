/*
 * Singleton facade through which the game reaches ads, billing, login and event logging, with each
 * call handed to a static helper or another singleton. Setup runs in two steps. init with the
 * Application stores the context, creates the report queue and starts the ad SDKs from a JSON
 * config. init with an Activity then turns on preloading, binds the ads to the activity's
 * container and starts billing with the listener set beforehand. The lifecycle methods keep
 * billing and the reporter in step with the activity.
 */
package com.appsflyer.independent;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import com.appsflyer.independent.ad.AdListener;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import ads.mediation.appsflyer.AdsManager;
import app.utils.Logger;
import billing.BillingApi;
import billing.BillingCallback;
import billing.BillingConstants;
import dalrovel.DalroVel;
import event.report.EventLogger;
import tracking.RevenueTracker;

/**
 * The app's one entry to its SDK parts: ads go to AdsManager, billing to BillingApi, logs to the
 * event reporter and event tokens to RevenueTracker.
 */
public class AppsFlyerLib {
    private static final String TAG = "AppsFlyerLib";
    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();
    /**
     * Read only in init(Activity, ViewGroup), so setBillingListener has to be called before that
     * init for BillingApi to receive the listener.
     */
    private BillingCallback billingListener;

    private AppsFlyerLib() {
    }

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public void setVerboseLogging(boolean verbose) {
        Logger.setDebug(verbose);
    }

    // config is a JSON object of the SDKs' parameters
    public void init(Application application, String config) {
        // Stored before initSdks runs, so the context is already in AdSourceSettings while the
        // SDKs start.
        AdSourceSettings.context = application;
        // Called only for its side effect: the report queue is created now rather than on the
        // first logged event.
        EventLogger.getReporter();
        AdsManager.getInstance().initSdks(application, DalroVel.parseJsonToMap(config));
    }

    public void init(Activity activity, ViewGroup adContainer) {
        // Preloading is switched on only here, once an activity exists; after the Application init
        // alone, shouldPreload stays false.
        AdSourceSettings.preload = true;
        AdsManager.getInstance().initForActivity(activity, adContainer);
        // billingListener is passed as it is at this moment; a listener set later is not handed on
        // by this class.
        BillingApi.initBilling(activity, billingListener);
    }

    /**
     * Each lifecycle call reaches only the parts that use it: onResume goes to billing and the
     * reporter, onPause only to the reporter, and onDestroy only to billing.
     */
    public void onResume(Activity activity) {
        BillingApi.onResume(activity);
        EventLogger.getReporter().onResume();
    }

    public void onPause(Activity activity) {
        EventLogger.getReporter().onPause();
    }

    public void onDestroy(Activity activity) {
        BillingApi.stopBilling(activity);
    }

    // ads
    public void setVideoAdListener(AdListener listener) {
        AdsManager.getInstance().setRewardedListener(listener);
    }

    public void setInterstitialAdListener(AdListener listener) {
        AdsManager.getInstance().setInterstitialListener(listener);
    }

    public void setBannerAdListener(AdListener listener) {
        AdsManager.getInstance().setBannerListener(listener);
    }

    public boolean hasRewardedVideo(String placement) {
        return AdsManager.getInstance().hasRewardedVideo(placement);
    }

    public void showRewardedVideo(String placement) {
        AdsManager.getInstance().showRewardedVideo(placement);
    }

    public boolean hasInterstitialAd(String placement) {
        return AdsManager.getInstance().hasInterstitialAd(placement);
    }

    public void showInterstitialAd(String placement) {
        AdsManager.getInstance().showInterstitialAd(placement);
    }

    public void showBannerAd(int gravity) {
        AdsManager.getInstance().showBannerAd(gravity);
    }

    public void hideBannerAd() {
        AdsManager.getInstance().hideBannerAd();
    }

    public void setAdsNewConfig(String config) {
        AdsManager.getInstance().applyPriority(config);
    }

    public void adFlyShowIconAd(String placement, int x, int y, int width, int height, boolean autoStart) {
        AdsManager.getInstance().adFlyShowIconAd(placement, x, y, width, height, autoStart);
    }

    public void adFlyHideIconAd(String placement) {
        AdsManager.getInstance().adFlyHideIconAd(placement);
    }

    public void okSpinLoadIconAd(String placement) {
        AdsManager.getInstance().okSpinLoadIconAd(placement);
    }

    public boolean okSpinIsIconReady(String placement) {
        return AdsManager.getInstance().okSpinIsIconReady(placement);
    }

    public void okSpinShowIconAd(String placement, int x, int y, int width, int height) {
        AdsManager.getInstance().okSpinShowIconAd(placement, x, y, width, height);
    }

    public void okSpinHideIconAd(String placement) {
        AdsManager.getInstance().okSpinHideIconAd(placement);
    }

    public boolean okSpinIsInteractiveReady(String placement) {
        return AdsManager.getInstance().okSpinIsInteractiveReady(placement);
    }

    public void okSpinOpenInteractive(String placement) {
        AdsManager.getInstance().okSpinOpenInteractive(placement);
    }

    // billing
    public void setBillingListener(BillingCallback listener) {
        billingListener = listener;
    }

    public boolean isBillingTestPackName(Context context) {
        return BillingConstants.isBillingTestPackName(context);
    }

    public void queryProductDetails(String[] inappSkus, String[] subsSkus) {
        BillingApi.queryProductDetails(inappSkus, subsSkus);
    }

    public void queryPurchaseHistory() {
        BillingApi.queryPurchaseHistory();
    }

    public boolean isBillingInitSuccess() {
        return BillingApi.isBillingInitSuccess();
    }

    public void launchBillingFlow(String sku) {
        BillingApi.launchBillingFlow(sku);
    }

    public String getProductPrice(String sku) {
        return BillingApi.getProductPrice(sku);
    }

    public String getProductOriginalPrice(String sku) {
        return BillingApi.getProductOriginalPrice(sku);
    }

    /**
     * Prices arrive in micros, millionths of the currency unit, so 4990000 micros gives 4.99.
     */
    public double getBillingPriceAmount(String sku) {
        return BillingApi.getPriceMicros(sku) / 1000000.0;
    }

    public String getBillingPriceCurrencyCode(String sku) {
        return BillingApi.getPriceCurrency(sku);
    }

    // login, logs and event tokens
    public void onLoginSuccess(String uid) {
        // The one-argument form logs an empty login type.
        onLoginSuccess(uid, "");
    }

    /**
     * Billing learns the uid first, and then a newbyear_login event carries both the uid and the
     * login type.
     */
    public void onLoginSuccess(String uid, String loginType) {
        BillingApi.onLoginSuccess(uid);
        Map<String, Object> params = new HashMap<>();
        params.put("uid", uid);
        params.put("type", loginType);
        EventLogger.logEvent("newbyear_login", params);
    }

    public void logUserEvent(String key, int value) {
        // Queued with the next batch, not sent at once, with the int stored under value.
        EventLogger.logEvent(key, value, false);
    }

    public void logUserStatus(String key, String status) {
        // Same as logNormal: the status becomes the event's value field.
        logNormal(key, status);
    }

    public void logNormal(String eventName, String value) {
        // Wraps the text as {"value": value}, the same shape that logUserEvent uses for ints.
        EventLogger.logEvent(eventName, Collections.<String, Object>singletonMap("value", value));
    }

    // Data that is no JSON object goes out as a plain value
    public void logNormalForJson(String eventName, String dataJson) {
        // A JSON object string is sent with its own fields. Anything else, such as the array
        // "[1,2]", makes JSONObject throw and is sent as {"value": "[1,2]"}.
        try {
            EventLogger.logEvent(eventName, new JSONObject(dataJson));
        } catch (JSONException e) {
            Log.e(TAG, "not a JSON object: " + dataJson);
            logNormal(eventName, dataJson);
        }
    }

    public void adjustTrackEventByEventKey(String eventKey) {
        // Tracked with zero revenue, so RevenueTracker sends only the token, or nothing when the
        // key has no token.
        RevenueTracker.trackEventByKey(eventKey, 0, "", "");
    }

    public void adjustSetTrackEventTokenMap(Map<String, String> eventTokenMap) {
        // Replaces the whole key-to-token map, so keys that are missing from the new map stop
        // being tracked.
        RevenueTracker.setTokenMap(eventTokenMap);
    }
}
