/*
 * Dagger injector for FirstGroupGuideActivity; the nested Factory creates one injector for each
 * activity instance.
 */
package com.norverex.android.di;

import com.norverex.android.firstgroup.FirstGroupGuideActivity;
import dagger.android.AndroidInjector;

public interface FirstGroupGuideActivitySubcomponent extends AndroidInjector<FirstGroupGuideActivity> {
  interface Factory extends AndroidInjector.Factory<FirstGroupGuideActivity> {
  }
}
