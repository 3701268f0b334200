package com.norverex.android.audiostageadminpanel.presentation;

import app.analytics.InfoSheetCallbacks;

import com.norverex.android.audiostageadminpanel.presentation.gateway.AudioStageGatewayFactory;
import com.norverex.android.base.profiles.ProfileStateSource;
import com.norverex.android.gui.chat.StringResolver;

import di.InstanceProvider;

import kotlinx.coroutines.m0_2;

/**
 * Holds providers instead of instances, so dependencies are fetched anew on every
 * createPresenter() call.
 */
public final class PresenterCreator {
    private final InstanceProvider gatewayProvider;
    private final InstanceProvider chatControllerProvider;
    private final InstanceProvider profileManagerProvider;
    private final InstanceProvider configProvider;


    public PresenterCreator(InstanceProvider<AudioStageGatewayFactory> gatewayProvider,
            InstanceProvider<StringResolver> chatControllerProvider,
            InstanceProvider<ProfileStateSource> profileManagerProvider,
            InstanceProvider<InfoSheetCallbacks> configProvider) {
        this.gatewayProvider = gatewayProvider;
        this.chatControllerProvider = chatControllerProvider;
        this.profileManagerProvider = profileManagerProvider;
        this.configProvider = configProvider;
    }

    public static PresenterCreator create(InstanceProvider gatewayProvider,
            InstanceProvider chatControllerProvider, InstanceProvider profileManagerProvider,
            InstanceProvider configProvider) {
        return new PresenterCreator(gatewayProvider, chatControllerProvider, profileManagerProvider,
                configProvider);
    }

    /**
     * Argument order must match the AssignSlotWorkflow constructor.
     */
    public static AssignSlotWorkflow newPresenterInstance(
            AudioStageGatewayFactory gatewayFactory, StringResolver chatController,
            ProfileStateSource profileManager, InfoSheetCallbacks config, m0_2 scope) {
        return new AssignSlotWorkflow(gatewayFactory, chatController, profileManager, config, scope);
    }

    /**
     * The scope comes from the caller, not from injection. Because the fields are raw, a provider
     * of the wrong type fails here with ClassCastException, not at construction.
     */
    public AssignSlotWorkflow createPresenter(m0_2 scope) {
        return PresenterCreator.newPresenterInstance((AudioStageGatewayFactory) gatewayProvider.get(),
                (StringResolver) chatControllerProvider.get(),
                (ProfileStateSource) profileManagerProvider.get(),
                (InfoSheetCallbacks) configProvider.get(), scope);
    }
}
