// Stand-in (stubs/) for Umeng analytics: it sends nothing and keeps every event, page and error the app reports.
package com.umeng.analytics;

import android.content.Context;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class MobclickAgent {
    /** Every report, oldest first: {kind, id, detail}. */
    public static final List<String[]> records = new CopyOnWriteArrayList<>();

    private static void record(String kind, String id, String detail) {
        records.add(new String[]{kind, id, detail});
    }

    public static void onEvent(Context context, String eventId) {
        record("event", eventId, "");
    }

    public static void onEvent(Context context, String eventId, String label) {
        record("event", eventId, label);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> map) {
        record("event", eventId, String.valueOf(map));
    }

    public static void onEventValue(Context context, String eventId, Map<String, String> map, int value) {
        record("value", eventId, map + " " + value);
    }

    public static void onPageStart(String page) {
        record("pageStart", page, "");
    }

    public static void onPageEnd(String page) {
        record("pageEnd", page, "");
    }

    public static void reportError(Context context, String error) {
        record("error", "", error);
    }
}
