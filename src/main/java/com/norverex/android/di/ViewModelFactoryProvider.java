/*
 * Dagger factory that creates a new ViewModelFactory on each get. It passes the factory a map from
 * ViewModel class to a provider for that ViewModel, taken from the map provider.
 */
package com.norverex.android.di;

import androidx.lifecycle.ViewModel;

import java.util.Map;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class ViewModelFactoryProvider implements Factory<ViewModelFactory> {
    private final Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> mapProvider;

    public ViewModelFactoryProvider(Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> mapProvider) {
        this.mapProvider = mapProvider;
    }

    public static ViewModelFactoryProvider create(Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> mapProvider) {
        return new ViewModelFactoryProvider(mapProvider);
    }

    public static ViewModelFactory newViewModelFactory(Map<Class<? extends ViewModel>, Provider<ViewModel>> mapProvider) {
        // Constructs directly with no null check, unlike the module-backed factories that use
        // Preconditions.
        return new ViewModelFactory(mapProvider);
    }

    @Override
    public ViewModelFactory get() {
        // The map is fetched on every call, so each ViewModelFactory is built from whatever map
        // the provider returns at that call.
        return newViewModelFactory(mapProvider.get());

    }
}
