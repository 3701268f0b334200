/*
 * Declares the Dagger Android injector for FragmentUserProfile and a nested factory that creates
 * it from that fragment instance.
 */
package com.norverex.android.di;

import com.norverex.android.gui.userprofile.FragmentUserProfile;
import dagger.android.AndroidInjector;

public interface FragmentUserProfileSubcomponent extends AndroidInjector<FragmentUserProfile> {
    interface FragmentUserProfileSubcomponentBuilder extends AndroidInjector.Factory<FragmentUserProfile> {
    }
}
