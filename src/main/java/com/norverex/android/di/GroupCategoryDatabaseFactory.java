/*
 * Builds the GroupCategoryDatabase by passing the NorverexApplication from its provider to
 * ApplicationModule. Each get() fetches the application again and calls the module again. Whether
 * one database is shared is decided outside this factory.
 */
package com.norverex.android.di;

import com.norverex.android.NorverexApplication;
import com.norverex.android.base.groupcategory.storage.GroupCategoryDatabase;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies the group category database. ApplicationModule builds it from the NorverexApplication, not
 * from a plain Context.
 */
public final class GroupCategoryDatabaseFactory implements Factory<GroupCategoryDatabase> {
    private final ApplicationModule module;

    /**
     * This is a raw Provider. get() casts its result to NorverexApplication, so a provider that
     * only supplies a plain Context fails there with ClassCastException.
     */
    private final Provider applicationProvider;

    public GroupCategoryDatabaseFactory(ApplicationModule module, Provider<NorverexApplication> applicationProvider) {
        this.module = module;
        this.applicationProvider = applicationProvider;
    }

    public static GroupCategoryDatabaseFactory create(ApplicationModule module, Provider applicationProvider) {
        return new GroupCategoryDatabaseFactory(module, applicationProvider);
    }

    /**
     * A null database from the module raises NullPointerException through
     * checkNotNullFromProvides.
     */
    public static GroupCategoryDatabase provideGroupCategoryDatabase(ApplicationModule instance, NorverexApplication application) {
        return Preconditions.checkNotNullFromProvides(instance.provideGroupCategoryDatabase(application));
    }

    @Override
    public GroupCategoryDatabase get() {
        // The application is fetched again on every call and is not stored in this factory.
        return provideGroupCategoryDatabase(this.module, (NorverexApplication) this.applicationProvider.get());
    }
}
