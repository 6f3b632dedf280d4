/*
 * Immutable holder of six strings that are set once in the constructor and exposed only through
 * getters. No field is checked or transformed, so null values pass through unchanged.
 */
package ads.model;

public class Account {
    private final String message;
    private final String payload;
    private final String id;
    private final String source;
    private final String target;
    private final String trackingCode;

    /**
     * Arguments are taken in the same order as the fields are declared, so callers passing
     * positional strings must keep that order.
     */
    public Account(String message, String payload, String id, String source, String target, String trackingCode) {
        this.message = message;
        this.payload = payload;
        this.id = id;
        this.source = source;
        this.target = target;
        this.trackingCode = trackingCode;
    }

    public String getMessage() {
        return this.message;
    }

    public String getPayload() {
        return this.payload;
    }

    public String getId() {
        return this.id;
    }

    public String getSource() {
        return this.source;
    }

    public String getTarget() {
        return this.target;
    }

    public String getTrackingCode() {
        return this.trackingCode;
    }
}
