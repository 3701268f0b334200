package com.norverex.android.gui.widget.chatswitchprofile;

import com.norverex.android.NorverexApplication;
import com.norverex.android.base.model.charm.storage.CharmRepo;
import com.norverex.android.base.profiles.ProfileStateSource;

import dagger.internal.e_2;

/**
 * Each get() builds a new view model from the three providers as they are at that moment.
 */
public final class ChatSwitchProfileFactory implements e_2<ChatSwitchProfileViewModelImpl> {
    private final q8.a_2 applicationProvider;

    private final q8.a_2 profileStateSourceProvider;

    private final q8.a_2 charmRepoProvider;

    public ChatSwitchProfileFactory(q8.a_2<NorverexApplication> applicationProvider, q8.a_2<ProfileStateSource> profileStateSourceProvider, q8.a_2<CharmRepo> charmRepoProvider) {
        this.applicationProvider = applicationProvider;
        this.profileStateSourceProvider = profileStateSourceProvider;
        this.charmRepoProvider = charmRepoProvider;
    }

    public static ChatSwitchProfileFactory create(q8.a_2 applicationProvider, q8.a_2 profileStateSourceProvider, q8.a_2 charmRepoProvider) {
        return new ChatSwitchProfileFactory(applicationProvider, profileStateSourceProvider, charmRepoProvider);
    }

    /**
     * Arguments go straight to the constructor in this order: application, profile state, charm
     * repository.
     */
    public static ChatSwitchProfileViewModelImpl newInstance(NorverexApplication application,
                                                             ProfileStateSource profileStateSource, CharmRepo charmRepo) {
        return new ChatSwitchProfileViewModelImpl(application, profileStateSource, charmRepo);
    }

    @Override
    public ChatSwitchProfileViewModelImpl get() {
        // The fields are raw, so a provider of the wrong type only fails here with
        // ClassCastException.
        return newInstance((NorverexApplication) applicationProvider.get(), (ProfileStateSource) profileStateSourceProvider.get(), (CharmRepo) charmRepoProvider.get());
    }
}
