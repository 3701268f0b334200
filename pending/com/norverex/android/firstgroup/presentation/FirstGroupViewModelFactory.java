package com.norverex.android.firstgroup.presentation;

import com.norverex.android.base.profiles.ProfileStateSource;
import com.norverex.android.base.subscriptions.GroupListRepo;
import com.norverex.android.dialogqueue.DialogQueueController;
import com.norverex.android.featureflags.FeatureFlagRepository;

import kotlinx.coroutines.i0_2;

import q8.a_2;

/**
 * Builds FirstGroupGuideActivationViewModelImpl. subscriptionsProvider holds the GroupListRepo.
 */
public final class FirstGroupViewModelFactory implements dagger.internal.Factory<FirstGroupGuideActivationViewModelImpl> {
    private final a_2 dialogQueueProvider;
    private final a_2 featureFlagsProvider;
    private final a_2 ioDispatcherProvider;
    private final a_2 mainDispatcherProvider;
    private final a_2 profilesProvider;
    private final a_2 subscriptionsProvider;

    public FirstGroupViewModelFactory(a_2<ProfileStateSource> provider, a_2<GroupListRepo> provider2, a_2<i0_2> provider3, a_2<i0_2> provider4, a_2<FeatureFlagRepository> provider5, a_2<DialogQueueController> provider6) {
        this.profilesProvider = provider;
        this.subscriptionsProvider = provider2;
        // provider3 and provider4 are both a_2<i0_2>, so a swap compiles. provider3 goes in as the
        // first i0_2 argument and provider4 as the second.
        this.ioDispatcherProvider = provider3;
        this.mainDispatcherProvider = provider4;
        this.featureFlagsProvider = provider5;
        this.dialogQueueProvider = provider6;
    }

    public static FirstGroupViewModelFactory create(a_2 provider, a_2 provider2, a_2 provider3, a_2 provider4, a_2 provider5, a_2 provider6) {
        return new FirstGroupViewModelFactory(provider, provider2, provider3, provider4, provider5, provider6);
    }

    public static FirstGroupGuideActivationViewModelImpl newInstance(ProfileStateSource profileStateSource, GroupListRepo groupListRepo, i0_2 coroutineDispatcher, i0_2 coroutineDispatcher2, FeatureFlagRepository featureFlagRepository, DialogQueueController dialogQueueController) {
        return new FirstGroupGuideActivationViewModelImpl(profileStateSource, groupListRepo, coroutineDispatcher, coroutineDispatcher2, featureFlagRepository, dialogQueueController);
    }

    @Override
    public FirstGroupGuideActivationViewModelImpl get() {
        // Each get() fetches all six values afresh and builds a new view model.
        return newInstance((ProfileStateSource) this.profilesProvider.get(), (GroupListRepo) this.subscriptionsProvider.get(), (i0_2) this.ioDispatcherProvider.get(), (i0_2) this.mainDispatcherProvider.get(), (FeatureFlagRepository) this.featureFlagsProvider.get(), (DialogQueueController) this.dialogQueueProvider.get());
    }
}
