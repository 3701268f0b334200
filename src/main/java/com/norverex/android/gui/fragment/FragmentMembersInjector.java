/*
 * Holds providers for six ProfileEditFragment dependencies and offers static setters that assign a
 * given value directly to a fragment field, with no checks. Setter, provider and field names often
 * differ from the types they carry, so match them by parameter type. setUiUtil and setLoginManager
 * keep the injected type but use different field names, and the other setters map as noted on
 * each.
 */
package com.norverex.android.gui.fragment;

import com.norverex.android.base.login.LoginController;
import com.norverex.android.base.profiles.storage.PresenceProfileStorage;
import com.norverex.android.base.util.AccountStore;
import com.norverex.android.gui.util.AvatarUtil;

import app.analytics.InfoSheetCallbacks;

import profile.SubscriberProfileUpdateCommand;

import javax.inject.Provider;

public final class FragmentMembersInjector {
    private final Provider analyticsProvider;
    private final Provider chatManagerProvider;
    private final Provider loginManagerProvider;
    private final Provider profileStorageProvider;
    private final Provider resourcesProvider;
    private final Provider uiUtilProvider;

    /**
     * The parameter order differs from the field declaration order; the providers are matched by
     * type, not by position.
     */
    public FragmentMembersInjector(Provider<LoginController> loginManagerProvider, Provider<PresenceProfileStorage> profileStorageProvider, Provider<AccountStore> resourcesProvider, Provider<SubscriberProfileUpdateCommand> chatManagerProvider, Provider<InfoSheetCallbacks> analyticsProvider, Provider<AvatarUtil> uiUtilProvider) {
        this.loginManagerProvider = loginManagerProvider;
        this.profileStorageProvider = profileStorageProvider;
        this.resourcesProvider = resourcesProvider;
        this.chatManagerProvider = chatManagerProvider;
        this.analyticsProvider = analyticsProvider;
        this.uiUtilProvider = uiUtilProvider;
    }

    public static void setUiUtil(ProfileEditFragment instance, AvatarUtil avatarUtil) {
        instance.avatarHelper = avatarUtil;
    }

    /**
     * An AccountStore goes into the field dataManager.
     */
    public static void setResources(ProfileEditFragment instance, AccountStore accountStore) {
        instance.dataManager = accountStore;
    }

    /**
     * An InfoSheetCallbacks goes into the field uploadProgressListener.
     */
    public static void setAnalytics(ProfileEditFragment instance, InfoSheetCallbacks infoSheetCallbacks) {
        instance.uploadProgressListener = infoSheetCallbacks;
    }

    public static void setLoginManager(ProfileEditFragment instance, LoginController loginController) {
        instance.loginSession = loginController;
    }

    /**
     * A SubscriberProfileUpdateCommand goes into the field profileUpdateService.
     */
    public static void setChatManager(ProfileEditFragment instance, SubscriberProfileUpdateCommand subscriberProfileUpdateCommand) {
        instance.profileUpdateService = subscriberProfileUpdateCommand;
    }

    public static void setProfileStorage(ProfileEditFragment instance, PresenceProfileStorage presenceProfileStorage) {
        instance.profileStorage = presenceProfileStorage;
    }
}
