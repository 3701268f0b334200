package com.norverex.android.di;

import com.norverex.android.gui.authentication.activity.ActivityAuthenticate;
import dagger.android.AndroidInjector;

/**
 * Dagger injector for ActivityAuthenticate; the nested Builder builds one per instance.
 */
public interface AuthenticateActivitySubcomponent extends AndroidInjector<ActivityAuthenticate> {
  interface Builder extends AndroidInjector.Factory<ActivityAuthenticate> {
  }
}
