package com.norverex.android.gui.util;

import android.content.Context;

import com.norverex.android.base.model.ContactableIdentifier;

/**
 * Temporary placeholder (GUIDE §3) of the first commit's ProfileNavigator, which stays in pending/
 * until the profile screens it opens are built (P14); only the members built callers use.
 * The commit that brings the real file in deletes this one.
 */
public class ProfileNavigator {

    public static void openGroupProfile(Context context, String source, String groupName) {
        throw new UnsupportedOperationException("profile screens are not built yet");
    }

    public static void openGroupProfileByName(Context context, String source, String groupName) {
        throw new UnsupportedOperationException("profile screens are not built yet");
    }

    public static void openContactProfile(
            Context context, ContactableIdentifier contactableIdentifier, String source) {
        throw new UnsupportedOperationException("profile screens are not built yet");
    }
}
