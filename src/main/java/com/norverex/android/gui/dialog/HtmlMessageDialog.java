/*
 * Shows a one-button alert whose message, taken from a string resource, is rendered as HTML.
 * show() stores the title and message resource ids in the arguments. onCreateDialog reads them
 * back, resolves the message with getString and passes it through Html.fromHtml so its markup is
 * styled.
 */
package com.norverex.android.gui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.FragmentManager;

import com.norverex.android.StringResources;
import com.norverex.android.gui.util.DismissibleFragment;

public class HtmlMessageDialog extends DismissibleFragment {

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    public static void show(FragmentManager fragmentManager, @StringRes int title,
                            @StringRes int message) {
        final HtmlMessageDialog dialog = new HtmlMessageDialog();
        final Bundle arguments = new Bundle();
        arguments.putInt("title", title);
        arguments.putInt("message", message);
        dialog.setArguments(arguments);
        // Every call adds a new instance under this tag, without checking for one already shown.
        dialog.show(fragmentManager, "SimpleHtmlTextDialog");
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Both ids must be present in the arguments, because getInt returns 0 for a missing key.
        final int title = requireArguments().getInt("title");
        final int message = requireArguments().getInt("message");

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(title).setMessage(Html.fromHtml(getString(message)))
            .setPositiveButton(StringResources.dialogOk, (dialog, id) ->
            {
                dismissDialog(dialog, id);
            });

        return builder.create();
    }
}
