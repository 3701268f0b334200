/*
 * Stores a provider of DialogQueueController. Its static helper writes a controller you pass in
 * straight into a BaseBottomSheetDialog's dialogQueue field.
 */
package com.norverex.android.gui.dialog;

import com.norverex.android.dialogqueue.DialogQueueController;

import javax.inject.Provider;

public final class DialogQueueMembersInjector {
  private final Provider dialogQueueProvider;

  public DialogQueueMembersInjector(Provider<DialogQueueController> dialogQueueProvider) {
    this.dialogQueueProvider = dialogQueueProvider;
  }

  public static void injectDialogQueue(BaseBottomSheetDialog instance,
      DialogQueueController dialogQueue) {
    instance.dialogQueue = dialogQueue;
  }
}
