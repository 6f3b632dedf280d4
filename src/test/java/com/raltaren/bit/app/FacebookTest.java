/*
 * Robolectric tests of the Facebook sign-in bridge and the graph helpers, run against SDK classes
 * whose static state the tests set directly. The sign-in tests open the login screen through the
 * activity, return a result with receiveResult, and check messages() and the login flag. The graph
 * test connects callback adapters to GraphHelper and GraphDeleter. After idle() it checks what
 * each adapter passed on.
 */
package com.raltaren.bit.app;

import static com.raltaren.bit.app.Host.idle;
import static com.raltaren.bit.app.Host.launch;
import static com.raltaren.bit.app.Host.messages;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ads.model.Account;
import ads.model.UserProfile;
import graph.AccountListParser;
import graph.CallbackForwarder;
import graph.CompletionCallbacks;
import graph.ProfileParser;
import social.graph.GraphDeleter;
import social.graph.GraphHelper;

@RunWith(RobolectricTestRunner.class)
public class FacebookTest {

    @Before
    public void nobodyIsSignedIn() {
        // The current token is static, so each test clears it first to start signed out.
        AccessToken.setCurrentAccessToken(null);
    }

    private static ShadowActivity.IntentForResult startLogin(UnityPlayerActivity activity) {
        activity.cgemb_facebookLogin();
        // Login is started as an activity for result, and its intent is used later to return the
        // answer.
        ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(LoginManager.ACTION_LOGIN, login.intent.getAction());
        return login;
    }

    @Test
    public void signInTellsUnityTheUser() {
        UnityPlayerActivity activity = launch();
        assertFalse(activity.cgemb_firebaseIsLogin());
        ShadowActivity.IntentForResult login = startLogin(activity);

        // The extras carry the token and the user id that the activity reads from a successful
        // result.
        shadowOf(activity).receiveResult(login.intent, Activity.RESULT_OK, new Intent()
                .putExtra(LoginManager.EXTRA_TOKEN, "fb-token").putExtra(LoginManager.EXTRA_USER_ID, "1001"));
        idle();
        // the answer's keys are hidden strings, which all read ""
        assertEquals(Arrays.asList("", "", "{\"\":\"1001\"}"), messages());
        assertTrue(activity.cgemb_firebaseIsLogin());

        // Once signed in, a second login call sends the user again without opening the login
        // screen.
        activity.cgemb_facebookLogin();
        assertNull("signed in: no login screen", shadowOf(activity).getNextStartedActivityForResult());
        assertEquals("{\"\":\"1001\"}", messages().get(3));
    }

    @Test
    public void cancelledSignInSendsTheError() {
        UnityPlayerActivity activity = launch();
        ShadowActivity.IntentForResult login = startLogin(activity);
        shadowOf(activity).receiveResult(login.intent, Activity.RESULT_CANCELED, null);
        idle();
        // A cancel sends the same shape of answer with an empty value and leaves the user signed
        // out.
        assertEquals(Arrays.asList("", "", "{\"\":\"\"}"), messages());
        assertFalse(activity.cgemb_firebaseIsLogin());
    }

    @Test
    public void graphHelpersHandOnWhatTheGraphAnswers() throws Exception {
        launch();
        // A token that is valid for one more minute lets the graph calls run as a signed-in user.
        AccessToken.setCurrentAccessToken(new AccessToken("fb-token", "1001", System.currentTimeMillis() + 60000));
        List<GraphResponse> responses = new ArrayList<>();
        CallbackForwarder forwarder = new CallbackForwarder(responses::add);

        GraphHelper.postMessage("hello", forwarder.getGraphCallback());
        idle();
        String posted = responses.get(0).getJSONObject().getString("id");
        GraphDeleter.deleteGraphObject(posted, forwarder.getGraphCallback());
        // Deleting the same id a second time answers success false.
        GraphDeleter.deleteGraphObject(posted, forwarder.getGraphCallback());
        idle();
        assertTrue(responses.get(1).getJSONObject().getBoolean("success"));
        assertFalse("deleted already", responses.get(2).getJSONObject().getBoolean("success"));

        int[] done = {0};
        // The counter goes up once for each completed call, whether the callback is the share kind
        // or the graph kind, so the two calls give 2.
        CompletionCallbacks completion = new CompletionCallbacks(() -> done[0]++);
        GraphHelper.sharePhoto(Uri.parse("file:///photo.png"), completion.getFacebookCallback());
        GraphHelper.fetchProfile(completion.getGraphCallback());
        idle();
        assertEquals(2, done[0]);

        // the list's key is a hidden string, read as the stand-in decoder reads it
        String dataKey = strings.StringDecryptor.decrypt(new byte[]{1, 2, 70, 84}, "");
        JSONObject page = new JSONObject().put("", new JSONObject().put("", "CREATE"));
        // The canned answer holds two entries, and the second has no fields.
        GraphRequest.putObject("", new JSONObject().put(dataKey, new JSONArray().put(page).put(new JSONObject())));
        List<Account> accounts = new ArrayList<>();
        GraphHelper.fetchProfile(new AccountListParser(accounts::addAll).getGraphCallback());
        idle();
        assertEquals("an entry without its fields ends the list", 1, accounts.size());
        assertEquals("CREATE", accounts.get(0).getTarget());

        // the profile's keys are hidden strings, which all read "": no answer can hold a profile
        List<UserProfile> profiles = new ArrayList<>();
        GraphHelper.fetchProfile(new ProfileParser(profiles::add).getGraphCallback());
        // Requests made without a token still complete.
        AccessToken.setCurrentAccessToken(null);
        GraphHelper.fetchProfile(new ProfileParser(profiles::add).getGraphCallback());
        List<List<Account>> lists = new ArrayList<>();
        GraphHelper.fetchProfile(new AccountListParser(lists::add).getGraphCallback());
        idle();
        // Each parser still calls back when there is nothing to read: the profile parser passes
        // null and the account parser passes an empty list.
        assertEquals("an answer with no JSON still reaches the callback", Arrays.asList(null, null), profiles);
        assertEquals(Arrays.asList(new ArrayList<Account>()), lists);
    }
}
