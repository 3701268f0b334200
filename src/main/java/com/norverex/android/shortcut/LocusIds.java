/*
 * Builds an Android LocusId from a plain string id.
 */
package com.norverex.android.shortcut;

import android.content.LocusId;

public final class LocusIds {

    public static LocusId createLocusId(String id) {
        return new LocusId(id);
    }
}
