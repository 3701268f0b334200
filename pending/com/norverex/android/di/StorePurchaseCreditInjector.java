package com.norverex.android.di;

import com.norverex.android.store.StorePurchaseCreditActivity;
import dagger.android.b_2;

/**
 * Typed to an activity, StorePurchaseCreditActivity; Builder names the same class.
 */
public interface StorePurchaseCreditInjector extends b_2<StorePurchaseCreditActivity> {
    interface Builder extends b_2.b_3<StorePurchaseCreditActivity> {}
}
