/*
 * Same shape as the dialog injector but targets ServerSelectionFragment: four providers are stored
 * by the constructor and never read here, and four static methods each assign one dependency into
 * a fragment field. Each assignment is independent of the others, so callers may run them in any
 * order. A later call replaces whatever the field held before, including with null.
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
public final class ServerSelectionMembersInjector {
    private final Provider<NorverexApplication> applicationProvider;

    private final Provider<NorverexEnvironment> serviceProvider;

    private final Provider<ServerSelection> modelProvider;

    private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

    public ServerSelectionMembersInjector(Provider<NorverexApplication> applicationProvider,
            Provider<NorverexEnvironment> serviceProvider,
            Provider<ServerSelection> modelProvider,
            Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
        this.applicationProvider = applicationProvider;
        this.serviceProvider = serviceProvider;
        this.modelProvider = modelProvider;
        this.viewModelFactoryProvider = viewModelFactoryProvider;
    }

    // Sets the fragment's application field; the field must be reachable from this package.
    public static void injectApplication(ServerSelectionFragment instance,
            NorverexApplication application) {
        instance.application = application;
    }

    // Here the NorverexEnvironment lands in serviceManager, whereas the dialog injector writes
    // norverexEnvironment.
    public static void injectService(ServerSelectionFragment instance,
            NorverexEnvironment serviceManager) {
        instance.serviceManager = serviceManager;
    }

    // Places the shared ServerSelection model into the fragment's serverSelection field.
    public static void injectModel(ServerSelectionFragment instance,
            ServerSelection serverSelection) {
        instance.serverSelection = serverSelection;
    }

    // The fragment gets its view models through this factory, so it has to be assigned before the
    // fragment asks for one.
    public static void injectViewModelFactory(ServerSelectionFragment instance,
            ViewModelProvider.Factory viewModelFactory) {
        instance.viewModelFactory = viewModelFactory;
    }
}
