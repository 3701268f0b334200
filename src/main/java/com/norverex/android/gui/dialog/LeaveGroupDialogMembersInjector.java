/*
 * Sets the GroupService on a LeaveGroupDialog by assigning its package-private groupController
 * field. The constructor only keeps a provider for it.
 */
package com.norverex.android.gui.dialog;

import com.norverex.core.controller.group.GroupService;

import javax.inject.Provider;

public final class LeaveGroupDialogMembersInjector {
  private final Provider groupControllerProvider;

  public LeaveGroupDialogMembersInjector(Provider<GroupService> groupControllerProvider) {
    this.groupControllerProvider = groupControllerProvider;

  }

  public static final void injectGroupController(final LeaveGroupDialog instance,
      final GroupService groupController) {
    instance.groupController = groupController;
  }
}
