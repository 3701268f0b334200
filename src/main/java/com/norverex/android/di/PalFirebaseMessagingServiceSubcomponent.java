/*
 * Declares the Dagger injector for PalFirebaseMessagingService and the nested factory Dagger uses
 * to build one per service.
 */
package com.norverex.android.di;

import com.norverex.android.firebase.PalFirebaseMessagingService;

import dagger.android.AndroidInjector;

public abstract interface PalFirebaseMessagingServiceSubcomponent extends AndroidInjector<PalFirebaseMessagingService>
{
  public abstract interface Builder extends AndroidInjector.Factory<PalFirebaseMessagingService>
  {
  }
}
