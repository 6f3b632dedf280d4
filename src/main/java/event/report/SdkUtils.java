package event.report;

import android.os.SystemClock;

class SdkUtils {
    /**
     * Fixed when the class loads, on a clock that wall-clock changes do not move.
     */
    private static final long SESSION_START = SystemClock.elapsedRealtime();

    // Seconds since the reporting classes were first used in this process
    static int getSessionTime() {
        // Truncates to whole seconds: 90500 ms elapsed gives 90.
        return (int) ((SystemClock.elapsedRealtime() - SESSION_START) / 1000);
    }
}
