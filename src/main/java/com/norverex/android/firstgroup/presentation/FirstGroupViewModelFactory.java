/*
 * Builds FirstGroupGuideActivationViewModelImpl instances from six Providers: the constructor or
 * create stores them, and each get() resolves all six anew and forwards the values in constructor
 * order through newInstance. Nothing is cached, so each get() yields a new view model wired to
 * whatever the Providers return at that call.
 */
package com.norverex.android.firstgroup.presentation;

import com.norverex.android.base.profiles.ProfileStateSource;
import com.norverex.android.base.subscriptions.GroupListRepo;
import com.norverex.android.dialogqueue.DialogQueueController;
import com.norverex.android.featureflags.FeatureFlagRepository;

import kotlinx.coroutines.CoroutineDispatcher;

import javax.inject.Provider;

public final class FirstGroupViewModelFactory implements dagger.internal.Factory<FirstGroupGuideActivationViewModelImpl> {
    private final Provider dialogQueueProvider;
    private final Provider featureFlagsProvider;
    private final Provider ioDispatcherProvider;
    private final Provider mainDispatcherProvider;
    private final Provider profilesProvider;
    private final Provider subscriptionsProvider;

    /**
     * subscriptionsProvider holds the GroupListRepo provider, whatever its name suggests.
     */
    public FirstGroupViewModelFactory(Provider<ProfileStateSource> provider, Provider<GroupListRepo> provider2, Provider<CoroutineDispatcher> provider3, Provider<CoroutineDispatcher> provider4, Provider<FeatureFlagRepository> provider5, Provider<DialogQueueController> provider6) {
        this.profilesProvider = provider;
        this.subscriptionsProvider = provider2;
        // provider3 and provider4 are both Provider<CoroutineDispatcher>, so a swap compiles. provider3 goes in as the
        // first CoroutineDispatcher argument and provider4 as the second.
        this.ioDispatcherProvider = provider3;
        this.mainDispatcherProvider = provider4;
        this.featureFlagsProvider = provider5;
        this.dialogQueueProvider = provider6;
    }

    /**
     * Raw Providers pass through unchecked, so a mismatch appears only as a ClassCastException in
     * get().
     */
    public static FirstGroupViewModelFactory create(Provider provider, Provider provider2, Provider provider3, Provider provider4, Provider provider5, Provider provider6) {
        return new FirstGroupViewModelFactory(provider, provider2, provider3, provider4, provider5, provider6);
    }

    /**
     * Can be called directly with all six values when no Providers are involved.
     */
    public static FirstGroupGuideActivationViewModelImpl newInstance(ProfileStateSource profileStateSource, GroupListRepo groupListRepo, CoroutineDispatcher coroutineDispatcher, CoroutineDispatcher coroutineDispatcher2, FeatureFlagRepository featureFlagRepository, DialogQueueController dialogQueueController) {
        return new FirstGroupGuideActivationViewModelImpl(profileStateSource, groupListRepo, coroutineDispatcher, coroutineDispatcher2, featureFlagRepository, dialogQueueController);
    }

    @Override
    public FirstGroupGuideActivationViewModelImpl get() {
        // Resolves the Providers in argument order: profile state, group list, the two
        // dispatchers, feature flags, then dialog queue.
        return newInstance((ProfileStateSource) this.profilesProvider.get(), (GroupListRepo) this.subscriptionsProvider.get(), (CoroutineDispatcher) this.ioDispatcherProvider.get(), (CoroutineDispatcher) this.mainDispatcherProvider.get(), (FeatureFlagRepository) this.featureFlagsProvider.get(), (DialogQueueController) this.dialogQueueProvider.get());
    }
}
