/*
 * Builds StageAdminViewModelImpl instances for Dagger from ten injected providers. The constructor
 * only stores the providers. Each get asks every provider for a value, casts it back from the raw
 * Provider type and passes all ten to newInstance, which calls the view-model constructor. Nothing
 * is resolved before get runs, so a missing or failing binding shows up at that call.
 */
package com.norverex.android.audiostageadminpanel.presentation;

import android.app.Application;

import com.norverex.android.audiostageadminpanel.presentation.gateway.AudioRequestSource;
import com.norverex.android.audiostageadminpanel.presentation.gateway.AudioStageAdminPresenter;
import com.norverex.android.audiostageadminpanel.presentation.gateway.AudioStageGatewayFactory;
import com.norverex.android.base.profiles.ProfileStateSource;
import com.norverex.android.base.profiles.storage.GroupRepo;
import com.norverex.android.gui.chat.StringResolver;
import com.norverex.android.gui.util.ExpiringCacheFactory;
import com.norverex.android.gui.util.GlobalToast;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AdminPanelViewModelFactory implements Factory<StageAdminViewModelImpl> {
    /**
     * The raw Provider fields lose their generic types, which is why get casts every value it
     * resolves.
     */
    private final Provider application;
    private final Provider gateway;
    private final Provider gatewayStore;
    private final Provider gatewayRouter;
    private final Provider profileStorage;
    private final Provider chatController;
    private final Provider scopedPresenterFactory;
    private final Provider guiResourceProvider;
    private final Provider guiDialogHelper;
    private final Provider profileManager;

    /**
     * Stores the providers without calling any of them, so building this factory resolves no
     * dependency.
     */
    public AdminPanelViewModelFactory(Provider<Application> application,
            Provider<AudioStageGatewayFactory> gateway,
            Provider<AudioRequestSource> gatewayStore,
            Provider<AudioStageAdminPresenter> gatewayRouter,
            Provider<GroupRepo> profileStorage,
            Provider<StringResolver> chatController,
            Provider<AssignSlotWorkflowFactory> scopedPresenterFactory,
            Provider<ExpiringCacheFactory> guiResourceProvider,
            Provider<GlobalToast> guiDialogHelper,
            Provider<ProfileStateSource> profileManager) {
        this.application = application;
        this.gateway = gateway;
        this.gatewayStore = gatewayStore;
        this.gatewayRouter = gatewayRouter;
        this.profileStorage = profileStorage;
        this.chatController = chatController;
        this.scopedPresenterFactory = scopedPresenterFactory;
        this.guiResourceProvider = guiResourceProvider;
        this.guiDialogHelper = guiDialogHelper;
        this.profileManager = profileManager;
    }

    /**
     * Static counterpart of the constructor, taking raw providers and forwarding them in the same
     * order.
     */
    public static AdminPanelViewModelFactory create(Provider application,
            Provider gateway, Provider gatewayStore, Provider gatewayRouter,
            Provider profileStorage, Provider chatController,
            Provider scopedPresenterFactory, Provider guiResourceProvider,
            Provider guiDialogHelper, Provider profileManager) {
        return new AdminPanelViewModelFactory(application, gateway, gatewayStore, gatewayRouter,
                profileStorage, chatController, scopedPresenterFactory, guiResourceProvider,
                guiDialogHelper, profileManager);
    }

    /**
     * Arguments reach the view-model constructor positionally, so their order here must match that
     * constructor's parameter order exactly.
     */
    public static StageAdminViewModelImpl newInstance(Application application,
            AudioStageGatewayFactory gateway, AudioRequestSource gatewayStore,
            AudioStageAdminPresenter gatewayRouter, GroupRepo profileStorage,
            StringResolver chatController, AssignSlotWorkflowFactory scopedPresenterFactory,
            ExpiringCacheFactory guiResourceProvider, GlobalToast guiDialogHelper,
            ProfileStateSource profileManager) {
        return new StageAdminViewModelImpl(application, gateway, gatewayStore, gatewayRouter,
                profileStorage, chatController, scopedPresenterFactory, guiResourceProvider,
                guiDialogHelper, profileManager);
    }

    /**
     * Builds a new view model on every call; whether the dependencies are shared between calls
     * depends on what each provider returns.
     */
    @Override
    public StageAdminViewModelImpl get() {
        return AdminPanelViewModelFactory.newInstance((Application) application.get(),
                (AudioStageGatewayFactory) gateway.get(),
                (AudioRequestSource) gatewayStore.get(),
                (AudioStageAdminPresenter) gatewayRouter.get(),
                (GroupRepo) profileStorage.get(), (StringResolver) chatController.get(),
                (AssignSlotWorkflowFactory) scopedPresenterFactory.get(),
                (ExpiringCacheFactory) guiResourceProvider.get(), (GlobalToast) guiDialogHelper.get(),
                (ProfileStateSource) profileManager.get());
    }
}
