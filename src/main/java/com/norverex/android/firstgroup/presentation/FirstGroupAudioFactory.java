/*
 * Creates a new FirstGroupGuideAudioStageInteractorImpl on each get() by resolving four Providers
 * and passing their values, in constructor order, to newInstance. The constructor or create only
 * stores the Providers; nothing is built or cached until get() is called.
 */
package com.norverex.android.firstgroup.presentation;

import com.norverex.android.base.profiles.storage.GroupAudioRepository;
import com.norverex.android.base.util.CoroutineScopeProvider;
import com.norverex.android.gui.chat.audiostage.AudioStageInternal;

import kotlinx.coroutines.CoroutineDispatcher;

import javax.inject.Provider;

public final class FirstGroupAudioFactory implements dagger.internal.Factory<FirstGroupGuideAudioStageInteractorImpl> {
    private final Provider audioStageProvider;
    private final Provider dispatcherProvider;
    private final Provider profileStorageProvider;
    private final Provider utilProvider;

    /**
     * The GroupAudioRepository provider goes into profileStorageProvider and the
     * CoroutineScopeProvider one into utilProvider; the field names do not follow the types.
     */
    public FirstGroupAudioFactory(Provider<AudioStageInternal> provider, Provider<GroupAudioRepository> provider2, Provider<CoroutineScopeProvider> provider3, Provider<CoroutineDispatcher> provider4) {
        this.audioStageProvider = provider;
        this.profileStorageProvider = provider2;
        this.utilProvider = provider3;
        this.dispatcherProvider = provider4;
    }

    /**
     * Raw Providers are accepted, so a provider of the wrong type shows up only as a
     * ClassCastException in get().
     */
    public static FirstGroupAudioFactory create(Provider provider, Provider provider2, Provider provider3, Provider provider4) {
        return new FirstGroupAudioFactory(provider, provider2, provider3, provider4);
    }

    public static FirstGroupGuideAudioStageInteractorImpl newInstance(AudioStageInternal audioStageInternal, GroupAudioRepository groupAudioRepository, CoroutineScopeProvider coroutineScopeProvider, CoroutineDispatcher coroutineDispatcher) {
        return new FirstGroupGuideAudioStageInteractorImpl(audioStageInternal, groupAudioRepository, coroutineScopeProvider, coroutineDispatcher);
    }

    @Override
    public FirstGroupGuideAudioStageInteractorImpl get() {
        // Only one CoroutineDispatcher is passed, so argument order cannot mix up dispatchers
        // here.
        return newInstance((AudioStageInternal) this.audioStageProvider.get(), (GroupAudioRepository) this.profileStorageProvider.get(), (CoroutineScopeProvider) this.utilProvider.get(), (CoroutineDispatcher) this.dispatcherProvider.get());
    }
}
