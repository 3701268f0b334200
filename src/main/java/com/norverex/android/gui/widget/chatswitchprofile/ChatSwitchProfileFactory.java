/*
 * Dagger factory for ChatSwitchProfileViewModelImpl. It keeps three providers and, on each get(),
 * pulls the application, the profile state source and the charm repository from them. It passes
 * those to the view model constructor, so every call builds a fresh view model and nothing is
 * cached. create() and the public constructor are interchangeable ways to obtain the factory.
 */
package com.norverex.android.gui.widget.chatswitchprofile;

import com.norverex.android.NorverexApplication;
import com.norverex.android.base.model.charm.storage.CharmRepo;
import com.norverex.android.base.profiles.ProfileStateSource;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class ChatSwitchProfileFactory implements Factory<ChatSwitchProfileViewModelImpl> {
    private final Provider applicationProvider;

    private final Provider profileStateSourceProvider;

    private final Provider charmRepoProvider;

    public ChatSwitchProfileFactory(Provider<NorverexApplication> applicationProvider, Provider<ProfileStateSource> profileStateSourceProvider, Provider<CharmRepo> charmRepoProvider) {
        this.applicationProvider = applicationProvider;
        this.profileStateSourceProvider = profileStateSourceProvider;
        this.charmRepoProvider = charmRepoProvider;
    }

    public static ChatSwitchProfileFactory create(Provider applicationProvider, Provider profileStateSourceProvider, Provider charmRepoProvider) {
        return new ChatSwitchProfileFactory(applicationProvider, profileStateSourceProvider, charmRepoProvider);
    }

    /**
     * Lets callers that already hold all three dependencies build the view model directly; get()
     * routes through here, so construction lives in one place.
     */
    public static ChatSwitchProfileViewModelImpl newInstance(NorverexApplication application,
                                                             ProfileStateSource profileStateSource, CharmRepo charmRepo) {
        return new ChatSwitchProfileViewModelImpl(application, profileStateSource, charmRepo);
    }

    @Override
    public ChatSwitchProfileViewModelImpl get() {
        return newInstance((NorverexApplication) applicationProvider.get(), (ProfileStateSource) profileStateSourceProvider.get(), (CharmRepo) charmRepoProvider.get());
    }
}
