/*
 * Wraps one MessageSetting under the spamFilter key and converts it to and from JSON, with value
 * equality based on the setting.
 */
package messagesetting;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/** The user's message settings as the server keeps them: {"spamFilter": {@link MessageSetting}}. */
public class MessageSettingData {

    public final MessageSetting setting;

    public MessageSettingData(MessageSetting setting) {
        this.setting = setting;
    }

    /** Null when the body has no well-formed spam filter setting. */
    public static MessageSettingData fromJson(JSONObject json) {
        // Any JSONException yields null. That covers a missing or non-object spamFilter, and a
        // missing or non-boolean enabled field.
        try {
            return new MessageSettingData(MessageSetting.fromJson(json.getJSONObject("spamFilter")));
        } catch (JSONException e) {
            return null;
        }
    }

    public JSONObject toJson() {
        try {
            // Needs a non-null setting. The JSONException that put declares becomes an
            // IllegalStateException, because no checked failure is expected here.
            return new JSONObject().put("spamFilter", setting.toJson());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        // Settings are compared with Objects.equals, so two instances that both hold null are
        // equal.
        return Objects.equals(setting, ((MessageSettingData) o).setting);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(setting);
    }

    @Override
    public String toString() {
        return "MessageSettingData{setting=" + setting + '}';
    }
}
