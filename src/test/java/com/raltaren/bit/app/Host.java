package com.raltaren.bit.app;

import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;

import app.prefs.MaxPrefs;
import app.prefs.PublishPrefs;
import dalrovel.DalroVel;
import event.report.EventLogger;
import event.report.ReportQueue;

import com.umeng.analytics.MobclickAgent;
import com.unity3d.player.UnityPlayer;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Starts the app as its host does, and reads what it told Unity and the analytics. */
final class Host {

    /**
     * Each test runs as a fresh install in a fresh process, but the first test's preference files
     * and event reporter stay open in static fields: they are dropped, so the app opens new ones.
     */
    static UnityPlayerActivity launch() {
        for (Class<?> holder : new Class<?>[]{PublishPrefs.class, MaxPrefs.class, DalroVel.class, EventLogger.class}) {
            for (Field field : holder.getDeclaredFields()) {
                // set(null, ...) only works on static fields. An instance field of these types
                // would throw NullPointerException.
                if (field.getType() == SharedPreferences.class || field.getType() == ReportQueue.class) {
                    field.setAccessible(true);
                    try {
                        field.set(null, null);
                    } catch (IllegalAccessException e) {
                        throw new AssertionError(e);
                    }
                }
            }
        }
        // Cleared so that messages() and analytics() see only what happens from this launch on.
        UnityPlayer.sentMessages.clear();
        MobclickAgent.records.clear();
        // setup() runs the activity through create, start and resume, and so sends the launch
        // messages.
        return Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The message texts Unity was sent since the launch, oldest first. */
    static List<String> messages() {
        List<String> texts = new ArrayList<>();
        for (String[] message : UnityPlayer.sentMessages) {
            // Index 0 is the object and 1 the method, as LaunchTest prints them; 2 is the text.
            texts.add(message[2]);
        }
        return texts;
    }

    /** The ids of the analytics reports of a kind, oldest first. */
    static List<String> analytics(String kind) {
        List<String> ids = new ArrayList<>();
        for (String[] record : MobclickAgent.records) {
            if (record[0].equals(kind)) {
                // Joined with no separator: "buy" and "sword" give "buysword".
                ids.add(record[1] + record[2]);
            }
        }
        return ids;
    }
}
