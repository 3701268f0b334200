/*
 * Declares a dagger.android injector for StorePurchaseCreditActivity, with a Builder that creates
 * one injector per activity.
 */
package com.norverex.android.di;

import com.norverex.android.store.StorePurchaseCreditActivity;
import dagger.android.AndroidInjector;

public interface StorePurchaseCreditActivitySubcomponent extends AndroidInjector<StorePurchaseCreditActivity> {
    interface Builder extends AndroidInjector.Factory<StorePurchaseCreditActivity> {}
}
