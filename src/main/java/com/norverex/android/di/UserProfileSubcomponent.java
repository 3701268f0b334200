package com.norverex.android.di;

import com.norverex.android.gui.userprofile.UserProfileFragment;
import dagger.android.AndroidInjector;

/**
 * Dagger injector for UserProfileFragment; the nested Builder builds one per instance.
 */
public interface UserProfileSubcomponent extends AndroidInjector<UserProfileFragment> {
  interface Builder extends AndroidInjector.Factory<UserProfileFragment> {
  }
}
