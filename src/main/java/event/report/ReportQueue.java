package event.report;

import event.EventParams;

/**
 * Queues events and sends them to the report server.
 */
public interface ReportQueue {
    /**
     * With isSync true the event goes out at once instead of with the next batch.
     */
    void addEvent(String eventName, EventParams eventParams, boolean isSync);

    void resetAndFlush();

    void flushNow();

    void setOnline(boolean online);

    void restartTimer();

    void onPause();

    void onResume();
}
