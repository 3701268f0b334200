/*
 * Asks the user to confirm leaving a group before telling GroupService to do it. newInstance puts
 * the message resource id, group id and group name into the arguments. onCreateDialog reads the id
 * and message and builds an alert whose positive button calls leaveGroup with that id, while the
 * negative button dismisses. FragmentInjector fills the GroupService field in onAttach.
 */
package com.norverex.android.gui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.BaseBundle;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.norverex.android.StringResources;
import com.norverex.android.gui.widget.ThemedDialogBuilder;
import com.norverex.core.controller.group.GroupService;

import injection.FragmentInjector;

/**
 * Modal dialog that asks the user to confirm whether they want to "leave" a group.
 *
 */
public class LeaveGroupDialog extends DialogFragment {

    /**
     * Package-private so that LeaveGroupDialogMembersInjector can assign it. It is set during
     * onAttach.
     */
    GroupService groupController;

    private void onLeaveConfirmed(
        long groupId, @SuppressWarnings("unused") DialogInterface dialog, @SuppressWarnings("unused") int which) {
        groupController.leaveGroup(groupId);
    }

    private void onLeaveCancelled(
        @SuppressWarnings("unused") DialogInterface dialog, @SuppressWarnings("unused") int which) {
        dismiss();
    }

    /**
     * message is a string resource id and is shown as the dialog body.
     */
    public static LeaveGroupDialog newInstance(int message, long groupId, String groupName) {
        LeaveGroupDialog fragment = new LeaveGroupDialog();
        Bundle arg = new Bundle();
        arg.putInt("message", message);
        arg.putLong("GROUP_ID", groupId);
        arg.putString("GROUP_NAME", groupName);
        fragment.setArguments(arg);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        final BaseBundle args = requireArguments();
        int message = args.getInt("message");
        // The id is captured by the positive button's lambda, so the value read when the dialog is
        // built is the one sent.
        final long groupId = args.getLong("GROUP_ID");
        args.getString("GROUP_NAME");
        return new ThemedDialogBuilder(requireActivity())
                .setTitle(StringResources.leaveGroupTitle)
                .setMessage(message)
                .setPositiveButton(getString(StringResources.leaveGroupConfirm), (di, which) -> onLeaveConfirmed(groupId, di, which))
                .setNegativeButton(getString(StringResources.dialogCancel), (di, which) -> onLeaveCancelled(di, which))
                .create();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        // Injects before super.onAttach, so groupController is set before the dialog is created.
        FragmentInjector.inject(this);
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
