package util;

import app.utils.AnalyticsEvents;

/**
 * The activity's resume events: one for every resume, one more for a new user's.
 */
public class EventKeys {
    public static final String RESUME_MAIN = "on_resume";
    /**
     * Its value is set in AnalyticsEvents, not in this class.
     */
    public static final String RESUME_SECONDARY = AnalyticsEvents.newUserOnResume;
}
