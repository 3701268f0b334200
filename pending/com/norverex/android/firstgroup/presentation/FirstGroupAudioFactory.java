package com.norverex.android.firstgroup.presentation;

import com.norverex.android.base.profiles.storage.GroupAudioRepository;
import com.norverex.android.base.util.CoroutineScopeProvider;
import com.norverex.android.gui.chat.audiostage.AudioStageInternal;

import kotlinx.coroutines.i0_2;

import q8.a_2;

/**
 * Builds FirstGroupGuideAudioStageInteractorImpl. profileStorageProvider holds the
 * GroupAudioRepository and utilProvider the CoroutineScopeProvider.
 */
public final class FirstGroupAudioFactory implements dagger.internal.Factory<FirstGroupGuideAudioStageInteractorImpl> {
    private final a_2 audioStageProvider;
    private final a_2 dispatcherProvider;
    private final a_2 profileStorageProvider;
    private final a_2 utilProvider;

    public FirstGroupAudioFactory(a_2<AudioStageInternal> provider, a_2<GroupAudioRepository> provider2, a_2<CoroutineScopeProvider> provider3, a_2<i0_2> provider4) {
        this.audioStageProvider = provider;
        this.profileStorageProvider = provider2;
        this.utilProvider = provider3;
        this.dispatcherProvider = provider4;
    }

    public static FirstGroupAudioFactory create(a_2 provider, a_2 provider2, a_2 provider3, a_2 provider4) {
        return new FirstGroupAudioFactory(provider, provider2, provider3, provider4);
    }

    /**
     * Argument order must match the interactor's constructor.
     */
    public static FirstGroupGuideAudioStageInteractorImpl newInstance(AudioStageInternal audioStageInternal, GroupAudioRepository groupAudioRepository, CoroutineScopeProvider coroutineScopeProvider, i0_2 coroutineDispatcher) {
        return new FirstGroupGuideAudioStageInteractorImpl(audioStageInternal, groupAudioRepository, coroutineScopeProvider, coroutineDispatcher);
    }

    @Override
    public FirstGroupGuideAudioStageInteractorImpl get() {
        // A new interactor is built on every get(), from values read at that moment.
        return newInstance((AudioStageInternal) this.audioStageProvider.get(), (GroupAudioRepository) this.profileStorageProvider.get(), (CoroutineScopeProvider) this.utilProvider.get(), (i0_2) this.dispatcherProvider.get());
    }
}
