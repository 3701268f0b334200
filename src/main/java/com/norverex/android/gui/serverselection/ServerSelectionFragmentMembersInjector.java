/*
 * Keeps providers for the application, the NorverexEnvironment, the ServerSelection model and a
 * ViewModelProvider.Factory, and offers static methods that assign each one into a
 * ServerSelectionDialog's fields. The constructor only stores the providers and nothing here reads
 * them, so a caller has to run the static methods itself. Each method touches a different field,
 * so their order does not matter, and each overwrites its field without checking for null.
 */
package com.norverex.android.gui.serverselection;

import androidx.lifecycle.ViewModelProvider;

import com.norverex.android.NorverexApplication;
import com.norverex.android.gui.serverselection.model.ServerSelection;
import com.norverex.android.service.NorverexEnvironment;

import javax.inject.Provider;

@SuppressWarnings({
        "unchecked",
        "rawtypes",
        "KotlinInternal",
        "KotlinInternalInJava"
})
public final class ServerSelectionFragmentMembersInjector {
    private final Provider<NorverexApplication> applicationProvider;

    private final Provider<NorverexEnvironment> serviceProvider;

    private final Provider<ServerSelection> modelProvider;

    private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

    public ServerSelectionFragmentMembersInjector(Provider<NorverexApplication> applicationProvider,
            Provider<NorverexEnvironment> serviceProvider,
            Provider<ServerSelection> modelProvider,
            Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
        this.applicationProvider = applicationProvider;
        this.serviceProvider = serviceProvider;
        this.modelProvider = modelProvider;
        this.viewModelFactoryProvider = viewModelFactoryProvider;
    }

    // Sets the dialog's application field to the given instance.
    public static void injectApplication(ServerSelectionDialog instance,
            NorverexApplication application) {
        instance.application = application;
    }

    // The name follows serviceProvider, but the value goes into norverexEnvironment.
    public static void injectService(ServerSelectionDialog instance,
            NorverexEnvironment norverexEnvironment) {
        instance.norverexEnvironment = norverexEnvironment;
    }

    // The ServerSelection goes into the dialog's serverSelection field; injectModel is the only
    // method here that writes it.
    public static void injectModel(ServerSelectionDialog instance, ServerSelection serverSelection) {
        instance.serverSelection = serverSelection;
    }

    // Supplies the factory from which the dialog obtains its view models; it should be in place
    // before the dialog requests one.
    public static void injectViewModelFactory(ServerSelectionDialog instance,
            ViewModelProvider.Factory viewModelFactory) {
        instance.viewModelFactory = viewModelFactory;
    }
}
