package com.norverex.android.gui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import com.norverex.android.gui.util.DismissibleFragment;

/**
 * A plain alert with a title, a message and one button that closes it (the group profile's
 * {@code AlertDialogArgs}), kept across recreation in its arguments.
 */
public class AlertDialogFragment extends DismissibleFragment {

    public static AlertDialogFragment newInstance(final String title, final String message, final String buttonText) {
        final AlertDialogFragment dialog = new AlertDialogFragment();
        final Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("message", message);
        args.putString("button", buttonText);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        final Bundle args = requireArguments();
        return new AlertDialog.Builder(requireActivity())
                .setTitle(args.getString("title"))
                .setMessage(args.getString("message"))
                .setPositiveButton(args.getString("button"), (dialog, which) -> dialog.dismiss())
                .create();
    }
}
