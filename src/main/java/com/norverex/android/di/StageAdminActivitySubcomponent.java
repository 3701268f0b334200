package com.norverex.android.di;

import com.norverex.android.audiostageadminpanel.ui.StageAdminActivity;
import dagger.android.AndroidInjector;

/**
 * Dagger injector for StageAdminActivity; the nested Builder builds one per instance.
 */
public interface StageAdminActivitySubcomponent extends AndroidInjector<StageAdminActivity> {
  interface Builder extends AndroidInjector.Factory<StageAdminActivity> {
  }
}
