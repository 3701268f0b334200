package com.norverex.android.di;

import com.norverex.android.audiostageadminpanel.ui.StageAdminActivity;
import dagger.android.AndroidInjector;

/**
 * Dagger injector for StageAdminActivity; the nested Factory builds one per instance.
 */
public interface StageAdminActivitySubcomponent extends AndroidInjector<StageAdminActivity> {
  interface Factory extends AndroidInjector.Factory<StageAdminActivity> {
  }
}
