/*
 * Checks the offerwall calls of UnityPlayerActivity: with an ironSource or Tapjoy key set in
 * AppConfig, sending a user id and opening that wall shows it for the user, and with both keys
 * empty no ironSource or Tapjoy wall opens, whatever the order of calls.
 */
package com.raltaren.bit.app;

import static com.raltaren.bit.app.Host.idle;
import static com.raltaren.bit.app.Host.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ironsource.mediationsdk.IronSource;
import com.tapjoy.TJPlacement;
import com.tapjoy.Tapjoy;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class OfferwallTest {

    /**
     * IronSource's open wall and TJPlacement.shown are static, so both are reset before each test
     * rather than carried over from the one before.
     */
    @Before
    public void noWallIsOpen() {
        IronSource.closeOfferwall();
        TJPlacement.shown.clear();
    }

    /**
     * The keys go into AppConfig before launch, so the activity starts with them; the idle runs
     * whatever launch and cgemb_sendUID left queued on the main looper before a test opens a wall.
     */
    private static UnityPlayerActivity launchWithKeys(String ironSourceKey, String tapjoyKey) {
        AppConfig.ironSourceAppKey = ironSourceKey;
        AppConfig.tapjoySdkKey = tapjoyKey;
        UnityPlayerActivity activity = launch();
        activity.cgemb_sendUID("u-77");
        idle();
        return activity;
    }

    @Test
    public void ironSourceWallOpensForTheUser() {
        UnityPlayerActivity activity = launchWithKeys("iron-key", "");
        activity.cgemb_openIronsource();
        idle();
        assertEquals("u-77", IronSource.getOpenOfferwallUser());
        IronSource.closeOfferwall();
        assertNull(IronSource.getOpenOfferwallUser());
        // the loading dialog's colour is a hidden string, which reads "": the dialog cannot be built
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void tapjoyPlacementShowsItsContent() {
        UnityPlayerActivity activity = launchWithKeys("", "tj-key");
        activity.cgemb_openTayjor();
        idle();
        assertEquals("u-77", Tapjoy.getUserID());
        assertEquals(1, TJPlacement.shown.size());
        TJPlacement.shown.get(0).dismiss();
        assertTrue(TJPlacement.shown.isEmpty());
    }

    @Test
    public void withoutKeysNoWallIsMadeAndTheCallsDoNothing() {
        AppConfig.ironSourceAppKey = "";
        AppConfig.tapjoySdkKey = "";
        UnityPlayerActivity activity = launch();
        // The first open comes before any user id is sent and the second after, so both orders are
        // covered without keys.
        activity.cgemb_openIronsource();
        activity.cgemb_sendUID("u-77");
        activity.cgemb_openIronsource();
        activity.cgemb_openTayjor();
        activity.cgemb_openFyber();
        idle();
        assertNull(IronSource.getOpenOfferwallUser());
        assertTrue(TJPlacement.shown.isEmpty());
    }
}
