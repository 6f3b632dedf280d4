/*
 * Robolectric tests of the activity's ad bridge: interstitials, rewarded video, the banner, the
 * priority config, and the misc SDK's icon and interactive ads. Each test launches a fresh
 * activity, calls its cgemb_ methods and runs the pending work with idle(). It then checks
 * messages(), the player view's children or the static lists kept by MediationMiscSdk. Two entries
 * are already in messages() after launch, so expected sizes start at 2.
 */
package com.raltaren.bit.app;

import static com.raltaren.bit.app.Host.idle;
import static com.raltaren.bit.app.Host.launch;
import static com.raltaren.bit.app.Host.messages;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;

import com.appsflyer.ad.mediation.misc.MediationMiscSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    @Test
    public void interstitialShowsAndUnityHearsItClosed() {
        UnityPlayerActivity activity = launch();
        assertTrue(activity.cgemb_isPreLoadIntersititialAd("level_end"));

        // Showing uses up the preloaded ad, so readiness stays false until idle() lets the next
        // load run.
        activity.cgemb_showInterstitialAd("level_end");
        assertFalse("the loaded ad is taken", activity.cgemb_isPreLoadIntersititialAd("level_end"));
        idle();
        // The two entries from launch plus one close message give 3.
        assertEquals("closed", 3, messages().size());
        assertTrue("the next ad is loaded", activity.cgemb_isPreLoadIntersititialAd("level_end"));
    }

    @Test
    public void rewardedVideoShowsRewardsAndCloses() {
        UnityPlayerActivity activity = launch();
        assertTrue(activity.cgemb_isPreLoadVideoAdSuccess("chest"));

        activity.cgemb_showVideoAd("chest");
        idle();
        // After the two launch entries come three messages that carry the placement name: shown,
        // rewarded and closed, in that order.
        assertEquals("shown, rewarded, closed", Arrays.asList("", "", "chest", "chest", "chest"), messages());
    }

    @Test
    public void withNoRewardedVideoReadyAnInterstitialStillRewards() {
        UnityPlayerActivity activity = launch();
        // This show uses up the only rewarded video, so none is ready when "second" is checked.
        activity.cgemb_showVideoAd("first");
        assertTrue("an interstitial stands in", activity.cgemb_isPreLoadVideoAdSuccess("second"));

        activity.cgemb_showVideoAd("second");
        idle();
        assertEquals(Arrays.asList("", "", "first", "first", "first", "second", "second", ""), messages());
    }

    @Test
    public void bannerIsAddedAndRemoved() {
        UnityPlayerActivity activity = launch();
        // The count is taken before any banner exists, so the later checks are relative to the
        // player's existing children.
        int withoutBanner = activity.mUnityPlayer.getChildCount();

        activity.cgemb_showBannerAdView();
        assertEquals(withoutBanner + 1, activity.mUnityPlayer.getChildCount());
        activity.cgemb_hideBannerAdView();
        assertEquals(withoutBanner, activity.mUnityPlayer.getChildCount());
        activity.cgemb_showBannerAdView();
        assertEquals("shown again", withoutBanner + 1, activity.mUnityPlayer.getChildCount());

        // a new activity gets a banner of its own, and the old one lets go of its banner; the
        // hidden preference keys collide on a second launch, so it starts over cleared preferences
        activity.getSharedPreferences(activity.getPackageName() + ".android_publish", 0).edit().clear().commit();
        UnityPlayerActivity next = launch();
        next.cgemb_showBannerAdView();
        // The first activity is back to its base count, so it no longer holds a banner once the
        // new one shows its own.
        assertEquals(withoutBanner, activity.mUnityPlayer.getChildCount());
        assertEquals(withoutBanner + 1, next.mUnityPlayer.getChildCount());
    }

    // misc shows once a round and twice a day, mediation once a round; the last source's limit
    // starts a new round
    @Test
    public void priorityConfigOrdersTheSourcesWithTheirLimits() {
        UnityPlayerActivity activity = launch();
        // The mediation loop_count is given as the string "1.0", so the config has to read numbers
        // written as strings. Only the "misc" array reaches the misc SDK as its priority list, as
        // the next assertion shows.
        activity.cgemb_setAdsNewConfig("{\"all\":[{\"sdk\":\"misc\",\"daily_max\":2,\"loop_count\":1},"
                + "{\"sdk\":\"mediation\",\"loop_count\":\"1.0\"}],\"misc\":[{\"network\":\"n1\"}]}");
        idle();
        assertEquals("[{\"network\":\"n1\"}]", MediationMiscSdk.sdkPriority.toString());

        for (String placement : new String[]{"a", "b", "c", "d", "e"}) {
            activity.cgemb_showVideoAd(placement);
            idle();
        }
        // a: misc shows. b: misc has hit its round limit, so mediation shows and ends the round.
        // c: a new round starts and misc shows, reaching its daily max of 2. d: mediation shows
        // and ends the round. e: misc is spent for the day, so mediation shows. Only misc plays
        // are listed, which gives a and c.
        assertEquals(Arrays.asList("a", "c"), MediationMiscSdk.playedVideos);
        // 2 launch entries plus 3 messages for each of 5 shows is 17, so mediation plays reward as
        // well.
        assertEquals("every show rewards", 2 + 5 * 3, messages().size());
    }

    @Test
    public void iconAndInteractiveAdsReachTheMiscSdkOnlyInTheAllChannel() throws Exception {
        UnityPlayerActivity activity = launch();
        activity.cgemb_okSpinLoadIconAd("spin");
        idle();
        assertTrue(activity.cgemb_okSpinIsIconReady("spin"));
        activity.cgemb_okSpinShowIconAd("spin", 80, 80, 10, 20);
        activity.cgemb_adFlyShowIconAd("fly", 80, 80, 10, 20, true);
        assertEquals(2, MediationMiscSdk.shownIcons.size());
        activity.cgemb_okSpinHideIconAd("spin");
        activity.cgemb_adFlyHideIconAd("fly");
        assertTrue(MediationMiscSdk.shownIcons.isEmpty());
        assertTrue(activity.cgemb_okSpinIsInteractiveReady("wheel"));
        activity.cgemb_okSpinOpenInteractive("wheel");
        assertEquals(Collections.singletonList("wheel"), MediationMiscSdk.openedInteractives);

        // Changing the CHANNEL meta-data after launch changes what cgemb_channel returns, so the
        // channel is read again on each call.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData.putString("CHANNEL", "google");
        assertEquals("google", activity.cgemb_channel());
        // Outside the "all" channel, readiness is false and show or open calls do nothing.
        // shownIcons stays empty and openedInteractives keeps its one earlier entry.
        assertFalse(activity.cgemb_okSpinIsIconReady("spin"));
        assertFalse(activity.cgemb_okSpinIsInteractiveReady("wheel"));
        activity.cgemb_okSpinShowIconAd("spin", 80, 80, 10, 20);
        activity.cgemb_okSpinOpenInteractive("wheel");
        assertTrue(MediationMiscSdk.shownIcons.isEmpty());
        assertEquals(1, MediationMiscSdk.openedInteractives.size());
    }
}
