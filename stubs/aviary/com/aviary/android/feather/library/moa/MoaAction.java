/*
 * Stand-in for the rest of the Aviary photo-editor SDK, which no registry serves. Only the members
 * the project calls; see README, Stand-ins.
 */
package com.aviary.android.feather.library.moa;

import java.util.HashMap;
import java.util.Map;

/** One action of a filter, with its named parameter values. */
public final class MoaAction {
    private final String name;
    private final Map<String, Object> values = new HashMap<>();

    public MoaAction(String name) {
        this.name = name;
    }

    /** The value set under key, or defaultValue when none is. */
    public Object getValue(String key, Object defaultValue) {
        Object value = values.get(key);
        return value != null ? value : defaultValue;
    }

    public void setValue(String key, Object value) {
        values.put(key, value);
    }
}
