/*
 * Builds BroadcastBarHandlerViewModel around a StageSessionOwner. The provider is stored at
 * construction and resolved inside each get(). Its value goes to newInstance, which constructs a
 * new view model every time.
 */
package com.norverex.android.gui.chat;

import com.norverex.android.gui.chat.audiostage.StageSessionOwner;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ChatHelperFactory implements Factory<BroadcastBarHandlerViewModel> {
    private final Provider<StageSessionOwner> audioStage;

    public ChatHelperFactory(Provider<StageSessionOwner> audioStage) {
        this.audioStage = audioStage;
    }

    public static ChatHelperFactory create(Provider<StageSessionOwner> audioStage) {
        return new ChatHelperFactory(audioStage);
    }

    /**
     * Lets a caller that already holds a StageSessionOwner skip the provider.
     */
    public static BroadcastBarHandlerViewModel newInstance(StageSessionOwner audioStage) {
        return new BroadcastBarHandlerViewModel(audioStage);
    }

    @Override
    public BroadcastBarHandlerViewModel get() {
        return newInstance(audioStage.get());
    }
}
