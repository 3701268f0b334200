/*
 * Builds ServerSelectionViewModel for dagger from a single ServerSelection provider: get() fetches
 * the model on every call and wraps it in a new view model, and newInstance() does the same for a
 * model the caller already holds.
 */
package com.norverex.android.gui.serverselection;

import com.norverex.android.gui.serverselection.model.ServerSelection;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
        "unchecked",
        "rawtypes",
        "KotlinInternal",
        "KotlinInternalInJava"
})
public final class ServerSelectionViewModel_Factory implements Factory<ServerSelectionViewModel> {
    private final Provider<ServerSelection> modelProvider;

    public ServerSelectionViewModel_Factory(Provider<ServerSelection> modelProvider) {
        this.modelProvider = modelProvider;
    }

    // Returns a new factory on each call; no instance is cached.
    public static ServerSelectionViewModel_Factory create(
            Provider<ServerSelection> modelProvider) {
        return new ServerSelectionViewModel_Factory(modelProvider);
    }

    public static ServerSelectionViewModel newInstance(ServerSelection model) {
        return new ServerSelectionViewModel(model);
    }

    @Override
    public ServerSelectionViewModel get() {
        return newInstance(modelProvider.get());
    }
}
