/*
 * Builds GroupCategoryViewModelImpl instances for Dagger. The seven providers handed to the
 * constructor or to create are kept as raw fields. Each get() call pulls one value from every
 * provider, casts it to its parameter type and passes them all to newInstance, which calls the
 * view-model constructor. The argument order is the same in the constructor, create, newInstance
 * and get, so adding or reordering a dependency means changing all four together.
 */
package com.norverex.android.groupcategory.presentation;

import com.norverex.android.NorverexApplication;
import com.norverex.android.base.groupcategory.GroupCategoryRepo;
import com.norverex.android.base.pages.PageDatabase;
import com.norverex.android.base.profiles.ProfileStateSource;
import com.norverex.android.featureflags.FeatureFlagRepository;

import dagger.internal.Factory;
import javax.inject.Provider;

import profile.SubscriberProfileUpdateCommand;

import kotlinx.coroutines.CoroutineDispatcher;

public final class GroupCategoryViewModelFactory implements Factory<GroupCategoryViewModelImpl> {
    /**
     * The fields use the raw Provider type, which is why get() casts each result; a provider of
     * the wrong type fails with ClassCastException only when get() runs.
     */
    private final Provider applicationProvider;
    private final Provider groupCategoryProvider;
    private final Provider featureFlagsProvider;
    private final Provider pageDatabaseProvider;
    /**
     * As the constructor types show, this field supplies the SubscriberProfileUpdateCommand, and
     * coroutineScopeProvider supplies a CoroutineDispatcher.
     */
    private final Provider networkProvider;
    private final Provider profileProvider;
    private final Provider coroutineScopeProvider;

    public GroupCategoryViewModelFactory(
            Provider<NorverexApplication> applicationProvider,
            Provider<GroupCategoryRepo> groupCategoryProvider,
            Provider<FeatureFlagRepository> featureFlagsProvider,
            Provider<PageDatabase> pageDatabaseProvider,
            Provider<SubscriberProfileUpdateCommand> networkProvider,
            Provider<ProfileStateSource> profileProvider,
            Provider<CoroutineDispatcher> coroutineScopeProvider) {
        this.applicationProvider = applicationProvider;
        this.groupCategoryProvider = groupCategoryProvider;
        this.featureFlagsProvider = featureFlagsProvider;
        this.pageDatabaseProvider = pageDatabaseProvider;
        this.networkProvider = networkProvider;
        this.profileProvider = profileProvider;
        this.coroutineScopeProvider = coroutineScopeProvider;
    }

    /**
     * Static entry point taking raw providers; it only forwards them to the constructor, so the
     * same casts in get() decide whether their types fit.
     */
    public static GroupCategoryViewModelFactory create(
            Provider applicationProvider,
            Provider groupCategoryProvider,
            Provider featureFlagsProvider,
            Provider pageDatabaseProvider,
            Provider networkProvider,
            Provider profileProvider,
            Provider coroutineScopeProvider) {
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
     * Builds a new view model on each call; nothing here caches it.
     */
    public static GroupCategoryViewModelImpl newInstance(
            NorverexApplication application,
            GroupCategoryRepo groupCategoryRepo,
            FeatureFlagRepository featureFlagRepository,
            PageDatabase pageDatabase,
            SubscriberProfileUpdateCommand subscriberProfileUpdateCommand,
            ProfileStateSource profileStateSource,
            CoroutineDispatcher coroutineDispatcher) {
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
        // Each provider is asked once per call, in constructor order, so whether a dependency is
        // shared or new depends on how that provider was bound.
        return newInstance(
                (NorverexApplication) applicationProvider.get(),
                (GroupCategoryRepo) groupCategoryProvider.get(),
                (FeatureFlagRepository) featureFlagsProvider.get(),
                (PageDatabase) pageDatabaseProvider.get(),
                (SubscriberProfileUpdateCommand) networkProvider.get(),
                (ProfileStateSource) profileProvider.get(),
                (CoroutineDispatcher) coroutineScopeProvider.get());
    }
}
