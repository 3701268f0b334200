/*
 * Builds a PagesFlattenedElementRepo by passing a PageCacheStore from its provider to
 * ApplicationModule.providePageRepository. Each get() fetches the store and calls the module
 * again.
 */
package com.norverex.android.di;

import com.norverex.android.base.pages.PageCacheStore;
import com.norverex.android.base.pages.PagesFlattenedElementRepo;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies a PagesFlattenedElementRepo that ApplicationModule.providePageRepository builds over a
 * PageCacheStore.
 */
public final class PageControllerFactory implements Factory<PagesFlattenedElementRepo> {
    private final ApplicationModule module;

    /**
     * This is a raw Provider, and its result is cast to PageCacheStore in get().
     */
    private final Provider pagesProvider;

    public PageControllerFactory(ApplicationModule module, Provider<PageCacheStore> pagesProvider) {
        this.module = module;
        this.pagesProvider = pagesProvider;
    }

    public static PageControllerFactory create(ApplicationModule module, Provider pagesProvider) {
        return new PageControllerFactory(module, pagesProvider);
    }

    /**
     * The static name says PageController, but it delegates to providePageRepository. A null
     * return throws NullPointerException.
     */
    public static PagesFlattenedElementRepo providePageController(ApplicationModule instance, PageCacheStore pages) {
        return Preconditions.checkNotNullFromProvides(instance.providePageRepository(pages));
    }

    @Override
    public PagesFlattenedElementRepo get() {
        return providePageController(this.module, (PageCacheStore) this.pagesProvider.get());
    }
}
