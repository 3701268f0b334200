/*
 * Holds providers for a NorverexEnvironment and a ServerSelection. The static methods take
 * resolved values rather than the providers, so a caller has to resolve both before assigning
 * them.
 */
package com.norverex.android.gui.dialog;

import com.norverex.android.gui.serverselection.model.ServerSelection;
import com.norverex.android.service.NorverexEnvironment;

import javax.inject.Provider;

/**
 * Writes NorverexEnvironment and ServerSelection directly into DeveloperOptionsDialog fields,
 * which must stay visible to this package.
 */
public final class ServerSelectionMembersInjector {
  private final Provider serviceProvider;

  private final Provider serverSelectionModelProvider;

  public ServerSelectionMembersInjector(Provider<NorverexEnvironment> serviceProvider,
      Provider<ServerSelection> serverSelectionModelProvider) {
    this.serviceProvider = serviceProvider;

    this.serverSelectionModelProvider = serverSelectionModelProvider;

  }

  public static final void injectService(final DeveloperOptionsDialog instance,
      final NorverexEnvironment norverexEnvironment) {
    // There is no null check: a null argument is written as is.
    instance.norverexEnvironment = norverexEnvironment;
  }

  public static final void injectServerSelectionModel(final DeveloperOptionsDialog instance,
      final ServerSelection serverSelection) {
    // Overwrites any ServerSelection already set on the dialog.
    instance.serverSelection = serverSelection;
  }
}
