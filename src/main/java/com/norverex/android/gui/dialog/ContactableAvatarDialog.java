package com.norverex.android.gui.dialog;

import androidx.fragment.app.FragmentManager;

import com.norverex.android.base.profiles.Profile;

/**
 * Temporary placeholder (GUIDE §3) of pending/.../ContactableAvatarDialog.java (the avatar shown large;
 * it waits for its navigation args class and the storages' observe calls under their built names):
 * only what the built group profile screen calls; it shows nothing yet. The commit that brings the real
 * file in deletes this one.
 */
public class ContactableAvatarDialog {

    public static void show(FragmentManager fm, Profile contactable) {
    }
}
