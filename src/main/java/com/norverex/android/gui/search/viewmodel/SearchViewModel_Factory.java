/*
 * Dagger factory for FlagViewModel, which needs no dependencies: create() always returns the one
 * shared factory, and each get() builds a new FlagViewModel.
 */
package com.norverex.android.gui.search.viewmodel;

import dagger.internal.Factory;

@SuppressWarnings({
        "unchecked",
        "rawtypes"
})
public final class SearchViewModel_Factory implements Factory<FlagViewModel> {
    public static SearchViewModel_Factory create() {
        return SearchViewModel_Factory.InstanceHolder.INSTANCE;
    }

    public static FlagViewModel newInstance() {
        return new FlagViewModel();
    }

    @Override
    public FlagViewModel get() {
        return newInstance();
    }

    // The JVM initialises this holder only when create() first touches INSTANCE, and only once.
    private static final class InstanceHolder {
        private static final SearchViewModel_Factory INSTANCE = new SearchViewModel_Factory();
    }
}
