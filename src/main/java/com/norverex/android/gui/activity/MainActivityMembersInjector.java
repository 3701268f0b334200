/*
 * Keeps thirteen providers matching ActivityMain's dependencies and exposes thirteen static
 * methods, each assigning one resolved value to one ActivityMain field. The methods are
 * independent of each other, so their order does not matter, but each field stays at its default
 * until its method runs. Many field names differ from the parameter and method names. The comments
 * on each method give the field actually written, which is what to search for when tracing a
 * dependency inside the activity.
 */
package com.norverex.android.gui.activity;

import androidx.lifecycle.ViewModelProvider;

import com.norverex.android.base.connection.ServerEventController;
import com.norverex.android.base.login.LoginController;
import com.norverex.android.base.model.message.UnreadCountersRepo;
import com.norverex.android.base.profiles.ProfileStateSource;
import com.norverex.android.base.subscriptions.GroupListRepo;
import com.norverex.android.dialogqueue.DialogQueueController;
import com.norverex.android.gui.dialog.UmbDialogs;
import com.norverex.android.gui.fragment.creditpurchase.BillingLifecycle;
import com.norverex.android.service.NorverexEnvironment;
import com.norverex.android.util.DeepLinkRouter;
import com.norverex.core.controller.group.GroupService;

import javax.inject.Provider;

public final class MainActivityMembersInjector {

    private final Provider<ViewModelProvider.Factory> viewModelFactory;

    private final Provider<NorverexEnvironment> serviceManager;
    private final Provider<LoginController> loginManager;
    /**
     * The factory type that ActivityComponentFactoryImpl implements, which builds one bottom
     * navigation binder per activity and view model.
     */
    private final Provider<BottomNavigationUnreadBinder.Factory> activityComponentFactory;
    private final Provider<DeepLinkRouter> utilHelper;
    private final Provider<GroupListRepo> subscriptionManager;
    private final Provider<GroupService> groupController;
    private final Provider<ProfileStateSource> profileManager;
    private final Provider<UnreadCountersRepo> messageManager;
    private final Provider<BillingLifecycle> creditPurchaseHelper;
    private final Provider<ServerEventController> connectionManager;
    private final Provider<UmbDialogs> dialogManager;
    private final Provider<DialogQueueController> dialogQueue;

    public MainActivityMembersInjector(Provider<ViewModelProvider.Factory> viewModelFactory, Provider<NorverexEnvironment> serviceManager, Provider<LoginController> loginManager, Provider<BottomNavigationUnreadBinder.Factory> activityComponentFactory, Provider<DeepLinkRouter> utilHelper, Provider<GroupListRepo> subscriptionManager, Provider<GroupService> groupController, Provider<ProfileStateSource> profileManager, Provider<UnreadCountersRepo> messageManager, Provider<BillingLifecycle> creditPurchaseHelper, Provider<ServerEventController> connectionManager, Provider<UmbDialogs> dialogManager, Provider<DialogQueueController> dialogQueue) {
        this.viewModelFactory = viewModelFactory;

        this.serviceManager = serviceManager;
        this.loginManager = loginManager;
        this.activityComponentFactory = activityComponentFactory;
        this.utilHelper = utilHelper;
        this.subscriptionManager = subscriptionManager;
        this.groupController = groupController;
        this.profileManager = profileManager;
        this.messageManager = messageManager;
        this.creditPurchaseHelper = creditPurchaseHelper;
        this.connectionManager = connectionManager;
        this.dialogManager = dialogManager;
        this.dialogQueue = dialogQueue;
    }

    /**
     * Stored under the same name; no other method here touches it.
     */
    public static void injectViewModelFactory(ActivityMain instance, ViewModelProvider.Factory viewModelFactory) {
        instance.viewModelFactory = viewModelFactory;
    }

    /**
     * The BillingLifecycle ends up in the field creditPurchaseCallback.
     */
    public static void injectCreditPurchaseHelper(ActivityMain instance, BillingLifecycle creditPurchaseHelper) {
        instance.creditPurchaseCallback = creditPurchaseHelper;
    }

    /**
     * The DialogQueueController is written into the field tabSelector, not a field named
     * dialogQueue.
     */
    public static void injectDialogQueue(ActivityMain instance, DialogQueueController dialogQueue) {
        instance.tabSelector = dialogQueue;
    }

    /**
     * Same-named field; plain assignment with no null check.
     */
    public static void injectConnectionManager(ActivityMain instance, ServerEventController connectionManager) {
        instance.connectionManager = connectionManager;
    }

    /**
     * The UmbDialogs instance lands in the field mainNavigator.
     */
    public static void injectDialogManager(ActivityMain instance, UmbDialogs dialogManager) {
        instance.mainNavigator = dialogManager;
    }

    /**
     * Same-named field on ActivityMain.
     */
    public static void injectGroupController(ActivityMain instance, GroupService groupController) {
        instance.groupController = groupController;
    }

    /**
     * Same-named field; holds the GroupListRepo.
     */
    public static void injectSubscriptionManager(ActivityMain instance, GroupListRepo subscriptionManager) {
        instance.subscriptionManager = subscriptionManager;
    }

    /**
     * The ProfileStateSource is stored as profileRepository.
     */
    public static void injectProfileManager(ActivityMain instance, ProfileStateSource profileManager) {
        instance.profileRepository = profileManager;
    }

    /**
     * The UnreadCountersRepo is stored as messageStore.
     */
    public static void injectMessageManager(ActivityMain instance, UnreadCountersRepo messageManager) {
        instance.messageStore = messageManager;
    }

    /**
     * The DeepLinkRouter is stored as linkHandler.
     */
    public static void injectUtilHelper(ActivityMain instance, DeepLinkRouter utilHelper) {
        instance.linkHandler = utilHelper;
    }

    /**
     * The binder factory is stored as drawerFactory; the activity creates its bottom navigation
     * binder through this field.
     */
    public static void injectActivityComponentFactory(ActivityMain instance, BottomNavigationUnreadBinder.Factory activityComponentFactory) {
        instance.drawerFactory = activityComponentFactory;
    }

    /**
     * Same-named field; holds the LoginController.
     */
    public static void injectLoginManager(ActivityMain instance, LoginController loginManager) {
        instance.loginManager = loginManager;
    }

    /**
     * NorverexEnvironment is stored as appService.
     */
    public static void injectServiceManager(ActivityMain instance, NorverexEnvironment serviceManager) {
        instance.appService = serviceManager;
    }
}
