package com.norverex.android.di;

import android.content.Context;
import com.norverex.android.di.Factory;
import dagger.internal.Preconditions;
import inject.Provider;
import services.FileStore;

/**
 * Supplies the FileStore that ServiceModule.provideFileStore builds from the given Context.
 */
public final class ContextHelperFactory implements Factory<FileStore> {
    private final ServiceModule module;

    private final Provider contextProvider;

    public ContextHelperFactory(ServiceModule module, Provider<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    public static ContextHelperFactory create(ServiceModule module, Provider contextProvider) {
        return new ContextHelperFactory(module, contextProvider);
    }

    public static FileStore provideContextHelper(ServiceModule instance, Context context) {
        return Preconditions.f(instance.provideFileStore(context));
    }

    @Override
    public FileStore get() {
        // A Context is requested on each get(), and no result is kept.
        return provideContextHelper(this.module, (Context) this.contextProvider.get());
    }
}
