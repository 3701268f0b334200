/*
 * Declares the Dagger injector that fills ActivitySearch fields, with a nested factory interface
 * for building one.
 */
package com.norverex.android.di;

import com.norverex.android.gui.search.activity.ActivitySearch;

import dagger.android.AndroidInjector;

public abstract interface ActivitySearchSubcomponent extends AndroidInjector<ActivitySearch>
{
  public abstract interface Builder extends AndroidInjector.Factory<ActivitySearch>
  {
  }
}
