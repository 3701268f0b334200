package com.norverex.android.di;

import com.norverex.android.base.pages.PageCacheStore;
import com.norverex.android.base.pages.PagesFlattenedElementRepo;
import com.norverex.android.di.Factory;
import dagger.internal.Preconditions;
import inject.Provider;

/**
 * Supplies a PagesFlattenedElementRepo that StorageModule.providePageRepository builds over a
 * PageCacheStore.
 */
public final class PageControllerFactory implements Factory<PagesFlattenedElementRepo> {
    private final StorageModule module;

    private final Provider pagesProvider;

    public PageControllerFactory(StorageModule module, Provider<PageCacheStore> pagesProvider) {
        this.module = module;
        this.pagesProvider = pagesProvider;
    }

    public static PageControllerFactory create(StorageModule module, Provider pagesProvider) {
        return new PageControllerFactory(module, pagesProvider);
    }

    public static PagesFlattenedElementRepo providePageController(StorageModule instance, PageCacheStore pages) {
        return Preconditions.f(instance.providePageRepository(pages));
    }

    @Override
    public PagesFlattenedElementRepo get() {
        // The page cache provider is asked on each get(), so the repo shares whatever cache that
        // provider returns.
        return providePageController(this.module, (PageCacheStore) this.pagesProvider.get());
    }
}
