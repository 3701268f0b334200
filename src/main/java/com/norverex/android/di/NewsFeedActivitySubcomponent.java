/*
 * Declares the Dagger injector for NewsFeedActivity, with a nested factory that builds one per
 * activity.
 */
package com.norverex.android.di;

import com.norverex.android.newsfeed.NewsFeedActivity;

import dagger.android.AndroidInjector;

public abstract interface NewsFeedActivitySubcomponent extends AndroidInjector<NewsFeedActivity>
{
  public abstract interface Builder extends AndroidInjector.Factory<NewsFeedActivity>
  {
  }
}
