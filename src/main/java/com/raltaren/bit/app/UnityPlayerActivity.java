/*
 * Hosts the Unity player as the activity's only content view, forwards lifecycle, memory,
 * configuration, focus, key and motion events to it, and also sends several lifecycle phases to a
 * Unity object through unityOnLifecycle. onCreate records launch analytics and hooks a login
 * callback that relays strings into Unity. It then shows a splash overlay that a delayed task
 * hides after ten seconds, and starts ads through the UnityBridge singleton. The cgemb_ methods
 * are called from the Unity side: value queries answer directly on the calling thread, while calls
 * that drive ads, billing, the store or other screens are posted with runOnUiThread. The static
 * directorInitSuccess flag gates the static UnitySendMessage helper, and mOfferWall stays null
 * until the first cgemb_sendUID, so the offerwall openers do nothing before then.
 */
package com.raltaren.bit.app;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;

import app.ads.UnityBridge;
import billing.ProductQuery;
import app.callback.StringCallback;
import crypto.CryptoManager;
import app.state2.LoginPermissions;
import app.offerwall.OfferwallManager;
import util.EventKeys;
import event.report.DeviceUtils;
import app.prefs.PublishPrefs;
import util.VibrateHelper;

import com.umeng.analytics.MobclickAgent;
import com.unity3d.player.UnityPlayer;

import java.util.Locale;
import java.util.Map;

public class UnityPlayerActivity extends Activity {
    private String TAG = strings.StringDecryptor.decrypt(new byte[]{}, "");

    /**
     * Static, so it is shared by every instance and outlives a recreated activity in the same
     * process. It is set true at the end of onCreate and by cgemb_directorInitSuccess, is never
     * set back to false here, and decides whether the static UnitySendMessage delivers anything.
     */
    public static boolean directorInitSuccess = false;
    /**
     * Assigned in onCreate; every lifecycle, memory and input override below dereferences it
     * without a null check, so they rely on onCreate having run first.
     */
    protected UnityPlayer mUnityPlayer;

    /**
     * Created lazily on the UI thread by the first cgemb_sendUID and reused after that;
     * cgemb_openFyber, cgemb_openIronsource and cgemb_openTayjor skip their work while it is still
     * null.
     */
    private OfferwallManager mOfferWall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature has to be requested before any content view is set, so it is the
        // first step, ahead of setContentView below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        calculateLauncherPage();
        // LoginPermissions receives this activity before initNetWork installs the callback that
        // forwards its strings to Unity.
        LoginPermissions.setActivity(this);
        // A push payload can arrive in the launching intent; later ones come through onNewIntent,
        // which uses the same handler.
        receiverPushMessage(getIntent());
        initNetWork();

        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);
        // Focus goes to the player view so key events reach it and, through the overrides below,
        // are injected into Unity.
        mUnityPlayer.requestFocus();
        // App.UID is seeded from a stored preference, with an empty string when nothing is stored,
        // before Unity has a chance to call cgemb_sendUID.
        App.UID = PublishPrefs.getString(this, strings.StringDecryptor.decrypt(new byte[]{}, ""), "");

        SplashOverlay.getInstance().show(this, mUnityPlayer);
        // The delayed hide is a fallback for when Unity never calls cgemb_hideSplashPage. The
        // overlay is hidden by whichever of the two runs first, ten seconds after creation at the
        // latest.
        mUnityPlayer.postDelayed(new Runnable() {
            @Override
            public void run() {
                SplashOverlay.getInstance().hide();
            }
        }, 10000);

        statisticsOsArch();
        // Setting the flag here, before ads start, lets messages sent through the static
        // UnitySendMessage from this point on reach Unity.
        directorInitSuccess = true;
        PublishPrefs.putInt(App.instance, strings.StringDecryptor.decrypt(new byte[]{}, ""), 0);
        // Ads are initialized with the activity and the player before the bridge is told that
        // Unity is ready.
        UnityBridge.getInstance().initAds(this, mUnityPlayer);
        UnityBridge.getInstance().setUnityReady();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent replaces the stored intent, so a later getIntent returns this one rather than
        // the launch intent.
        setIntent(intent);
        receiverPushMessage(intent);
    }

    /**
     * 统计系统是 32 位 还是 64 位
     */
    private void statisticsOsArch() {
        // Starts from a default label and switches to another when the device lists at least one
        // 64-bit ABI. That list only exists from API 21, hence the version check. For example, a
        // device that reports an empty SUPPORTED_64_BIT_ABIS keeps the default label.
        String arch = strings.StringDecryptor.decrypt(new byte[]{}, "");
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.SUPPORTED_64_BIT_ABIS.length > 0) {
                arch = strings.StringDecryptor.decrypt(new byte[]{}, "");
            }
        } catch (Exception ex) {
            // Any failure while reading the ABI list selects a third label instead of aborting the
            // analytics event.
            arch = strings.StringDecryptor.decrypt(new byte[]{}, "");
        }
        String osValue = arch;
        if (!TextUtils.isEmpty(Build.MODEL)) {
            // The model is appended directly to the label with no separator, and the combined
            // string is sent as the single value of one analytics event.
            osValue += "" + Build.MODEL;
        }
        MobclickAgent.onEvent(this, strings.StringDecryptor.decrypt(new byte[]{}, ""), osValue);
    }

    /**
     * 接收推送的消息
     */
    private void receiverPushMessage(Intent intent) {
        String data = intent.getStringExtra(strings.StringDecryptor.decrypt(new byte[]{}, ""));
        // The extra is only logged. A missing extra returns null and is silently ignored.
        if (data != null) {
            Log.d(TAG, strings.StringDecryptor.decrypt(new byte[]{}, "") + data);
        }
    }

    /**
     * 初始化网络监听
     */
    public NetworkChangedReceiver networkChangedReceiver;

    private void initNetWork() {
        // The receiver is built with this activity and kept in a public field; onDestroy
        // unregisters it only when the field is non-null.
        networkChangedReceiver = new NetworkChangedReceiver(this);

        LoginPermissions.setCallbackListener(new StringCallback() {
            @Override
            public void onStringReceived(String msg) {
                // Every string LoginPermissions delivers is passed unchanged to a fixed Unity
                // object and method. Unlike the static UnitySendMessage, this call does not check
                // directorInitSuccess.
                UnityPlayer.UnitySendMessage(strings.StringDecryptor.decrypt(new byte[]{}, ""), strings.StringDecryptor.decrypt(new byte[]{}, ""), msg);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Unity is told about destruction before quit, while the player is still running;
        // super.onDestroy then runs before the receiver is unregistered and the bridge is
        // notified.
        unityOnLifecycle(strings.StringDecryptor.decrypt(new byte[]{}, ""));
        mUnityPlayer.quit();
        super.onDestroy();
        if (networkChangedReceiver != null) {
            unregisterReceiver(networkChangedReceiver);
        }
        UnityBridge.getInstance().onDestroy(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unity receives the pause notice before the player itself is paused, and the ad bridge is
        // paused last.
        unityOnLifecycle(strings.StringDecryptor.decrypt(new byte[]{}, ""));
        mUnityPlayer.pause();
        UnityBridge.getInstance().onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mUnityPlayer.resume();
        // The player is resumed first so that it is running when the lifecycle message arrives.
        unityOnLifecycle(strings.StringDecryptor.decrypt(new byte[]{}, ""));
        calculateOnResume();

        // A pending share result is reported once and then cleared with recycle, so a later resume
        // does not resend it. Because the message is only sent when isShareReady() is true, its
        // payload is always the string "true".
        if (ShareHelper.isShareReady()) {
            UnityPlayer.UnitySendMessage(strings.StringDecryptor.decrypt(new byte[]{}, ""), strings.StringDecryptor.decrypt(new byte[]{}, ""), String.valueOf(ShareHelper.isShareReady()));
            ShareHelper.recycle();
        }
        UnityBridge.getInstance().onResume(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Unity hears about start before the player's start call, the reverse of the order used in
        // onResume.
        unityOnLifecycle(strings.StringDecryptor.decrypt(new byte[]{}, ""));
        mUnityPlayer.start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        unityOnLifecycle(strings.StringDecryptor.decrypt(new byte[]{}, ""));
        mUnityPlayer.stop();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mUnityPlayer.lowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Only the critical running level counts as low memory for Unity; other trim levels only
        // reach the superclass.
        if (level == TRIM_MEMORY_RUNNING_CRITICAL) {
            mUnityPlayer.lowMemory();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mUnityPlayer.configurationChanged(newConfig);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        mUnityPlayer.windowFocusChanged(hasFocus);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // ACTION_MULTIPLE events, meaning repeated keys or character strings, go straight to
        // Unity. All other key events take normal dispatch, which ends in the onKeyDown and
        // onKeyUp overrides below that inject them.
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE) {
            return mUnityPlayer.injectEvent(event);
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return mUnityPlayer.injectEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return mUnityPlayer.injectEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mUnityPlayer.injectEvent(event);
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        return mUnityPlayer.injectEvent(event);
    }

    public void calculateLauncherPage() {
        // One event and one page start are recorded on every creation, and a second pair only when
        // AppUtils.isFirstLaunch() is true. cgemb_hideSplashPage later ends a page with onPageEnd.
        MobclickAgent.onEvent(this, strings.StringDecryptor.decrypt(new byte[]{}, ""));
        MobclickAgent.onPageStart(strings.StringDecryptor.decrypt(new byte[]{}, ""));

        if (AppUtils.isFirstLaunch()) {
            MobclickAgent.onEvent(this, strings.StringDecryptor.decrypt(new byte[]{}, ""));
            MobclickAgent.onPageStart(strings.StringDecryptor.decrypt(new byte[]{}, ""));
        }
    }

    public void calculateOnResume() {
        // The same pattern runs on every resume: one event always, and a second one only on a
        // first launch.
        MobclickAgent.onEvent(this, EventKeys.RESUME_MAIN);

        if (AppUtils.isFirstLaunch()) {
            MobclickAgent.onEvent(this, EventKeys.RESUME_SECONDARY);
        }
    }

    /**
     * Unity 相关
     */
    public void unityOnLifecycle(String param) {
        // Sends the lifecycle phase name to a fixed Unity object and method without checking
        // directorInitSuccess, so it fires even before that flag is set.
        UnityPlayer.UnitySendMessage(strings.StringDecryptor.decrypt(new byte[]{}, ""), strings.StringDecryptor.decrypt(new byte[]{}, ""), param);
    }

    private void initFBEvent() {
    }

    private void initAccountCheck() {
        Log.v(TAG, strings.StringDecryptor.decrypt(new byte[]{}, ""));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The bridge sees the result before the superclass, so flows that it started in other
        // activities can finish with the returned data.
        UnityBridge.getInstance().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * unity 同步调用
     */
    public boolean cgemb_isNetworkAvailable() {
        // The cgemb_ query methods return their values directly on whatever thread Unity calls
        // them from.
        return DeviceUtils.isNetworkConnected(this);
    }

    public int cgemb_ver_code() {
        return AppUtils.getVersionCode();
    }

    public String cgemb_pg() {
        // A fixed value gets an extra suffix only when the bridge reports that this package name
        // is the billing test package.
        String pg = strings.StringDecryptor.decrypt(new byte[]{}, "");
        if (UnityBridge.getInstance().isBillingTestPackName(this)) {
            pg += strings.StringDecryptor.decrypt(new byte[]{}, "");
        }
        return pg;
    }

    public boolean cgemb_debug() {
        return AppUtils.isDebugEnabled();
    }

    public String cgemb_lang() {
        return AppUtils.getLanguage();
    }

    public String cgemb_ver() {
        // The version name is written to the error log on every call and then fetched again for
        // the return value.
        Log.e(TAG, AppUtils.getVersionName());
        return AppUtils.getVersionName();
    }

    public String cgemb_dev_fac() {
        return AppUtils.getDeviceFactory();
    }

    public String cgemb_channel() {
        return AppUtils.getChannel();
    }

    public int cgemb_sdk_int() {
        return AppUtils.getSdkInt();
    }

    public String cgemb_dev_model() {
        return AppUtils.getDeviceModel();
    }

    public String cgemb_network() {
        return AppUtils.getNetworkType();
    }

    public boolean cgemb_isRoot() {
        return AppUtils.isRoot();
    }

    public String cgemb_os_ver() {
        return AppUtils.getOsVersion();
    }

    public boolean cgemb_isProxy() {
        return AppUtils.isProxy();
    }

    public boolean cgemb_isVPN() {
        return AppUtils.isVpn();
    }

    public String cgemb_umid() {
        return AppUtils.getUmid();
    }

    public String cgemb_aid() {
        return AppUtils.getAid();
    }

    public String cgemb_imsi() {
        // Always returns an empty string.
        return "";
    }

    public String cgemb_hash() {
        // The test hash is only exposed in test builds; every other build type gets an empty
        // string.
        return AppUtils.isTestBuild() ? AppUtils.getTestHash() : "";
    }

    public String cgemb_getCountry() {
        // Returns an empty string when the default locale carries no country.
        return Locale.getDefault().getCountry();
    }

    public boolean cgemb_firebaseIsLogin() {
        return UnityBridge.getInstance().isLoggedIn();
    }

    public void cgemb_facebookLogin() {
        UnityBridge.getInstance().loginWithFacebook(null);
    }

    public void cgemb_googleLogin() {
    }

    public void cgemb_firebaseSignOut() {
    }

    public void cgemb_directorInitSuccess() {
        // Sets the same static flag that onCreate sets, so the Unity side can open the
        // UnitySendMessage gate itself.
        directorInitSuccess = true;
    }

    public String cgemb_getFirebaseToken() {
        // fetchUserInfo is triggered on each call. A stored token is returned only in test builds;
        // any other build returns a fixed string.
        UnityBridge.getInstance().fetchUserInfo();
        if (AppUtils.isTestBuild()) {
            return PublishPrefs.getString(this, strings.StringDecryptor.decrypt(new byte[]{}, ""), "");
        }
        return strings.StringDecryptor.decrypt(new byte[]{}, "");
    }

    public String cgemb_getAdWords() {
        return PublishPrefs.getString(this, strings.StringDecryptor.decrypt(new byte[]{}, ""), "");
    }


    public String cgemb_idfa() {
        return PublishPrefs.getString(this, strings.StringDecryptor.decrypt(new byte[]{}, ""), "");
    }

    public void cgemb_clearAdWords() {
        // Writes an empty string instead of removing the key, and cgemb_getAdWords returns the
        // same empty string by default, so the two cases look alike to callers.
        PublishPrefs.putString(this, strings.StringDecryptor.decrypt(new byte[]{}, ""), "");
    }

    public void cgemb_feedback(final String title) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Posted to the UI thread because Unity calls do not necessarily arrive on it. The
                // feedback carries App.INVITE_CODE, which cgemb_onProfileSignIn sets.
                AppUtils.sendFeedback(UnityPlayerActivity.this, AppConfig.feedbackContact, R.string.feedback_subject, getString(R.string.feedback_text), App.INVITE_CODE, "");
            }
        });
    }

    public void cgemb_copy(String message, String data) {
        AppUtils.copyText(message, data);
    }

    public void cgemb_share(final String content) {
        AppUtils.share(content);
    }

    public void cgemb_toast(String message) {
        AppUtils.showToast(message);
    }

    /**
     * 分析 相关
     */
    public void cgemb_onProfileSignIn(String uid) {
        // The sign-in uid is stored as App.INVITE_CODE, which the feedback message above includes.
        App.INVITE_CODE = uid;
    }

    public void cgemb_onEvent(String id) {
        MobclickAgent.onEvent(this, id);
    }

    public void cgemb_onEventParam(String id, String param) {
        MobclickAgent.onEvent(this, id, param);
    }

    public void cgemb_onEvent(String id, Map<String, String> params) {
        MobclickAgent.onEvent(this, id, params);
    }

    public void cgemb_onEventValue(String id, int value) {
        // No attribute map is passed; the numeric value is the only payload next to the event id.
        MobclickAgent.onEventValue(this, id, null, value);
    }

    public void cgemb_logAd(String id, String param, String placementId, String adType, String adUnit, double value) {
    }

    public void cgemb_onFBEvent(String id) {}
    public void cgemb_onFBEvent(String param, double value) {}
    public void cgemb_onFBEvent(String id, double value, String param) {}
    public void cgemb_onFBEvent(String id, String param) {}
    public void cgemb_accountKitTokenCheck(String id) {}
    public void cgemb_setPlayerLevel(int value) {}
    public void cgemb_finishLevel(String id) {}
    public void cgemb_failLevel(String id) {}
    public void cgemb_firetLevel(String id) {}
    public void cgemb_clickInAppBtn(String id) {}
    public void cgemb_clickSubscribeBtn(String id) {}

    /*
     * 应用 相关
     */
    public void cgemb_openAppInGooglePlay() {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Opens the store listing for this app's own package, the same action
                // cgemb_rateStar performs.
                AppUtils.openInGooglePlay(getPackageName());
            }
        });
    }

    public void cgemb_updateApp(String url) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AppUtils.openAppUpdate(url);
            }
        });
    }

    public void cgemb_rateStar() {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AppUtils.openInGooglePlay(getPackageName());
            }
        });
    }

    public void cgemb_setAdConfig(String data) {
        Log.d(TAG, strings.StringDecryptor.decrypt(new byte[]{}, "") + data);
    }

    public void cgemb_setAdLimitConfig(String data) {
        Log.d(TAG, strings.StringDecryptor.decrypt(new byte[]{}, "") + data);
    }

    public void cgemb_setIntstitlAdInterval(int data) {
        Log.d(TAG, strings.StringDecryptor.decrypt(new byte[]{}, "") + data);
    }

    /*
     * 广告
     */
    public void cgemb_preLoadInterstitialAd(String placementId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    public boolean cgemb_isPreLoadIntersititialAd(String placementId) {
        Log.d(TAG, strings.StringDecryptor.decrypt(new byte[]{}, "") + placementId);
        // Answered synchronously from the bridge on the calling thread, unlike showing the ad,
        // which is posted to the UI thread.
        return UnityBridge.getInstance().hasInterstitialAd(placementId);
    }

    public void cgemb_showInterstitialAd(String placementId) {
        Log.d(TAG, strings.StringDecryptor.decrypt(new byte[]{}, "") + placementId);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UnityBridge.getInstance().showInterstitialAd(placementId);
            }
        });
    }

    public void cgemb_preLoadVideoAd(String placementId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UnityBridge.getInstance().hasRewardedVideo(placementId);
            }
        });
    }

    public boolean cgemb_isPreLoadVideoAdSuccess(String placementId) {
        // A synchronous readiness check; cgemb_showVideoAd is the call that actually displays the
        // ad, on the UI thread.
        return UnityBridge.getInstance().hasRewardedVideo(placementId);
    }

    public void cgemb_showVideoAd(String placementId) {
        Log.d(TAG, strings.StringDecryptor.decrypt(new byte[]{}, "") + placementId);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UnityBridge.getInstance().showRewardedVideo(placementId);
            }
        });
    }

    public void cgemb_sendUID(String uid) {
        Log.d(TAG, strings.StringDecryptor.decrypt(new byte[]{}, "") + uid);
        // The work runs on the UI thread. The UID is kept in App.UID, passed to the bridge and
        // persisted under a preference key. The offerwall is created and initialized only on the
        // first call; later calls refresh the UID without rebuilding it.
        runOnUiThread(() -> {
            App.UID = uid;
            UnityBridge.getInstance().onLoginSuccess(uid);
            PublishPrefs.putString(this, strings.StringDecryptor.decrypt(new byte[]{}, ""), uid);
            if (mOfferWall == null) {
                mOfferWall = new OfferwallManager(this);
                mOfferWall.initOfferwall();
            }
        });
    }

    public void cgemb_openFyber() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Does nothing until cgemb_sendUID has created the offerwall manager; the
                // Ironsource and Tapjoy openers below follow the same rule.
                if (mOfferWall != null) {
                    Log.d(TAG, strings.StringDecryptor.decrypt(new byte[]{}, ""));
                    mOfferWall.showOfferwall();
                }
            }
        });
    }

    public void cgemb_openIronsource() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mOfferWall != null) {
                    Log.d(TAG, strings.StringDecryptor.decrypt(new byte[]{}, ""));
                    mOfferWall.showIronSource();
                }
            }
        });
    }

    public void cgemb_openTayjor() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mOfferWall != null) {
                    Log.d(TAG, strings.StringDecryptor.decrypt(new byte[]{}, ""));
                    mOfferWall.showTapjoy();
                }
            }
        });
    }

    public void cgemb_showBannerAdView() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UnityBridge.getInstance().showDefaultBannerAd();
            }
        });
    }

    public void cgemb_hideBannerAdView() {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UnityBridge.getInstance().hideBannerAd();
            }
        });
    }

    public void cgemb_hideSplashPage() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Ends the analytics page and then hides the overlay. This may run before or after
                // the ten-second fallback set up in onCreate.
                MobclickAgent.onPageEnd(strings.StringDecryptor.decrypt(new byte[]{}, ""));
                SplashOverlay.getInstance().hide();
            }
        });
    }

    public void cgemb_queryPurchaseHistory() {
        this.runOnUiThread(() -> {
            // Makes the same bridge call as cgemb_queryBillingPurchaseHistory.
            UnityBridge.getInstance().queryPurchaseHistory();
        });
    }

    public void cgemb_openAppInGooglePlayByPg(String pg) {
        // Unlike cgemb_openAppInGooglePlay, the package to show in the store is chosen by the
        // caller.
        this.runOnUiThread(() -> AppUtils.openInGooglePlay(pg));
    }

    public void cgemb_openWebPage(String url) {
        this.runOnUiThread(() -> AppUtils.openWebPage(url));
    }

    public boolean cgemb_checkAppInstalled(String packageName) {
        return AppUtils.isAppInstalled(packageName);
    }

    public void cgemb_openApp(String packageName) {
        this.runOnUiThread(() -> AppUtils.openApp(packageName));
    }

    public void cgemb_vibrate(final long milliseconds, final int amplitude) {
        // Each call starts a new thread for the vibration instead of using the UI thread, while
        // cancelling is posted to the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                VibrateHelper.vibrate(UnityPlayerActivity.this, milliseconds, amplitude);
            }
        }).start();
    }

    public void cgemb_virateCancel() {
        this.runOnUiThread(() -> VibrateHelper.cancel(this));
    }

    public String cgemb_encryptedString(String ivName, String source, String endWith) {
        // Below API 23 nothing is encrypted and the empty string is returned. ivName is only used
        // in error logs and is never passed to encrypt, which always receives null as its second
        // argument.
        String result = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                CryptoManager cryptoManager = CryptoManager.getInstance(App.instance);
                if (!TextUtils.isEmpty(endWith)) {
                    // A non-empty endWith is joined to the source with a fixed separator before
                    // encryption, so cgemb_decryptedString can check it later. For example, source
                    // "abc" with endWith "v1" is encrypted as "abc", then the separator, then
                    // "v1".
                    source = source + strings.StringDecryptor.decrypt(new byte[]{}, "") + endWith;
                }
                result = cryptoManager.encrypt(source, null);
            } catch (Exception e) {
                // On failure the error is logged and reported with ivName, and the method still
                // returns the empty string.
                Log.e(strings.StringDecryptor.decrypt(new byte[]{}, ""), strings.StringDecryptor.decrypt(new byte[]{}, "") + ivName);
                MobclickAgent.reportError(App.instance, strings.StringDecryptor.decrypt(new byte[]{}, "") + ivName + strings.StringDecryptor.decrypt(new byte[]{}, "") + e.toString());
                e.printStackTrace();
            }
        }
        return result;
    }

    public String cgemb_decryptedString(String ivName, String source, String removeEndWith) {
        String result = "";
        // An empty or null source returns the empty string at once; below API 23 the result also
        // stays empty.
        if (TextUtils.isEmpty(source)) {
            return result;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                CryptoManager cryptoManager = CryptoManager.getInstance(App.instance);
                result = cryptoManager.decrypt(source, null);
                if (!TextUtils.isEmpty(removeEndWith) && !TextUtils.isEmpty(result)) {
                    // When a suffix is requested, the plaintext has to end with the separator
                    // followed by that suffix, or the whole result is rejected as empty. For
                    // example, "abc" plus separator plus "v1" checked with "v2" returns the empty
                    // string. An empty plaintext skips this check and is returned as is.
                    if (!result.endsWith(strings.StringDecryptor.decrypt(new byte[]{}, "") + removeEndWith)) {
                        return "";
                    } else {
                        // Cutting at the last occurrence keeps any earlier copy of separator plus
                        // suffix inside the payload. With the example above and "v1", the result
                        // is "abc".
                        result = result.substring(0, result.lastIndexOf(strings.StringDecryptor.decrypt(new byte[]{}, "") + removeEndWith));
                    }
                }
            } catch (Exception e) {
                Log.e(strings.StringDecryptor.decrypt(new byte[]{}, ""), strings.StringDecryptor.decrypt(new byte[]{}, "") + ivName);
                MobclickAgent.reportError(App.instance, strings.StringDecryptor.decrypt(new byte[]{}, "") + ivName + strings.StringDecryptor.decrypt(new byte[]{}, "") + e.toString());
                e.printStackTrace();
                return "";
            }
        }
        return result;
    }

    public String cgemb_ids() {
        return AppUtils.getIds();
    }

    public void cgemb_reportError(String message) {
        Log.v(strings.StringDecryptor.decrypt(new byte[]{}, ""), message);
        // The dedup key is the hash of the version code joined with the message; for example,
        // version 12 and "boom" hash the string "12boom". Only one key is stored, so repeats in a
        // row are reported once, but an A, B, A sequence is reported three times.
        int code = (cgemb_ver_code() + message).hashCode();
        if (code != PublishPrefs.getInt(App.instance, strings.StringDecryptor.decrypt(new byte[]{}, ""), 0)) {
            MobclickAgent.reportError(App.instance, message);
            PublishPrefs.putInt(App.instance, strings.StringDecryptor.decrypt(new byte[]{}, ""), code);
        }
    }

    public int cgemb_buildType() {
        // Test is checked before beta, so a build that is both returns 3; anything else returns 2.
        if (AppUtils.isTestBuild()) {
            return 3;
        }
        if (AppUtils.isBetaBuild()) {
            return 1;
        }
        return 2;
    }

    public void cgemb_queryBillingProductDetails(String data) {
        runOnUiThread(() -> {
            // JSON parsing happens inside the posted runnable, so a parse failure is raised on the
            // UI thread rather than returned to the Unity caller.
            ProductQuery productQuery = App.getGson().fromJson(data, ProductQuery.class);
            UnityBridge.getInstance().queryProductDetails(productQuery.skuList, productQuery.type);
        });
    }

    public void cgemb_queryBillingPurchaseHistory() {
        this.runOnUiThread(() -> UnityBridge.getInstance().queryPurchaseHistory());
    }

    public boolean cgemb_isBillingInitSuccess() {
        // The billing getters below all answer synchronously from the bridge on the calling
        // thread.
        return UnityBridge.getInstance().isBillingInitSuccess();
    }

    public void cgemb_launchBillingFlow(String skuId) {
        this.runOnUiThread(() -> UnityBridge.getInstance().launchBillingFlow(skuId));
    }

    public String cgemb_getBillingProductPrice(String skuId) {
        return UnityBridge.getInstance().getProductPrice(skuId);
    }

    public String cgemb_getBillingProductOriginalPrice(String skuId) {
        return UnityBridge.getInstance().getProductOriginalPrice(skuId);
    }

    public double cgemb_getBillingPriceAmount(String skuId) {
        return UnityBridge.getInstance().getBillingPriceAmount(skuId);
    }

    public String cgemb_getBillingPriceCurrencyCode(String skuId) {
        return UnityBridge.getInstance().getBillingPriceCurrencyCode(skuId);
    }

    public String cgemb_cfc() {
        return AppUtils.getCfc();
    }

    public void cgemb_setTrackEventTokenMap(String data) {
        AppUtils.setTrackTokenMap(data);
    }

    public void cgemb_trackEventByEventKey(String eventKey) {
        UnityBridge.getInstance().trackAdjustEvent(eventKey);
    }

    public String cgemb_getAppName() {
        try {
            // An app label given as a literal string rather than a resource has labelRes 0.
            // getString(0) then throws a not-found exception, which the catch turns into an empty
            // string.
            int stringId = getPackageManager().getPackageInfo(getPackageName(), 0).applicationInfo.labelRes;
            return getResources().getString(stringId);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public void cgemb_onLoginSuccess(String uid, String loginMethod) {
        // Unlike cgemb_sendUID, this call passes the login method along but does not persist the
        // UID or create the offerwall.
        UnityBridge.getInstance().onLoginSuccess(uid, loginMethod);
    }

    public void cgemb_logUserEvent(String key, int level) {
        UnityBridge.getInstance().logUserEvent(key, level);
    }

    public void cgemb_logUserStatus(String key, String status) {
        UnityBridge.getInstance().logUserStatus(key, status);
    }

    public void cgemb_logNormal(String key, String value) {
        UnityBridge.getInstance().logNormal(key, value);
    }

    public void cgemb_logNormalForJson(String key, String value) {
        UnityBridge.getInstance().logNormalForJson(key, value);
    }

    public void cgemb_setAdsNewConfig(String config) {
        // Ad configuration and the icon and interactive ad actions below are posted to the UI
        // thread, while their readiness checks return synchronously.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UnityBridge.getInstance().setAdsNewConfig(config);
            }
        });
    }

    public void cgemb_adFlyShowIconAd(String adUnitId, int width, int height, int x, int y, boolean isOpenClick) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UnityBridge.getInstance().adFlyShowIconAd(adUnitId, width, height, x, y, isOpenClick);
            }
        });
    }

    public void cgemb_adFlyHideIconAd(String adUnitId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UnityBridge.getInstance().adFlyHideIconAd(adUnitId);
            }
        });
    }

    public void cgemb_okSpinLoadIconAd(String adUnitId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UnityBridge.getInstance().okSpinLoadIconAd(adUnitId);
            }
        });
    }

    public boolean cgemb_okSpinIsIconReady(String adUnitId) {
        return UnityBridge.getInstance().okSpinIsIconReady(adUnitId);
    }

    public void cgemb_okSpinShowIconAd(String adUnitId, int width, int height, int x, int y) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UnityBridge.getInstance().okSpinShowIconAd(adUnitId, width, height, x, y);
            }
        });
    }

    public void cgemb_okSpinHideIconAd(String adUnitId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UnityBridge.getInstance().okSpinHideIconAd(adUnitId);
            }
        });
    }

    public boolean cgemb_okSpinIsInteractiveReady(String adUnitId) {
        return UnityBridge.getInstance().okSpinIsInteractiveReady(adUnitId);
    }

    public void cgemb_okSpinOpenInteractive(String adUnitId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UnityBridge.getInstance().okSpinOpenInteractive(adUnitId);
            }
        });
    }

    /**
     * 通过 UnitySendMessage 向 unity 发送消息
     */


    public static void UnitySendMessage(String methodName, String msg) {
        // Messages are dropped silently until directorInitSuccess is true. Because the flag is
        // static, calls made before the first onCreate finishes are lost, not queued. The target
        // object is fixed and the method is chosen by the caller.
        if (directorInitSuccess) {
            UnityPlayer.UnitySendMessage(strings.StringDecryptor.decrypt(new byte[]{}, ""), methodName, msg);
        }
    }
}
