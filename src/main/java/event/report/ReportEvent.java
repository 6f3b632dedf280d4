package event.report;

import event.EventParams;

/**
 * One queued event. Its id is 0 until a batch numbers it, and sentTimes counts the batches that
 * carried it under that id.
 */
class ReportEvent {
    private final String type;
    private final EventParams params;
    /**
     * Set once at construction, so an event that is resent keeps its first time.
     */
    private final long time = System.currentTimeMillis();
    private long id = 0;
    private int sentTimes = 0;

    ReportEvent(String type, EventParams params) {
        this.type = type;
        this.params = params;
    }

    String getType() {
        return type;
    }

    EventParams getParams() {
        return params;
    }

    long getTime() {
        return time;
    }

    long getId() {
        return id;
    }

    /**
     * Does not touch sentTimes; renumbering leaves that count as it was.
     */
    void setId(long id) {
        this.id = id;
    }

    int getSentTimes() {
        return sentTimes;
    }

    void setSentTimes(int sentTimes) {
        this.sentTimes = sentTimes;
    }
}
