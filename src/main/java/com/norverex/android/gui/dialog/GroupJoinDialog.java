/*
 * Prompts for a group password and reports the outcome through two listeners. show() creates the
 * dialog with the group id in its arguments and attaches both listeners, which are held only
 * through weak references. onCreateDialog reads the id back and builds an alert with a password
 * field. Submitting, by the OK button or any editor action, dismisses the dialog, passes the
 * trimmed password to the join listener and reports true to the password listener; Cancel or a
 * cancel event reports false. If a listener was collected or never set, its getter logs and that
 * call is skipped.
 */
package com.norverex.android.gui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.norverex.android.ResourceIds3;
import com.norverex.android.StringResources;
import com.norverex.android.ViewIds;
import com.norverex.android.gui.util.InputFilters;
import com.norverex.android.gui.widget.ThemedDialogBuilder;
import com.norverex.common.Logger;

import java.lang.ref.WeakReference;

import groupjoin.OnGroupJoinActionListener;

public class GroupJoinDialog extends DialogFragment {

    /**
     * A callback that learns whether a password was submitted and decides whether the password
     * hint is shown.
     */
    public interface PasswordAttemptListener {

        /**
         * Notify the listener that the password has been attempted.
         */
        void onPasswordResult(boolean isPasswordAttempted);

        /**
         * Check if the password is required.
         *
         * @return true if required
         */
        boolean isPasswordRequired();
    }

    public static final String TAG = "l1";
    private static final String GROUP_ID = "GROUP_ID";

    /**
     * Weak references keep the dialog from holding its listeners alive. A fragment recreated by
     * the framework goes through no setter, so both refs are null and each getter returns null.
     */
    private WeakReference<OnGroupJoinActionListener> joinListenerRef;
    private WeakReference<PasswordAttemptListener> passwordListenerRef;

    private EditText passwordInput;
    /**
     * Read from the arguments in onCreateDialog. submitJoin only acts when the id is above 0.
     */
    private
    @IntRange(from = 0)
    long groupId;

    /**
     * Provide feedback to the password attempted listener if the dialog is cancelled.
     */
    private void notifyCancelled() {
        // Reports false rather than true, so the listener can tell a cancel from a submitted
        // password, then closes the dialog.
        final PasswordAttemptListener listener = getPasswordListener();
        if (listener != null) {
            listener.onPasswordResult(false);
        }
        dismiss();
    }

    public static void show(FragmentManager fragmentManager, long groupId,
                            PasswordAttemptListener passwordListener, OnGroupJoinActionListener joinListener) {

        // Nothing is shown if a fragment with this tag is already in the manager. Repeated calls
        // while the dialog is up therefore keep the first instance and its listeners.
        if (fragmentManager.findFragmentByTag(GroupJoinDialog.TAG) == null) {

            final GroupJoinDialog dialog = new GroupJoinDialog();
            final Bundle arguments = new Bundle();
            arguments.putLong(GROUP_ID, groupId);
            dialog.setArguments(arguments);
            dialog.setJoinListener(joinListener);
            dialog.setPasswordListener(passwordListener);
            dialog.show(fragmentManager, GroupJoinDialog.TAG);
        }
    }

    static void onSubmitClicked(GroupJoinDialog instance) {
        instance.submitJoin();
    }

    static void onCancelClicked(GroupJoinDialog instance) {
        instance.notifyCancelled();
    }

    /**
     * If the group id is valid, pass the entered password to the join listener and notify the password listener
     * that the password has been attempted.
     */
    private void submitJoin() {
        // Gone before the join is sent: the alert's own dismiss leaves this fragment in place until
        // its dismiss message, and a quick refusal's prompt (show) would find it and show nothing.
        dismiss();
        // With a group id of 0, which is what getLong returns when the argument is missing,
        // nothing is joined and the password listener is not told anything.
        if (groupId > 0) {
            // If we have a valid group
            OnGroupJoinActionListener listener = getJoinListener();
            if (listener != null) {
                // Join with the entered password
                String password = passwordInput.getEditableText().toString().trim();
                // The password is trimmed, so an entry of " abc " is sent as "abc".
                listener.joinGroup(groupId, password);
            }
            final PasswordAttemptListener passwordListener = getPasswordListener();
            if (passwordListener != null) {
                // Notify the password attempted listener, the password has been attempted
                passwordListener.onPasswordResult(true);
            }
        }
    }

    private OnGroupJoinActionListener getJoinListener() {
        final OnGroupJoinActionListener listener;
        // A null ref means no setter was called, and a cleared ref means the listener was garbage
        // collected. Both cases give null.
        if (joinListenerRef != null) {
            listener = joinListenerRef.get();
        } else {
            listener = null;
        }

        if (listener == null) {
            Logger.info(TAG, "getOnGroupJoinActionListener() no listener set");
        }

        return listener;
    }

    private PasswordAttemptListener getPasswordListener() {
        final PasswordAttemptListener listener;
        if (passwordListenerRef != null) {
            listener = passwordListenerRef.get();
        } else {
            listener = null;
        }

        if (listener == null) {
            Logger.info(TAG, "getPasswordAttemptedListener() no listener set");
        }

        return listener;
    }

    public void setJoinListener(OnGroupJoinActionListener joinListener) {
        joinListenerRef = new WeakReference<>(joinListener);
    }

    public void setPasswordListener(PasswordAttemptListener passwordListener) {
        passwordListenerRef = new WeakReference<>(passwordListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Puts the cursor back in the password field each time the dialog resumes.
        passwordInput.requestFocus();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        groupId = requireArguments().getLong(GROUP_ID);
        final Activity activity = requireActivity();
        final AlertDialog.Builder builder = new ThemedDialogBuilder(activity);
        builder.setTitle(StringResources.groupJoinTitle);

        final View rootView = activity.getLayoutInflater().inflate(ResourceIds3.groupJoinLayout, null);

        passwordInput = rootView.findViewById(ViewIds.passwordInputId);
        // Replaces any filters already on the field with a single byte-limit filter of 20.
        passwordInput.setFilters(new InputFilter[]{InputFilters.createByteLimitFilter(20)});
        passwordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Fires for every editor action, whatever its id, and returns true so the action
                // counts as handled.
                onSubmitClicked(GroupJoinDialog.this);
                return true;
            }
        });

        final TextView passwordHint = rootView.findViewById(ViewIds.passwordHintId);
        final PasswordAttemptListener passwordListener = getPasswordListener();
        // If a password is required, show the hint
        if (passwordListener != null && passwordListener.isPasswordRequired()) {
            // When the listener is missing or no password is required, the hint keeps the
            // visibility set in the layout.
            passwordHint.setVisibility(View.VISIBLE);
        }

        builder.setView(rootView);
        builder.setCancelable(false);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onSubmitClicked(GroupJoinDialog.this);
            }
        }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onCancelClicked(GroupJoinDialog.this);
            }
        });

        return builder.create();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Any cancel of the dialog reports false through the same path as the Cancel button.
        super.onCancel(dialog);
        notifyCancelled();
    }
}
