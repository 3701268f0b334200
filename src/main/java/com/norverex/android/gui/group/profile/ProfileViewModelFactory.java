/*
 * Builds a JoinGroupViewModelImpl from eight dependencies, each pulled from its own Provider. The
 * constructor takes typed providers and keeps them in raw fields. get() resolves all eight in one
 * pass, casts each to its type and hands them to newInstance, which calls the view model
 * constructor with the same argument order. Because create() accepts raw providers, a provider
 * passed in the wrong slot is only caught by the cast in get().
 */
package com.norverex.android.gui.group.profile;

import android.app.Application;

import com.norverex.android.base.profiles.ProfileStateSource;
import com.norverex.android.base.profiles.storage.GroupRepo;
import com.norverex.android.base.subscriptions.GroupListRepo;
import com.norverex.android.gui.chat.StringResolver;
import com.norverex.core.controller.group.GroupService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ProfileViewModelFactory implements Factory<JoinGroupViewModelImpl> {
    private final Provider applicationProvider;

    private final Provider storageProvider;

    private final Provider profilesProvider;

    /**
     * Despite its name this holds the StringResolver provider, as shown by the cast in get();
     * sessionHelperProvider holds the AmLegitMemberInteractor and cacheProvider the
     * BecameMemberInteractor.
     */
    private final Provider chatProvider;

    private final Provider groupControllerProvider;

    private final Provider subscriptionsProvider;

    private final Provider sessionHelperProvider;

    private final Provider cacheProvider;

    public ProfileViewModelFactory(Provider<Application> provider, Provider<GroupRepo> provider2, Provider<ProfileStateSource> provider3, Provider<StringResolver> provider4, Provider<GroupService> provider5, Provider<GroupListRepo> provider6, Provider<AmLegitMemberInteractor> provider7, Provider<BecameMemberInteractor> provider8) {
        this.applicationProvider = provider;
        this.storageProvider = provider2;
        this.profilesProvider = provider3;
        this.chatProvider = provider4;
        this.groupControllerProvider = provider5;
        this.subscriptionsProvider = provider6;
        this.sessionHelperProvider = provider7;
        this.cacheProvider = provider8;
    }

    public static ProfileViewModelFactory create(Provider provider, Provider provider2, Provider provider3, Provider provider4, Provider provider5, Provider provider6, Provider provider7, Provider provider8) {
        return new ProfileViewModelFactory(provider, provider2, provider3, provider4, provider5, provider6, provider7, provider8);
    }

    /**
     * Parameter names here do not match their types: profileFlowTransformer is the
     * AmLegitMemberInteractor and amLegitMemberInteractor is the BecameMemberInteractor, so go by
     * position and type when calling.
     */
    public static JoinGroupViewModelImpl newInstance(Application application, GroupRepo groupRepo, ProfileStateSource profileStateSource, StringResolver stringResolver, GroupService groupService, GroupListRepo groupListRepo, AmLegitMemberInteractor profileFlowTransformer, BecameMemberInteractor amLegitMemberInteractor) {
        return new JoinGroupViewModelImpl(application, groupRepo, profileStateSource, stringResolver, groupService, groupListRepo, profileFlowTransformer, amLegitMemberInteractor);
    }

    @Override // inject.Provider
    public JoinGroupViewModelImpl get() {
        // Each call asks every provider for a value and constructs a fresh view model; whether the
        // dependencies themselves are shared between view models depends on what each provider
        // returns.
        return newInstance((Application) this.applicationProvider.get(), (GroupRepo) this.storageProvider.get(), (ProfileStateSource) this.profilesProvider.get(), (StringResolver) this.chatProvider.get(), (GroupService) this.groupControllerProvider.get(), (GroupListRepo) this.subscriptionsProvider.get(), (AmLegitMemberInteractor) this.sessionHelperProvider.get(), (BecameMemberInteractor) this.cacheProvider.get());
    }
}
