/*
 * Dagger Android injector for StorePurchaseProductActivity; the nested Factory builds one injector
 * for each activity instance.
 */
package com.norverex.android.di;

import com.norverex.android.store.StorePurchaseProductActivity;
import dagger.android.AndroidInjector;

public interface StorePurchaseProductActivityInjector extends AndroidInjector<StorePurchaseProductActivity> {

    public interface Factory extends AndroidInjector.Factory<StorePurchaseProductActivity> {
    }
}
