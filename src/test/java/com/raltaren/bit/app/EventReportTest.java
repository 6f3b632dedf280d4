/*
 * Robolectric tests of the event reporter against a local ReportServer. The server records each
 * batch, can reject ids it already holds and can fail one report. Setup stores a uid, a session
 * token and the server address in MaxPrefs. Logged events wait in a queue that a one-minute timer
 * flushes. nextBatch advances the main looper by 60 seconds and then polls the server for the sent
 * batch.
 */
package com.raltaren.bit.app;

import static com.raltaren.bit.app.Host.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.prefs.MaxPrefs;
import event.report.EventLogger;
import reportserver.ReportServer;

@RunWith(RobolectricTestRunner.class)
public class EventReportTest {
    private ReportServer server;
    private UnityPlayerActivity activity;

    // The reporter sends only with a session, to the server the settings name
    @Before
    public void startWithASession() throws Exception {
        server = new ReportServer();
        activity = launch();
        MaxPrefs.putLong(activity, "MM2_KEY_UID_LONG", 7);
        MaxPrefs.putString(activity, "MM2_KEY_UID_TOKEN", "session-token");
        MaxPrefs.putString(activity, "MM2_KEY_MM2_WSS_URL_PREFIX", server.url());
    }

    @After
    public void stopServer() {
        // The server is stopped after each test; the next @Before starts a new one.
        server.stop();
    }

    // The reporter's timer sends the queue once a minute
    private JSONObject nextBatch() throws Exception {
        // The count is recorded before the clock moves, so awaitBatch returns the batch this
        // minute sent and not an earlier one.
        int before = server.batches.size();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        return awaitBatch(before);
    }

    private JSONObject awaitBatch(int before) throws Exception {
        // Polls at most 100 times at 50 ms, about five seconds, for the count to pass the given
        // mark.
        for (int i = 0; i < 100 && server.batches.size() <= before; i++) {
            Thread.sleep(50);
        }
        assertTrue("a batch arrives", server.batches.size() > before);
        // Returns the first batch after the mark, not the latest one, so a later batch cannot be
        // taken for this one.
        return server.batches.get(before);
    }

    private static List<JSONObject> events(JSONObject batch, String... types) throws Exception {
        // The events field holds a JSON string, so it is parsed a second time into an array.
        JSONArray all = new JSONArray(batch.getString("events"));
        List<JSONObject> found = new ArrayList<>();
        for (int i = 0; i < all.length(); i++) {
            // The outer loop walks the batch, so matches come back in batch order. The order of
            // the requested types does not matter, and the ordering checks rely on this.
            for (String type : types) {
                if (all.getJSONObject(i).getString("type").equals(type)) {
                    found.add(all.getJSONObject(i));
                }
            }
        }
        return found;
    }

    @Test
    public void loggedEventsArriveAsOneNumberedBatch() throws Exception {
        activity.cgemb_logNormal("level", "3");
        activity.cgemb_logUserEvent("coins", 250);
        activity.cgemb_logNormalForJson("shop", "{\"item\":\"sword\"}");
        JSONObject batch = nextBatch();

        List<JSONObject> logged = events(batch, "level", "coins", "shop");
        assertEquals(3, logged.size());
        // Ids are consecutive within the batch: if the first is 40, the next two are 41 and 42.
        long first = logged.get(0).getLong("id");
        assertEquals(first + 1, logged.get(1).getLong("id"));
        assertEquals(first + 2, logged.get(2).getLong("id"));
        assertEquals("3", logged.get(0).getJSONObject("data").getString("value"));
        assertEquals(250, logged.get(1).getJSONObject("data").getInt("value"));
        assertEquals("sword", logged.get(2).getJSONObject("data").getString("item"));
        // uid 7 comes from the setup preferences. The version fields match versionName 1.0 and
        // versionCode 1.
        assertEquals(7, batch.getLong("uid"));
        assertEquals("1.0", batch.getString("pgverstring"));
        assertEquals(1, batch.getInt("pgvercode"));

        int before = server.batches.size();
        // The sync flag sends the event without waiting for the timer, so the clock is not
        // advanced before awaitBatch.
        EventLogger.logEvent("newbyear_iap_client_verify_ok", 1, true);
        assertEquals("a sync event goes at once", 1, events(awaitBatch(before), "newbyear_iap_client_verify_ok").size());
    }

    @Test
    public void duplicateIdIsSentAgainUnderANewId() throws Exception {
        activity.cgemb_logNormal("first", "");
        long last = events(nextBatch(), "first").get(0).getLong("id");
        // another session of this user has already sent the id after next
        server.takenIds.add(last + 2);

        activity.cgemb_logNormal("second", "");
        activity.cgemb_logNormal("third", "");
        JSONObject batch = nextBatch();
        // If last is 10, second gets 11 and third gets 12, which the server already holds.
        assertEquals(last + 2, events(batch, "third").get(0).getLong("id"));

        List<JSONObject> again = events(nextBatch(), "second", "third");
        assertEquals("only the duplicate goes again", 1, again.size());
        assertEquals("third", again.get(0).getString("type"));
        // In the same example the rejected third event goes again as 13. The accepted second event
        // is not resent.
        assertEquals(last + 3, again.get(0).getLong("id"));
    }

    @Test
    public void failedBatchIsSentAgainInOrder() throws Exception {
        activity.cgemb_logNormal("before", "");
        nextBatch();
        server.failNextReport = true;
        activity.cgemb_logNormal("one", "");
        activity.cgemb_logNormal("two", "");
        // The failed batch is still recorded by the server, so its ids are available for the later
        // comparison.
        List<JSONObject> failed = events(nextBatch(), "one", "two");

        List<JSONObject> resent = events(nextBatch(), "one", "two");
        assertEquals(2, resent.size());
        assertEquals("one", resent.get(0).getString("type"));
        assertEquals("two", resent.get(1).getString("type"));
        // Resent events keep their order but take ids beyond those of the failed batch.
        assertTrue("new ids", resent.get(0).getLong("id") > failed.get(1).getLong("id"));
    }

    @Test
    public void offlineHoldsTheQueueUntilTheNetworkComesBack() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // Clearing the active network and broadcasting the connectivity change puts the reporter
        // offline; idle() delivers the broadcast.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        activity.cgemb_logNormal("offline", "");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        // The real wait gives any background send time to arrive before the check that none came.
        Thread.sleep(500);
        assertEquals("nothing is sent offline", 0, server.batches.size());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        // Restoring the network and broadcasting again sends the held queue without a further
        // 60-second advance, so the server's first batch is the one checked.
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, events(awaitBatch(0), "offline").size());
    }

    @Test
    public void eventKeysWithATokenAreTracked() throws Exception {
        // Only keys with an entry in the token map are reported, and the token goes into the
        // event's data.
        activity.cgemb_setTrackEventTokenMap("{\"level_up\":\"abc123\"}");
        activity.cgemb_trackEventByEventKey("level_up");
        activity.cgemb_trackEventByEventKey("no_token");
        JSONObject batch = nextBatch();
        assertEquals("abc123", events(batch, "level_up").get(0).getJSONObject("data").getString("token"));
        assertTrue(events(batch, "no_token").isEmpty());
    }
}
