// Stand-in for OneSignal 4.x's OSNotification (com.onesignal:OneSignal): push delivery needs OneSignal's servers and
// Google's messaging, which can't be had here. A notification as a handler sees it: title, body and the
// additional data the sender attached.
package com.onesignal;

import org.json.JSONObject;

public class OSNotification {
    private final String title;
    private final String body;
    private final JSONObject additionalData;

    public OSNotification(String title, String body, JSONObject additionalData) {
        this.title = title;
        this.body = body;
        this.additionalData = additionalData;
    }

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }

    public JSONObject getAdditionalData() {
        return additionalData;
    }

    /** The payload as OneSignal sends it: the additional data under "custom" / "a". */
    public String getRawPayload() {
        try {
            return new JSONObject().put("title", title).put("alert", body)
                    .put("custom", new JSONObject().put("a", additionalData).toString()).toString();
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
