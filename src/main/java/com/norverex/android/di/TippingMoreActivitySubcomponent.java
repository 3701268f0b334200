/*
 * Dagger Android injector and nested factory interface for TippingMoreActivity; the factory's
 * create takes the activity.
 */
package com.norverex.android.di;

import com.norverex.android.tipping.TippingMoreActivity;
import dagger.android.AndroidInjector;

public interface TippingMoreActivitySubcomponent extends AndroidInjector<TippingMoreActivity> {
    interface TippingMoreActivitySubcomponentBuilder extends AndroidInjector.Factory<TippingMoreActivity> {
    }
}
