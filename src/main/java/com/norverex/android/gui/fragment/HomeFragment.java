package com.norverex.android.gui.fragment;

import com.norverex.android.gui.fragment.base.BaseFragment;

/**
 * Temporary placeholder of pending/.../gui/fragment/HomeFragment.java (the home tab; cycle with
 * ActivityMain, its host and sign-out listener): the members ActivityMain's tabs use; deleted when the
 * real file comes in (its widgets wait for P10/P13/P14 screens).
 */
public class HomeFragment extends BaseFragment {

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    @Override
    public String getKey() {
        return "HomeFragment";
    }
}
