/*
 * Request that sends chat push settings, wrapping the settings JSON under a "message" key in the
 * body. Equality and hashing depend on ChatPushSettings' own equals and hashCode.
 */
package com.norverex.android.base.connection.request;

import com.norverex.android.base.connection.JsonRequest;
import com.norverex.android.base.connection.push.ChatPushSettings;

import org.json.JSONObject;

import java.util.Objects;

public class PushSettingUpdateRequest extends JsonRequest {

    private final ChatPushSettings settings;

    public PushSettingUpdateRequest(ChatPushSettings settings) {
        super("push setting update");
        this.settings = settings;
    }

    public ChatPushSettings getSettings() {
        return settings;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PushSettingUpdateRequest that = (PushSettingUpdateRequest) o;
        return Objects.equals(settings, that.settings);
    }

    @Override
    public org.json.JSONObject getRequestBody() throws org.json.JSONException {
        JSONObject payload = new JSONObject();
        // Unlike the message setting update, the settings are nested, so the body reads
        // {"message": {...}}; settings must be non-null for toJson to be called.
        payload.put("message", settings.toJson());
        return payload;
    }

    @Override
    public int hashCode() {
        return Objects.hash(settings);
    }
}
