/*
 * Shows a one-button alert with a title resource and a message. Both are kept in the fragment
 * arguments so the dialog can be rebuilt from its Bundle: newInstance stores them, and
 * onCreateDialog builds an AlertDialog whose OK button dismisses it.
 */
package com.norverex.android.gui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.norverex.android.StringResources;
import com.norverex.android.gui.util.DismissibleFragment;

public class MessageDialogFragment extends DismissibleFragment {

    private static void dismissDialog(final DialogInterface dialog, final int which) {
        dialog.dismiss();
    }

    public static MessageDialogFragment newInstance(final int titleStringResourceId, final String message) {
        final MessageDialogFragment dialog = new MessageDialogFragment();
        final Bundle args = new Bundle();
        args.putInt("title", titleStringResourceId);
        args.putString("message", message);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        final int titleId = requireArguments().getInt("title");
        // newInstance stores a String under the message key, and Bundle.getInt returns its default
        // of 0 for a value that is not an int. Such dialogs therefore take the setMessage(message)
        // branch, and only a nonzero int stored there would be used as a string resource.
        final int messageId = requireArguments().getInt("message");
        final String message = requireArguments().getString("message");

        final AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());

        if (messageId == 0) {
            builder.setMessage(message);
        } else {
            builder.setMessage(messageId);
        }

        builder.setTitle(titleId).setPositiveButton(StringResources.ok, (dialog, which) -> dismissDialog(dialog, which));
        return builder.create();
    }
}
