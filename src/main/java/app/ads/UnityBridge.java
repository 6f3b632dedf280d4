/*
 * Connects the Unity game to the native ad, billing, analytics and login SDKs. init must run first
 * with the Application, because it starts the AppsFlyerLib SDK and stores the context that the
 * message helper reads. initAds then puts app-level ad listeners on AdManager, adds a billing
 * listener, starts AdManager and builds the default login callback. Native events go back to Unity
 * as UnitySendMessage calls, and ad and login events are held back until setUnityReady is called.
 * The remaining public methods pass straight through to AdManager, AuthManager or AppsFlyerLib.
 */
package app.ads;

import static strings.StringDecryptor.decrypt;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.util.Log;
import android.view.ViewGroup;

import app.utils.Logger;

import auth.AuthListener;
import auth.AuthManager;

import com.appsflyer.independent.AppsFlyerLib;
import com.appsflyer.independent.ad.AdListener;
import billing.BillingCallback;
import com.raltaren.bit.app.AppConfig;
import com.raltaren.bit.app.UnityPlayerActivity;
import com.unity3d.player.UnityPlayer;

import java.util.Map;

import org.json.JSONObject;

public class UnityBridge {
    static private String TAG = decrypt(new byte[]{}, "");
    private static final UnityBridge instance = new UnityBridge();
    /**
     * False until setUnityReady is called. While it is false, UnitySendMessage drops messages
     * instead of queueing them, so events sent before that point are lost.
     */
    private boolean unityReady = false;
    /**
     * Set by the reward callback and cleared on each show, so onAdClosed can tell a finished
     * rewarded view from one closed early.
     */
    private boolean rewardEarned = false;
    /**
     * The Application passed to init. It is null before init, and isDebug inside UnitySendMessage
     * reads it, so no message may be sent before init.
     */
    private Context context;
    /**
     * Default login receiver built by initBridgeCallback; it stays null until initAds has run.
     */
    private AuthListener bridgeCallback;

    private UnityBridge() {
    }

    public static UnityBridge getInstance() {
        return instance;
    }
    public static boolean isDebug(Context context) {
        // Tests the FLAG_DEBUGGABLE bit of the application flags, so the result follows the
        // build's debuggable setting.
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    private Context getContext() {
        return context;
    }

    private void UnitySendMessage(String methodName, String data) {
        // In debuggable builds every message is logged, even while unityReady is false, so
        // messages that get dropped still appear in the log.
        if(isDebug(getContext()))
            Log.v(TAG, decrypt(new byte[]{}, "") + methodName + " " + data);
        if (unityReady) {
            try {
                // The target object name is fixed. Any exception from the Unity call is caught
                // here, so a failed send never reaches the SDK callback that triggered it.
                UnityPlayer.UnitySendMessage(
                        decrypt(new byte[]{}, ""),
                        methodName, data);
            } catch (Exception e) {
            }
        }
    }
    // **************************************************************************
    // *                                                                        *
    // *                           初始化 广告回调                              *
    // *                                                                        *
    // **************************************************************************
    // 初始化
    public void init(Application application) {
        // Verbose SDK logging follows the debuggable flag, and the context is stored only after
        // the SDK init call returns.
        AppsFlyerLib.getInstance().setVerboseLogging(isDebug(application));
        AppsFlyerLib.getInstance().init(application, AppConfig.sdkConfig);
        context = application;
    }

    public void initAds(Activity activity, ViewGroup bannerLayout) {
        // These listeners are set before AdManager.init further down, so the forwarders it
        // installs find them from the first callback.
        AdManager.getInstance().setVideoListener(new AdListener() {
            @Override
            public void onAdLoaded(String placement) {
            }

            @Override
            public void onAdLoadFailed(String placement) {
            }

            @Override
            public void onAdShow(String placement) {
                // Cleared again on show, as showRewardedVideo also does, so a flag left over from
                // an earlier ad cannot carry into this one.
                rewardEarned = false;
                UnitySendMessage(decrypt(new byte[]{}, ""), placement);
            }

            @Override
            public void onAdClicked(String placement) {
                UnitySendMessage(decrypt(new byte[]{}, ""), placement);
            }

            @Override
            public void onAdRewarded(String placement) {
                rewardEarned = true;
            }

            @Override
            public void onAdClosed(String placement) {
                // Example: show, then reward, then close sends the reward message and then the
                // close message; show then close with no reward sends only the close message.
                if (rewardEarned) {
                    // 用户完成观看获得奖励
                    UnitySendMessage(decrypt(new byte[]{}, ""), placement);
                }
                UnitySendMessage(decrypt(new byte[]{}, ""), placement);
            }
        });
        AdManager.getInstance().setInterstitialListener(new AdListener() {
            @Override
            public void onAdLoaded(String placement) {
            }

            @Override
            public void onAdLoadFailed(String placement) {
            }

            @Override
            public void onAdShow(String placement) {
            }

            @Override
            public void onAdClicked(String placement) {
            }

            @Override
            public void onAdRewarded(String placement) {
            }

            @Override
            public void onAdClosed(String placement) {
                // Interstitial close goes through UnityPlayerActivity.UnitySendMessage with a
                // fixed payload instead of this class's helper, so unityReady does not hold it
                // back and the placement is not sent.
                UnityPlayerActivity.UnitySendMessage(decrypt(new byte[]{}, ""), decrypt(new byte[]{}, ""));
            }
        });
        AdManager.getInstance().setBannerListener(new AdListener() {
            @Override
            public void onAdLoaded(String placement) {
            }

            @Override
            public void onAdLoadFailed(String placement) {
            }

            @Override
            public void onAdShow(String placement) {
            }

            @Override
            public void onAdClicked(String placement) {
            }

            @Override
            public void onAdRewarded(String placement) {
            }

            @Override
            public void onAdClosed(String placement) {
            }
        });
        // Billing results are also sent through UnityPlayerActivity directly, so they do not wait
        // for unityReady.
        AppsFlyerLib.getInstance().setBillingListener(new BillingCallback() {
            @Override
            public void onBillingQueryItemDetailsFinished() {
            }

            @Override
            public void onBillingPurchasesResult(int responseCode) {
                // The response code is sent as its decimal string; for example 0 becomes "0".
                UnityPlayerActivity.UnitySendMessage(decrypt(new byte[]{}, ""), responseCode + "");
            }

            @Override
            public void onBillingSubscribePurchased(String productId) {
                UnityPlayerActivity.UnitySendMessage(decrypt(new byte[]{}, ""), productId);
            }

            @Override
            public void onBillingIapPurchased(String productId, String purchase) {
                // Packs the product id, the purchase data and this app's package name into one
                // JSON string. If any put fails, the trace is printed and nothing is sent.
                JSONObject obj = new JSONObject();
                try {
                    obj.put(decrypt(new byte[]{}, ""), productId);
                    obj.put(decrypt(new byte[]{}, ""), purchase);
                    obj.put(decrypt(new byte[]{}, ""), context.getPackageName());
                    UnityPlayerActivity.UnitySendMessage(decrypt(new byte[]{}, ""), obj.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // AdManager.init runs only after every listener above is set, and the login callback is
        // built last, so a loginWithFacebook(null) call before initAds passes null on to
        // AuthManager.
        AdManager.getInstance().init(activity, bannerLayout);
        initBridgeCallback();
    }

    public void setUnityReady() {
        unityReady = true;
    }

    // 激励广告
    public boolean hasRewardedVideo(String placement) {
        return AdManager.getInstance().hasRewardedVideo(placement);
    }

    public void showRewardedVideo(String placement) {
        // Cleared before the show, so a reward from an earlier ad cannot trigger the reward
        // message for this one.
        rewardEarned = false;
        AdManager.getInstance().showRewardedVideo(placement);
    }

    // 插屏广告
    public boolean hasInterstitialAd(String placement) {
        return AdManager.getInstance().hasInterstitialAd(placement);
    }

    public void showInterstitialAd(String placement) {
        AdManager.getInstance().showInterstitialAd(placement);
    }

    public void showDefaultBannerAd() {
        // Always asks for the banner with an interval of 1.
        AdManager.getInstance().showBannerAd(1);
    }

    public void hideBannerAd() {
        AdManager.getInstance().hideBannerAd();
    }
    // 基础
    public void onResume(Activity activity){
        AppsFlyerLib.getInstance().onResume(activity);
    }
    public void onPause(Activity activity) {
        AppsFlyerLib.getInstance().onPause(activity);
    }
    public void onDestroy(Activity activity) {
        AppsFlyerLib.getInstance().onDestroy(activity);
    }
    // 支付信息
    public boolean isBillingTestPackName(Context context){
        return AppsFlyerLib.getInstance().isBillingTestPackName(context);
    }

    // Adjust
    public void trackAdjustEvent(String eventToken){
        AppsFlyerLib.getInstance().adjustTrackEventByEventKey(eventToken);
    }
    public void setAdjustTrackEventTokenMap(Map<String,String> eventTokenMap){
        AppsFlyerLib.getInstance().adjustSetTrackEventTokenMap(eventTokenMap);
    }
    public void onLoginSuccess(String uid,String loginType){
        AppsFlyerLib.getInstance().onLoginSuccess(uid,loginType);
    }
    public void logUserEvent(String key,int level){
        AppsFlyerLib.getInstance().logUserEvent(key,level);
    }
    public void logUserStatus(String key,String subKey){
        AppsFlyerLib.getInstance().logUserStatus(key,subKey);
    }
    //应用数据上报
    public void logNormal(String eventName, String data){
        AppsFlyerLib.getInstance().logNormal(eventName,data);
    }

    public void logNormalForJson(String eventName, String dataJson){
        AppsFlyerLib.getInstance().logNormalForJson(eventName,dataJson);
    }

    private void initBridgeCallback(){
        // Login outcomes become JSON objects sent through the gated helper. A failure while
        // building the JSON is caught and nothing is sent.
        bridgeCallback = new AuthListener() {
            @Override
            public void onLogin(String account, String token) {
                try {
                    JSONObject obj = new JSONObject();
                    // Success payloads carry true together with the account and the token; the
                    // error path below puts false in the same first position.
                    obj.put(decrypt(new byte[]{}, ""), true);
                    obj.put(decrypt(new byte[]{}, ""), account);
                    obj.put(decrypt(new byte[]{}, ""), token);
                    String json = obj.toString();
                    Logger.v(decrypt(new byte[]{}, ""), decrypt(new byte[]{}, "") + json);
                    UnitySendMessage(decrypt(new byte[]{}, ""), json);
                } catch (Exception e) {
                }
            }
            @Override
            public void onError(String code,String message){
                try {
                    JSONObject obj = new JSONObject();
                    // Failure payloads carry false and the error code, and the message parameter
                    // is not added.
                    obj.put(decrypt(new byte[]{}, ""), false);
                    obj.put(decrypt(new byte[]{}, ""), code);
                    obj.put(decrypt(new byte[]{}, ""), "");
                    String json = obj.toString();
                    Logger.v(decrypt(new byte[]{}, ""), decrypt(new byte[]{}, "") + json);
                    UnitySendMessage(decrypt(new byte[]{}, ""), json);
                } catch (Exception e) {
                }
            }

            @Override
            public void onProfile(JSONObject obj) {
                Logger.v(decrypt(new byte[]{}, ""), decrypt(new byte[]{}, "") + obj.toString());
                // The profile is sent as the object's own JSON text, without being wrapped in a
                // new object.
                UnitySendMessage(decrypt(new byte[]{}, ""), obj.toString());
            }
        };
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        AuthManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public void loginWithFacebook(AuthListener cb) {
        if (cb == null) {
            // A null listener falls back to bridgeCallback, which routes the result to Unity;
            // before initAds runs that field is still null too.
            cb = bridgeCallback;
        }
        AuthManager.getInstance().login(cb);
    }

    public boolean isLoggedIn() {
        return AuthManager.getInstance().isLoggedIn();
    }

    public void fetchUserInfo() {
        AuthManager.getInstance().fetchUserInfo();
    }
    public void onLoginSuccess(String accountId){
        AppsFlyerLib.getInstance().onLoginSuccess(accountId);
    }

    public void queryPurchaseHistory() {
        AppsFlyerLib.getInstance().queryPurchaseHistory();
    }
    public void queryProductDetails(String[] jsonData,String [] moreData) {
        AppsFlyerLib.getInstance().queryProductDetails(jsonData,moreData);
    }
    public  boolean isBillingInitSuccess(){
        return AppsFlyerLib.getInstance().isBillingInitSuccess();
    }
    public void launchBillingFlow(String productId) {
        AppsFlyerLib.getInstance().launchBillingFlow(productId);
    }

    public String getProductPrice(String productId) {
        return AppsFlyerLib.getInstance().getProductPrice(productId);
    }
    public String getProductOriginalPrice(String productId) {
        return  AppsFlyerLib.getInstance().getProductOriginalPrice(productId);
    }
    public double getBillingPriceAmount(String productId) {
        return AppsFlyerLib.getInstance().getBillingPriceAmount(productId);
    }
    public String getBillingPriceCurrencyCode(String productId) {
        return AppsFlyerLib.getInstance().getBillingPriceCurrencyCode(productId);
    }

    public void adFlyShowIconAd(String placement, int x, int y, int width, int height, boolean isTest){
        AppsFlyerLib.getInstance().adFlyShowIconAd(placement,x,y,width,height,isTest);
    }

    public void adFlyHideIconAd(String placement){
        AppsFlyerLib.getInstance().adFlyHideIconAd(placement);
    }
    public void okSpinLoadIconAd(String placement){
        AppsFlyerLib.getInstance().okSpinLoadIconAd(placement);
    }

    public boolean okSpinIsIconReady(String placement){
        return AppsFlyerLib.getInstance().okSpinIsIconReady(placement);
    }
    public void okSpinShowIconAd(String placement, int x, int y, int width, int height){
        AppsFlyerLib.getInstance().okSpinShowIconAd(placement,x,y,width,height);
    }
    public void okSpinHideIconAd(String placement){
        AppsFlyerLib.getInstance().okSpinHideIconAd(placement);
    }
    public boolean okSpinIsInteractiveReady(String placement){
        return AppsFlyerLib.getInstance().okSpinIsInteractiveReady(placement);
    }

    public void okSpinOpenInteractive(String placement){
        AppsFlyerLib.getInstance().okSpinOpenInteractive(placement);
    }
    public void setAdsNewConfig(String data) {
        AppsFlyerLib.getInstance().setAdsNewConfig(data);
    }
}
