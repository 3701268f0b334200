package com.norverex.android.groupcategory.presentation;

import com.norverex.android.NorverexApplication;
import com.norverex.android.base.groupcategory.GroupCategoryRepo;
import com.norverex.android.base.pages.PageDatabase;
import com.norverex.android.base.profiles.ProfileStateSource;
import com.norverex.android.featureflags.FeatureFlagRepository;

import dagger.internal.Factory;

import commands.SubscriberProfileUpdateCommand;

import kotlinx.coroutines.i0_2;

/**
 * Produces a new GroupCategoryViewModelImpl on every get(); nothing is cached in this class.
 */
public final class GroupCategoryViewModelFactory implements Factory<GroupCategoryViewModelImpl> {
    private final q8.a_2 applicationProvider;
    private final q8.a_2 groupCategoryProvider;
    private final q8.a_2 featureFlagsProvider;
    private final q8.a_2 pageDatabaseProvider;
    private final q8.a_2 networkProvider;
    private final q8.a_2 profileProvider;
    private final q8.a_2 coroutineScopeProvider;

    public GroupCategoryViewModelFactory(
            q8.a_2<NorverexApplication> applicationProvider,
            q8.a_2<GroupCategoryRepo> groupCategoryProvider,
            q8.a_2<FeatureFlagRepository> featureFlagsProvider,
            q8.a_2<PageDatabase> pageDatabaseProvider,
            q8.a_2<SubscriberProfileUpdateCommand> networkProvider,
            q8.a_2<ProfileStateSource> profileProvider,
            q8.a_2<i0_2> coroutineScopeProvider) {
        this.applicationProvider = applicationProvider;
        this.groupCategoryProvider = groupCategoryProvider;
        this.featureFlagsProvider = featureFlagsProvider;
        this.pageDatabaseProvider = pageDatabaseProvider;
        this.networkProvider = networkProvider;
        this.profileProvider = profileProvider;
        this.coroutineScopeProvider = coroutineScopeProvider;
    }

    /**
     * The parameters are raw, so the compiler cannot catch a swapped argument. The mistake only
     * shows up when get() casts the values.
     */
    public static GroupCategoryViewModelFactory create(
            q8.a_2 applicationProvider,
            q8.a_2 groupCategoryProvider,
            q8.a_2 featureFlagsProvider,
            q8.a_2 pageDatabaseProvider,
            q8.a_2 networkProvider,
            q8.a_2 profileProvider,
            q8.a_2 coroutineScopeProvider) {
        return new GroupCategoryViewModelFactory(
                applicationProvider,
                groupCategoryProvider,
                featureFlagsProvider,
                pageDatabaseProvider,
                networkProvider,
                profileProvider,
                coroutineScopeProvider);
    }

    /**
     * Builds the view model directly from the given objects without using the stored fields. The
     * argument order must match the GroupCategoryViewModelImpl constructor.
     */
    public static GroupCategoryViewModelImpl newInstance(
            NorverexApplication application,
            GroupCategoryRepo groupCategoryRepo,
            FeatureFlagRepository featureFlagRepository,
            PageDatabase pageDatabase,
            SubscriberProfileUpdateCommand subscriberProfileUpdateCommand,
            ProfileStateSource profileStateSource,
            i0_2 coroutineDispatcher) {
        return new GroupCategoryViewModelImpl(
                application,
                groupCategoryRepo,
                featureFlagRepository,
                pageDatabase,
                subscriberProfileUpdateCommand,
                profileStateSource,
                coroutineDispatcher);
    }

    @Override
    public GroupCategoryViewModelImpl get() {
        // Calls get() on all seven fields in constructor order and casts each result. Because the
        // fields are untyped, a field holding the wrong kind of object only fails here, with a
        // ClassCastException.
        return newInstance(
                (NorverexApplication) applicationProvider.get(),
                (GroupCategoryRepo) groupCategoryProvider.get(),
                (FeatureFlagRepository) featureFlagsProvider.get(),
                (PageDatabase) pageDatabaseProvider.get(),
                (SubscriberProfileUpdateCommand) networkProvider.get(),
                (ProfileStateSource) profileProvider.get(),
                (i0_2) coroutineScopeProvider.get());
    }
}
