/*
 * Carries the avatar dialog's two required arguments, a long contactableId and a boolean isGroup,
 * between a Bundle and typed getters for Navigation's NavArgs. The values live in an untyped
 * HashMap keyed by the same strings the Bundle uses. Builder fills that map and build() copies it;
 * toBundle writes it out, and fromBundle reads it back and throws if either key is missing.
 */
package com.norverex.android.gui.dialog;

import android.os.Bundle;

import androidx.navigation.NavArgs;

import java.util.HashMap;

public class ContactableAvatarDialogArgs implements NavArgs {
    /**
     * Keys are the literal strings contactableId and isGroup; the values are a boxed Long and
     * Boolean, which the getters unbox.
     */
    private final HashMap arguments = new HashMap();

    private ContactableAvatarDialogArgs() {
    }

    private ContactableAvatarDialogArgs(HashMap argumentsMap) {
        // Copies the entries, so later puts into the Builder's map do not reach this instance.
        this.arguments.putAll(argumentsMap);
    }

    @SuppressWarnings("unchecked")
    public static ContactableAvatarDialogArgs fromBundle(Bundle bundle) {
        ContactableAvatarDialogArgs __result = new ContactableAvatarDialogArgs();
        bundle.setClassLoader(ContactableAvatarDialogArgs.class.getClassLoader());
        // A missing key throws instead of falling back to a value, because neither argument has a
        // default.
        if (bundle.containsKey("contactableId")) {
            long contactableId;
            contactableId = bundle.getLong("contactableId");
            __result.arguments.put("contactableId", contactableId);
        } else {
            throw new IllegalArgumentException("Required argument \"contactableId\" is missing and does not have an android:defaultValue");
        }
        if (bundle.containsKey("isGroup")) {
            boolean isGroup;
            isGroup = bundle.getBoolean("isGroup");
            __result.arguments.put("isGroup", isGroup);
        } else {
            throw new IllegalArgumentException("Required argument \"isGroup\" is missing and does not have an android:defaultValue");
        }
        return __result;
    }

    public long getContactableId() {
        // Unboxing a missing entry would throw a NullPointerException. fromBundle and
        // Builder(long, boolean) always store both keys.
        return (long) arguments.get("contactableId");
    }

    public boolean isGroup() {
        return (boolean) arguments.get("isGroup");
    }

    public Bundle toBundle() {
        Bundle __result = new Bundle();
        // Writes only the keys present in the map, so a round trip through a Bundle keeps exactly
        // the entries this instance holds.
        if (arguments.containsKey("contactableId")) {
            long contactableId = (long) arguments.get("contactableId");
            __result.putLong("contactableId", contactableId);
        }
        if (arguments.containsKey("isGroup")) {
            boolean isGroup = (boolean) arguments.get("isGroup");
            __result.putBoolean("isGroup", isGroup);
        }
        return __result;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || getClass() != object.getClass()) {
            return false;
        }
        ContactableAvatarDialogArgs that = (ContactableAvatarDialogArgs) object;
        // Compares whether each key is present before comparing its value.
        if (arguments.containsKey("contactableId") != that.arguments.containsKey("contactableId")) {
            return false;
        }
        if (getContactableId() != that.getContactableId()) {
            return false;
        }
        if (arguments.containsKey("isGroup") != that.arguments.containsKey("isGroup")) {
            return false;
        }
        if (isGroup() != that.isGroup()) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = 1;
        // Folds the long into an int by XOR-ing its high and low halves. For example, id 5 with
        // isGroup true gives 31*1+5=36, then 31*36+1=1117.
        result = 31 * result + (int)(getContactableId() ^ (getContactableId() >>> 32));
        result = 31 * result + (isGroup() ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        return "ContactableAvatarDialogArgs{"
                + "contactableId=" + getContactableId()
                + ", isGroup=" + isGroup()
                + "}";
    }

    /**
     * Starts either from a copy of another instance's map or from both required values. Because
     * build() hands each new instance its own copy, one Builder can produce several independent
     * instances.
     */
    public static final class Builder {
        private final HashMap arguments = new HashMap();

        public Builder(ContactableAvatarDialogArgs original) {
            this.arguments.putAll(original.arguments);
        }

        public Builder(long contactableId, boolean isGroup) {
            this.arguments.put("contactableId", contactableId);
            this.arguments.put("isGroup", isGroup);
        }

        public ContactableAvatarDialogArgs build() {
            ContactableAvatarDialogArgs result = new ContactableAvatarDialogArgs(arguments);
            return result;
        }
    }
}
