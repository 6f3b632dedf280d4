/*
 * Central table of event-name and setting strings, each produced once by StringDecryptor.decrypt
 * when the class is first used. Most fields are final constants. The last three are public and
 * mutable, so any caller can replace them at runtime, and every other reader then sees the new
 * value. The class has no methods and serves only as shared static storage.
 */
package app.utils;

import crypto.StringDecryptor;

public class AnalyticsEvents {
    public static final String initLauncherPage;
    public static final String newUserInitLauncherPage;
    public static final String launcherTime;
    public static final String newUserLauncherTime;
    public static final String newUserOnResume;
    public static final String pushClick;
    public static final String pushReceiver;
    public static final String emptyEvent;
    public static final String videoSdkRequest;
    public static final String videoSdkImpression;
    public static final String videoSdkRewarded;
    public static final String videoSdkClick;
    public static final String interstitialSdkRequest;
    public static final String interstitialSdkImpression;
    public static final String interstitialSdkClick;
    public static final String bannerSdkRequest;
    public static final String bannerSdkImpression;
    public static final String bannerSdkClick;
    public static final String osArch;
    /**
     * Unlike the fields above, these three are not final. They start from the same decrypt call,
     * but any later assignment from anywhere overwrites them without synchronization.
     */
    public static String cachedValueA;
    public static String cachedValueB;
    public static String cachedValueC;

    static {
        // Assignments run in declaration order on the thread that first touches the class. An
        // exception from any decrypt call fails class initialization, and every later access then
        // throws NoClassDefFoundError.
        initLauncherPage = StringDecryptor.decrypt(new byte[]{}, "");
        newUserInitLauncherPage = StringDecryptor.decrypt(new byte[]{}, "");
        launcherTime = StringDecryptor.decrypt(new byte[]{}, "");
        newUserLauncherTime = StringDecryptor.decrypt(new byte[]{}, "");
        newUserOnResume = StringDecryptor.decrypt(new byte[]{}, "");
        pushClick = StringDecryptor.decrypt(new byte[]{}, "");
        pushReceiver = StringDecryptor.decrypt(new byte[]{}, "");
        emptyEvent = StringDecryptor.decrypt(new byte[]{}, "");
        videoSdkRequest = StringDecryptor.decrypt(new byte[]{}, "");
        videoSdkImpression = StringDecryptor.decrypt(new byte[]{}, "");
        videoSdkRewarded = StringDecryptor.decrypt(new byte[]{}, "");
        videoSdkClick = StringDecryptor.decrypt(new byte[]{}, "");
        interstitialSdkRequest = StringDecryptor.decrypt(new byte[]{}, "");
        interstitialSdkImpression = StringDecryptor.decrypt(new byte[]{}, "");
        interstitialSdkClick = StringDecryptor.decrypt(new byte[]{}, "");
        bannerSdkRequest = StringDecryptor.decrypt(new byte[]{}, "");
        bannerSdkImpression = StringDecryptor.decrypt(new byte[]{}, "");
        bannerSdkClick = StringDecryptor.decrypt(new byte[]{}, "");
        osArch = StringDecryptor.decrypt(new byte[]{}, "");
        cachedValueA = StringDecryptor.decrypt(new byte[]{}, "");
        cachedValueB = StringDecryptor.decrypt(new byte[]{}, "");
        cachedValueC = StringDecryptor.decrypt(new byte[]{}, "");
    }
}
