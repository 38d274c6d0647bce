// Stand-in for Answers' SessionEventTransform (com.crashlytics.sdk.android:answers, not served):
// writes a session event as one line of JSON.
package com.crashlytics.android.answers;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

class continue_ implements io.fabric.sdk.android.services.events.EventSerializer<SessionEvent> {
    @Override
    public byte[] serialize(SessionEvent event) throws IOException {
        try {
            // Writes only the session metadata, time and type; Answers' transform also writes the
            // event's custom and predefined fields.
            JSONObject json = new JSONObject();
            json.put("appBundleId", event.aeu.aeC);
            json.put("executionId", event.aeu.aeD);
            json.put("installationId", event.aeu.aeE);
            json.put("osVersion", event.aeu.aeI);
            json.put("deviceModel", event.aeu.aeJ);
            json.put("appVersionCode", event.aeu.aeK);
            json.put("appVersionName", event.aeu.aeL);
            json.put("timestamp", event.timestamp);
            json.put("type", event.aev.name());
            return (json.toString() + "\n").getBytes(StandardCharsets.UTF_8);
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }
}
