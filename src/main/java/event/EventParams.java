package event;

import org.json.JSONObject;

/**
 * The data of one reported event.
 */
public class EventParams {
    /**
     * Stored as given, so later changes to the caller's object show through in this event.
     */
    private final JSONObject data;

    public EventParams(JSONObject data) {
        this.data = data;
    }

    /**
     * Returns the held object itself, so edits made through it change this event too.
     */
    public JSONObject toJson() {
        return data;
    }
}
