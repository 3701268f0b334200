/*
 * Declares the Dagger injector for MultiMediaUploadService and the nested factory Dagger uses to
 * build it per service.
 */
package com.norverex.android.di;

import com.norverex.android.service.MultiMediaUploadService;

import dagger.android.AndroidInjector;

public abstract interface MultiMediaUploadServiceSubcomponent extends AndroidInjector<MultiMediaUploadService>
{
  public abstract interface Builder extends AndroidInjector.Factory<MultiMediaUploadService>
  {
  }
}
