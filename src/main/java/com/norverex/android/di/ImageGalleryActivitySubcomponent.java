/*
 * Declares the Dagger injector for ImageGalleryActivity and a nested factory creating one per
 * activity instance.
 */
package com.norverex.android.di;

import com.norverex.android.chat.ImageGalleryActivity;

import dagger.android.AndroidInjector;

public abstract interface ImageGalleryActivitySubcomponent extends AndroidInjector<ImageGalleryActivity>
{
  public abstract interface Builder extends AndroidInjector.Factory<ImageGalleryActivity>
  {
  }
}
