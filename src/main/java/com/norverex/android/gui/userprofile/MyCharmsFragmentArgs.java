/*
 * Carries the selectedCharmId navigation argument for a destination. fromBundle reads it into a
 * private map, and the getter, equals, hashCode and toString all read that map.
 */
package com.norverex.android.gui.userprofile;

import android.os.Bundle;

import androidx.navigation.NavArgs;

import java.util.HashMap;

public class MyCharmsFragmentArgs implements NavArgs {
    /**
     * Holds boxed values keyed by argument name. fromBundle stores the selectedCharmId key in both
     * branches, so unboxing in the getter finds a value on every instance it builds.
     */
    private final HashMap arguments = new HashMap();

    private MyCharmsFragmentArgs() {
    }

    private MyCharmsFragmentArgs(HashMap argumentsMap) {
        this.arguments.putAll(argumentsMap);
    }

    public static MyCharmsFragmentArgs fromBundle(Bundle bundle) {
        MyCharmsFragmentArgs args = new MyCharmsFragmentArgs();
        // Gives the Bundle this class's loader before any value is read from it.
        bundle.setClassLoader(MyCharmsFragmentArgs.class.getClassLoader());
        if (bundle.containsKey("selectedCharmId")) {
            int selectedCharmId = bundle.getInt("selectedCharmId");
            args.arguments.put("selectedCharmId", Integer.valueOf(selectedCharmId));
        } else {
            // An absent key falls back to -1 instead of failing, so callers see -1 as "no charm
            // selected".
            args.arguments.put("selectedCharmId", Integer.valueOf(-1));
        }
        return args;
    }

    public int getSelectedCharmId() {
        return ((Integer) this.arguments.get("selectedCharmId")).intValue();
    }

    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || getClass() != object.getClass()) {
            return false;
        }
        MyCharmsFragmentArgs that = (MyCharmsFragmentArgs) object;
        if (this.arguments.containsKey("selectedCharmId") != that.arguments.containsKey("selectedCharmId") || getSelectedCharmId() != that.getSelectedCharmId()) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        // Example: the default -1 gives 30, and id 5 gives 36.
        return 31 + getSelectedCharmId();
    }

    public String toString() {
        return "FragmentMyCharmsArgs{selectedCharmId=" + getSelectedCharmId() + "}";
    }
}
