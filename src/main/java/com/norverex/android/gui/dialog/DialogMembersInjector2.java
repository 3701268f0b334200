/*
 * Sets dependencies on a ContactBottomSheetDialog by assigning its fields directly from static
 * inject methods. The constructor stores four providers, and there are three inject methods: an
 * EmoticonParser goes to mediaHelper, the factory to viewModelFactory, and a DeepLinkRouter to
 * resourceHelper.
 */
package com.norverex.android.gui.dialog;

import androidx.lifecycle.ViewModelProvider;

import com.norverex.android.dialogqueue.DialogQueueController;
import com.norverex.android.gui.util.EmoticonParser;
import com.norverex.android.util.DeepLinkRouter;

import javax.inject.Provider;

public final class DialogMembersInjector2 {
  private final Provider dialogQueueProvider;

  private final Provider viewModelFactoryProvider;

  private final Provider eventLoggerProvider;

  private final Provider resourceHelperProvider;

  public DialogMembersInjector2(Provider<DialogQueueController> dialogQueueProvider,
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider,
      Provider<DeepLinkRouter> eventLoggerProvider,
      Provider<EmoticonParser> resourceHelperProvider) {
    this.dialogQueueProvider = dialogQueueProvider;

    this.viewModelFactoryProvider = viewModelFactoryProvider;

    this.eventLoggerProvider = eventLoggerProvider;

    this.resourceHelperProvider = resourceHelperProvider;

  }

  /**
   * Assigns the EmoticonParser to the dialog's mediaHelper field, which must be visible from this
   * package.
   */
  public static final void injectResourceHelper(final ContactBottomSheetDialog instance,
      final EmoticonParser mediaHelper) {
    instance.mediaHelper = mediaHelper;
  }

  public static final void injectViewModelFactory(final ContactBottomSheetDialog instance,
      final ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }

  /**
   * Assigns the DeepLinkRouter parameter to the dialog's resourceHelper field.
   */
  public static final void injectEventLogger(final ContactBottomSheetDialog instance,
      final DeepLinkRouter resourceHelper) {
    instance.resourceHelper = resourceHelper;
  }
}
