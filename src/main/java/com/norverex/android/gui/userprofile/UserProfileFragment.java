package com.norverex.android.gui.userprofile;

import androidx.fragment.app.Fragment;

/**
 * Temporary placeholder (GUIDE §3) of pending/.../UserProfileFragment.java, the profile's personal
 * tab (its layout, binding and group-role section still pending): only what the built
 * FragmentUserProfile uses, its tag. The commit that brings the real file in deletes this one.
 */
public class UserProfileFragment extends Fragment {
    public static final String TAG = "c0";
}
