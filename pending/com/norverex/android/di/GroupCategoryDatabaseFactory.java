package com.norverex.android.di;

import com.norverex.android.NorverexApplication;
import com.norverex.android.base.groupcategory.storage.GroupCategoryDatabase;
import com.norverex.android.di.Factory;
import dagger.internal.Preconditions;
import inject.Provider;

/**
 * Supplies the group category database. StorageModule builds it from the NorverexApplication, not
 * from a plain Context.
 */
public final class GroupCategoryDatabaseFactory implements Factory<GroupCategoryDatabase> {
    private final StorageModule module;

    private final Provider applicationProvider;

    public GroupCategoryDatabaseFactory(StorageModule module, Provider<NorverexApplication> applicationProvider) {
        this.module = module;
        this.applicationProvider = applicationProvider;
    }

    public static GroupCategoryDatabaseFactory create(StorageModule module, Provider applicationProvider) {
        return new GroupCategoryDatabaseFactory(module, applicationProvider);
    }

    public static GroupCategoryDatabase provideGroupCategoryDatabase(StorageModule instance, NorverexApplication application) {
        return Preconditions.f(instance.provideGroupCategoryDatabase(application));
    }

    @Override
    public GroupCategoryDatabase get() {
        // Each get() calls the module again. Whether that opens a new database depends on the
        // module or on scoping.
        return provideGroupCategoryDatabase(this.module, (NorverexApplication) this.applicationProvider.get());
    }
}
