/*
 * Builds a GroupEventDatabase from the NorverexApplication returned by its provider. Each get()
 * fetches the application again and calls ApplicationModule again, with no caching in this class.
 */
package com.norverex.android.di;

import com.norverex.android.NorverexApplication;
import com.norverex.android.base.groupevents.GroupEventDatabase;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies the GroupEventDatabase that ApplicationModule builds from the NorverexApplication.
 */
public final class GroupEventDatabaseFactory implements Factory<GroupEventDatabase> {
    private final ApplicationModule module;

    /**
     * This is a raw Provider, and its result is cast to NorverexApplication in get().
     */
    private final Provider applicationProvider;

    public GroupEventDatabaseFactory(ApplicationModule module, Provider<NorverexApplication> applicationProvider) {
        this.module = module;
        this.applicationProvider = applicationProvider;
    }

    public static GroupEventDatabaseFactory create(ApplicationModule module, Provider applicationProvider) {
        return new GroupEventDatabaseFactory(module, applicationProvider);
    }

    /**
     * If the module yields null, checkNotNullFromProvides throws NullPointerException rather than
     * returning the null.
     */
    public static GroupEventDatabase provideGroupEventDatabase(ApplicationModule instance, NorverexApplication application) {
        return Preconditions.checkNotNullFromProvides(instance.provideGroupEventDatabase(application));
    }

    @Override
    public GroupEventDatabase get() {
        return provideGroupEventDatabase(this.module, (NorverexApplication) this.applicationProvider.get());
    }
}
