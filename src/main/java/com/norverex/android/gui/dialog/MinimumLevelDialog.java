/*
 * Tells the user that a minimum level is required, with the level in the text when one is known,
 * and adds a link line below. show() adds the dialog only when none is present under its tag, and
 * stores the level unless it is -1. onCreateDialog reads the level back with -1 as the default and
 * picks the message, so -1 and a missing key both give the unset text.
 */
package com.norverex.android.gui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.BaseBundle;
import android.os.Bundle;
import android.text.util.Linkify;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.norverex.android.ResourceIds3;
import com.norverex.android.StringResources;
import com.norverex.android.ViewIds;
import com.norverex.android.gui.widget.ThemedDialogBuilder;

import java.util.regex.Pattern;

public class MinimumLevelDialog extends DialogFragment {

    private static final String TAG = "k1";

    private static final String MINIMUM_LEVEL = "MINIMUM_LEVEL";

    public static void show(FragmentManager fragmentManager, int minimumLevel) {
        if (fragmentManager.findFragmentByTag(TAG) == null) {
            final MinimumLevelDialog dialog = new MinimumLevelDialog();
            final Bundle arguments = new Bundle();

            // We differentiate between no supplied level (display different text) and a supplied level of 0
            if (minimumLevel != -1) {
                // Example: show(fm, 0) stores 0 and displays the format text with "0", while
                // show(fm, -1) stores nothing.
                arguments.putInt(MINIMUM_LEVEL, minimumLevel);
            }

            dialog.setArguments(arguments);
            dialog.show(fragmentManager, TAG);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        final BaseBundle arguments = requireArguments();
        final int minimumLevel;
        if (arguments != null) {
            // Any stored value, including negative values other than -1, is formatted into the
            // text.
            minimumLevel = arguments.getInt(MINIMUM_LEVEL, -1);
        } else {
            minimumLevel = -1;
        }

        final Activity activity = requireActivity();
        final AlertDialog.Builder builder = new ThemedDialogBuilder(activity);
        builder.setTitle(StringResources.minimumLevelTitle);

        final View rootView = activity.getLayoutInflater().inflate(ResourceIds3.minimumLevelLayout, null);

        final TextView messageView = rootView.findViewById(ViewIds.messageTextId);
        if (minimumLevel == -1) {

            messageView.setText(StringResources.minimumLevelUnset);
        } else {

            messageView.setText(getString(StringResources.minimumLevelFormat, String.valueOf(minimumLevel)));
        }

        final TextView linkView = rootView.findViewById(ViewIds.linkTextId);
        // The pattern ".+" matches each non-empty line of the text already in linkView. The info
        // string is passed as the scheme, so it is prefixed to the matched text to form the link
        // target.
        Linkify.addLinks(linkView, Pattern.compile(".+"), getString(StringResources.minimumLevelInfo));

        builder.setView(rootView);
        builder.setCancelable(false);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // OK only dismisses the dialog; nothing is reported back.
                dismiss();
            }
        });

        return builder.create();
    }

}
