package messagesetting;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Who may message the user without being caught by the spam filter: the filter's state and its
 * tier. On the wire: {"enabled": true, "tier": 2}; DEFAULT asks the server for its default tier.
 */
public class MessageSetting {

    public enum MessageSettingType {
        DEFAULT(0),
        OFFICIAL(1),
        ADMIN(2),
        HIGH_REP(3);

        final int value;

        MessageSettingType(int value) {
            this.value = value;
        }

        static MessageSettingType fromValue(int value) {
            for (MessageSettingType type : values()) {
                if (type.value == value) return type;
            }
            return null;
        }
    }

    public final boolean enabled;
    public final MessageSettingType type;

    public MessageSetting(boolean enabled, MessageSettingType type) {
        this.enabled = enabled;
        this.type = type;
    }

    /** A missing tier, or one with no type, gives a null type. */
    static MessageSetting fromJson(JSONObject json) throws JSONException {
        return new MessageSetting(json.getBoolean("enabled"), json.isNull("tier") ? null : MessageSettingType.fromValue(json.getInt("tier")));
    }

    JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject().put("enabled", enabled);
        if (type != null) json.put("tier", type.value);
        return json;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        MessageSetting that = (MessageSetting) o;
        return enabled == that.enabled && type == that.type;
    }

    @Override
    public int hashCode() {
        return Objects.hash(enabled, type);
    }

    @Override
    public String toString() {
        return "MessageSetting{enabled=" + enabled + ", type=" + type + '}';
    }
}
