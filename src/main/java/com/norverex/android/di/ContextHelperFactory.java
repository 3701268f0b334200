/*
 * Builds a FileStore from a Context by calling AppModule.provideFileStore. The Context comes from
 * the provider again on every get(), and nothing is cached here.
 */
package com.norverex.android.di;

import android.content.Context;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import deviceinfo.FileStore;
import javax.inject.Provider;

/**
 * Supplies the FileStore that AppModule.provideFileStore builds from the given Context.
 */
public final class ContextHelperFactory implements Factory<FileStore> {
    private final AppModule module;

    /**
     * This is a raw Provider, and its result is cast to android.content.Context in get().
     */
    private final Provider contextProvider;

    public ContextHelperFactory(AppModule module, Provider<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    public static ContextHelperFactory create(AppModule module, Provider contextProvider) {
        return new ContextHelperFactory(module, contextProvider);
    }

    /**
     * Static form that callers can use with a module and a Context already in hand. A null
     * FileStore from the module raises NullPointerException.
     */
    public static FileStore provideContextHelper(AppModule instance, Context context) {
        return Preconditions.checkNotNullFromProvides(instance.provideFileStore(context));
    }

    @Override
    public FileStore get() {
        return provideContextHelper(this.module, (Context) this.contextProvider.get());
    }
}
