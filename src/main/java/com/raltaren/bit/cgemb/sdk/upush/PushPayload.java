/*
 * Holds a push message as mapped by Gson: a type, a text content and two string-to-string maps
 * named extras and data.
 */
package com.raltaren.bit.cgemb.sdk.upush;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public class PushPayload {
    @SerializedName(
            "")
    private String type;

    @SerializedName(
            "")
    private String content = null;
    @SerializedName(
            "")
    private Map<String, String> extras = new HashMap<>();
    @SerializedName(
            "")
    private Map<String, String> data = new HashMap<>();

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Map<String, String> getExtras() {
        return extras;
    }

    /**
     * The maps start empty, but these setters take raw Map types and store the given reference, so
     * a null map or one with non-string entries can replace them unchecked.
     */
    public void setExtras(Map extras) {
        this.extras = extras;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Map<String, String> getData() {
        return data;
    }

    public void setData(Map data) {
        this.data = data;
    }
}
