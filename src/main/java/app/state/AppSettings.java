/*
 * Holds a priority and tag set by the constructor, plus defaultPriority read from
 * AppDefaults.priority.
 */
package app.state;

import common.AppDefaults;

public class AppSettings {

    private int defaultPriority = AppDefaults.priority;
    private int priority = 0;
    private String tag = "";

    public AppSettings(int priority, String tag) {
        this.priority = priority;
        this.tag = tag;
    }
}
