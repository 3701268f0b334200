/*
 * Dagger Android member injector for FragmentWolfstarProfileTab; the nested Builder extends
 * AndroidInjector.Factory to create it.
 */
package com.norverex.android.di;

import com.norverex.android.gui.userprofile.FragmentWolfstarProfileTab;

import dagger.android.AndroidInjector;

public interface UserProfileFragmentSubcomponent extends AndroidInjector<FragmentWolfstarProfileTab> {

    interface Builder extends AndroidInjector.Factory<FragmentWolfstarProfileTab> {}
}
