package com.norverex.android.di;

import com.norverex.android.NorverexApplication;
import com.norverex.android.base.groupevents.GroupEventDatabase;
import com.norverex.android.di.Factory;
import dagger.internal.Preconditions;
import inject.Provider;

/**
 * Supplies the GroupEventDatabase that StorageModule builds from the NorverexApplication.
 */
public final class GroupEventDatabaseFactory implements Factory<GroupEventDatabase> {
    private final StorageModule module;

    private final Provider applicationProvider;

    public GroupEventDatabaseFactory(StorageModule module, Provider<NorverexApplication> applicationProvider) {
        this.module = module;
        this.applicationProvider = applicationProvider;
    }

    public static GroupEventDatabaseFactory create(StorageModule module, Provider applicationProvider) {
        return new GroupEventDatabaseFactory(module, applicationProvider);
    }

    public static GroupEventDatabase provideGroupEventDatabase(StorageModule instance, NorverexApplication application) {
        return Preconditions.f(instance.provideGroupEventDatabase(application));
    }

    @Override
    public GroupEventDatabase get() {
        // The application provider is read on every call, so database reuse rests on the module or
        // on scoping.
        return provideGroupEventDatabase(this.module, (NorverexApplication) this.applicationProvider.get());
    }
}
