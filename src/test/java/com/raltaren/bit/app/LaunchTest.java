/*
 * Launches UnityPlayerActivity under Robolectric and checks that the Unity view is the content's
 * first child with the splash overlay as its only child, that hiding the splash empties it, and
 * that start, resume, pause and stop each send Unity a message, then prints them.
 */
package com.raltaren.bit.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

// Also the app's start (see README): it prints what Unity is sent.
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launchShowsTheSplashOverUnityAndReportsTheLifecycle() {
        // Unlike Host.launch, this clears neither UnityPlayer.sentMessages nor the app's static
        // preferences, so the counts below assume the list is empty at the start.
        ActivityController<UnityPlayerActivity> controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        UnityPlayerActivity activity = controller.get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertSame(activity.mUnityPlayer, content.getChildAt(0));
        assertEquals("splash overlay over the Unity view", 1, activity.mUnityPlayer.getChildCount());
        assertEquals("start and resume", 2, UnityPlayer.sentMessages.size());

        activity.cgemb_hideSplashPage();
        // Runs main-looper work delayed by up to a second, which the overlay's removal needs
        // before the child count can drop to 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, activity.mUnityPlayer.getChildCount());

        // Each of the two steps adds one message, taking the count from 2 to 4.
        controller.pause().stop();
        assertEquals("pause and stop", 4, UnityPlayer.sentMessages.size());
        for (String[] message : UnityPlayer.sentMessages) {
            System.out.println("Unity <- object '" + message[0] + "' method '" + message[1] + "' message '" + message[2] + "'");
        }
    }
}
