/*
 * Dagger Android injector and nested factory interface for ProfileEditFragment; the factory's
 * create takes the fragment.
 */
package com.norverex.android.di;

import com.norverex.android.gui.fragment.ProfileEditFragment;
import dagger.android.AndroidInjector;

public interface FragmentSubcomponent extends AndroidInjector<ProfileEditFragment> {
    interface FragmentSubcomponentBuilder extends AndroidInjector.Factory<ProfileEditFragment> {
    }
}
