/*
 * Request that sends a full set of message settings to the server, using the JSON form produced by
 * MessageSettingData itself as the whole body. Equality and hashing rely on the settings object's
 * own equals and hashCode.
 */
package com.norverex.android.base.connection.request;

import com.norverex.android.base.connection.JsonRequest;
import messagesetting.MessageSettingData;

import java.util.Objects;

public class MessageSettingUpdateRequest extends JsonRequest {

    private final MessageSettingData settings;

    public MessageSettingUpdateRequest(MessageSettingData settings) {
        super("message setting update");
        this.settings = settings;
    }

    public MessageSettingData getSettings() {
        return settings;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        MessageSettingUpdateRequest that = (MessageSettingUpdateRequest) o;
        return Objects.equals(settings, that.settings);
    }

    @Override
    public org.json.JSONObject getRequestBody() {
        // The settings JSON is the body itself, with no wrapping key; settings must be non-null
        // here, as toJson is called on it directly.
        return settings.toJson();
    }

    @Override
    public int hashCode() {
        return Objects.hash(settings);
    }
}
