package com.norverex.android.gui.util;

import android.app.Dialog;

import androidx.fragment.app.DialogFragment;

public class DismissibleFragment extends DialogFragment {

    public DismissibleFragment() {
        T2(true);
    }

    @Override
    public void G1() {
        // Drop the dialog's dismiss message before the view is torn down
        final Dialog dialog = h3();
        // Skipped when there is no dialog, but the superclass call below still always runs.
        if (dialog != null) {
            if (P0()) {
                dialog.setDismissMessage(null);
            }
        }

        super.G1();
    }
}
