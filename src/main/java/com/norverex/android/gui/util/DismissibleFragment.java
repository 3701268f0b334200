package com.norverex.android.gui.util;

import android.app.Dialog;

import androidx.fragment.app.DialogFragment;

public class DismissibleFragment extends DialogFragment {

    public DismissibleFragment() {
        setRetainInstance(true);
    }

    @Override
    public void onDestroyView() {
        // Drop the dialog's dismiss message before the view is torn down
        final Dialog dialog = getDialog();
        // Skipped when there is no dialog, but the superclass call below still always runs.
        if (dialog != null) {
            if (getRetainInstance()) {
                dialog.setDismissMessage(null);
            }
        }

        super.onDestroyView();
    }
}
