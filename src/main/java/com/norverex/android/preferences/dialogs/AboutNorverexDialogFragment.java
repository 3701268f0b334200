package com.norverex.android.preferences.dialogs;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceDialogFragmentCompat;

import com.norverex.android.StringResources;
import com.norverex.android.ViewIds;
import com.norverex.android.base.subscriptions.ContactListRepo;
import com.norverex.android.gui.dialog.CopyrightDialogFragment;
import com.norverex.android.preferences.ActivityEasterEgg;
import com.norverex.android.util.UiHelper;

public class AboutNorverexDialogFragment extends PreferenceDialogFragmentCompat {
    private TextView messageView;
    private LinearLayout rateLayout;

    private TextView versionView;

    /**
     * Stores the key under ARG_KEY, which the base PreferenceDialogFragmentCompat reads to find
     * the preference this dialog belongs to.
     */
    public static AboutNorverexDialogFragment newInstance(String key) {
        final AboutNorverexDialogFragment fragment = new AboutNorverexDialogFragment();
        final Bundle args = new Bundle(1);
        args.putString(ARG_KEY, key);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Returns early once the fragment is detached, since getContext is null then; versionView must
     * already be looked up, so this runs only after the findViewById calls in onBindDialogView.
     */
    private void updateVersion() {
        Context context = getContext();
        if (context == null) return;
            String copyrightText = CopyrightDialogFragment.getCopyrightText(context);
            versionView.setText(copyrightText);
        }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        builder.setTitle("");
        builder.setNegativeButton("", null);
        builder.setPositiveButton("", null);
        super.onPrepareDialogBuilder(builder);
    }

    @Override
    public void onAttach(Context context) {
        // Injecting before super.onAttach sets subscriptions before the dialog view is bound and
        // its tap listener can read it.
        dagger.android.support.AndroidSupportInjection.inject(this);
        super.onAttach(context);
    }

    /**
     * Set by AboutDialogMembersInjector during onAttach; read only when the message has been
     * tapped enough times.
     */
    ContactListRepo subscriptions;

    @Override
    public void onBindDialogView(View view) {
        messageView = (TextView) view.findViewById(ViewIds.aboutMessage);
        rateLayout = (LinearLayout) view.findViewById(ViewIds.aboutRateLayout);
        versionView = (TextView) view.findViewById(ViewIds.aboutCopyright);

        updateVersion();

        String format = getContext().getString(StringResources.aboutMessageFormat);
        String url = getContext().getString(StringResources.aboutMessageArgument);

        // Only one argument is passed, so a format with a second unindexed placeholder would throw
        // at this call.
        String message = String.format(format, url);

        messageView.setText(message);

        // More than ten taps open the easter egg, unless the contact list is empty
        messageView.setOnClickListener(new View.OnClickListener() {
            // The counter lives in this listener instance, so it starts again at zero each time
            // the dialog view is bound.
            int clickCount = 0;

            @Override
            public void onClick(View v) {
                clickCount++;
                // Taps one to ten only count up, and the eleventh triggers. The counter is reset
                // before the contact check, so after an empty-list return another eleven taps are
                // needed.
                if (clickCount > 10) {
                    clickCount = 0;
                    if (subscriptions.getEntries().size() == 0) return;
                    Context context = v.getContext();
                    Intent intent = new Intent(context, ActivityEasterEgg.class);
                    context.startActivity(intent);
                }
            }
        });

        UiHelper.setRippleBackgroundWithDrawable(getContext(), rateLayout, null);
        rateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent goToMarket = new Intent(Intent.ACTION_VIEW)
                        .setData(Uri.parse("market://details?id=com.example.chatapp"));
                // Without this catch, a device with nothing registered for the market scheme would
                // crash when the row is tapped.
                try {
                    getContext().startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    // No application can open the store link
                }
            }
        });

        super.onBindDialogView(view);
    }

    @Override
    public void onDialogClosed(boolean positiveResult) {

    }
}
