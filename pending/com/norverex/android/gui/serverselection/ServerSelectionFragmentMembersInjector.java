package com.norverex.android.gui.serverselection;

import androidx.lifecycle.ViewModelProvider;

import com.norverex.android.NorverexApplication;
import com.norverex.android.gui.serverselection.model.ServerSelection;
import com.norverex.android.service.NorverexEnvironment;

import q8.a_2;

/**
 * Despite its name, this sets fields on ServerSelectionDialog. ServerSelectionMembersInjector
 * takes the same four dependencies but targets ServerSelectionFragment, so a change to one does
 * not reach the other.
 */
@SuppressWarnings({
        "unchecked",
        "rawtypes",
        "KotlinInternal",
        "KotlinInternalInJava"
})
public final class ServerSelectionFragmentMembersInjector {
    private final a_2<NorverexApplication> applicationProvider;

    private final a_2<NorverexEnvironment> serviceProvider;

    private final a_2<ServerSelection> modelProvider;

    private final a_2<ViewModelProvider.Factory> viewModelFactoryProvider;

    public ServerSelectionFragmentMembersInjector(a_2<NorverexApplication> applicationProvider,
            a_2<NorverexEnvironment> serviceProvider,
            a_2<ServerSelection> modelProvider,
            a_2<ViewModelProvider.Factory> viewModelFactoryProvider) {
        this.applicationProvider = applicationProvider;
        this.serviceProvider = serviceProvider;
        this.modelProvider = modelProvider;
        this.viewModelFactoryProvider = viewModelFactoryProvider;
    }

    // Each static method assigns one field with no null check, so the target fields must stay
    // visible to this package.
    public static void injectApplication(ServerSelectionDialog instance,
            NorverexApplication application) {
        instance.application = application;
    }

    // The name follows serviceProvider, but the value goes into norverexEnvironment.
    public static void injectService(ServerSelectionDialog instance,
            NorverexEnvironment norverexEnvironment) {
        instance.norverexEnvironment = norverexEnvironment;
    }

    public static void injectModel(ServerSelectionDialog instance, ServerSelection serverSelection) {
        instance.serverSelection = serverSelection;
    }

    public static void injectViewModelFactory(ServerSelectionDialog instance,
            ViewModelProvider.Factory viewModelFactory) {
        instance.viewModelFactory = viewModelFactory;
    }
}
