/*
 * Asks the user to confirm logging out and, if they press the positive button, reports the choice
 * to a ChatListener. Callers go through showLogoutConfirmation, which attaches the listener before
 * showing the dialog. onCreateDialog builds the view and wires the buttons. A press on sign-out
 * goes to onSignOutConfirmed, which logs the event and calls signOut. signOut fetches the listener
 * through the weak reference and calls onSignOut only if the listener is still reachable.
 */
package com.norverex.android.gui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.norverex.android.Layouts;
import com.norverex.android.StringResources;
import com.norverex.android.Styles;
import com.norverex.android.ViewIds;
import com.norverex.android.gui.widget.DialogTitleWidget;
import com.norverex.android.gui.widget.ThemedDialogBuilder;
import com.norverex.common.Logger;

import java.lang.ref.WeakReference;

import host.ChatListener;

/**
 * A {@link DialogFragment} that prompts the user to confirm whether they actually intended to log
 * out.
 */
public class LogoutConfirmationDialogFragment extends DialogFragment {

    public static void showLogoutConfirmation(FragmentManager fragmentManager,
                                              ChatListener logoutListener) {
        // The fixed tag makes repeated calls harmless: while a fragment with this tag is attached,
        // a second call creates nothing, so quick repeated taps cannot stack two dialogs.
        if (fragmentManager.findFragmentByTag("dfLogoutConfirmation") == null) {
            final LogoutConfirmationDialogFragment confirm =
                    new LogoutConfirmationDialogFragment();
            confirm.setOnLogoutListener(logoutListener);
            confirm.show(fragmentManager, "dfLogoutConfirmation");
        }
    }

    private void onSignOutConfirmed(DialogInterface dialogInterface,
                                           int idx) {
        Logger.debug("dfLogoutConfirmation_RESUMING", "User signing out");
        FirebaseCrashlytics.getInstance().log("User signing out");

        signOut();
    }

    private void signOut() {
        final ChatListener listener = getOnLogoutListener();
        if (listener != null) {
            listener.onSignOut();
        }
    }

    /**
     * A weak reference, so the dialog does not keep the listener alive. The field is not saved
     * with the fragment, so a fragment created any other way than through showLogoutConfirmation
     * starts with it null.
     */
    private WeakReference onLogoutListenerRef;

    public ChatListener getOnLogoutListener() {
        ChatListener listener = onLogoutListenerRef != null
                ? (ChatListener) onLogoutListenerRef.get() : null;
        // A missing or collected listener is reported through Logger.fatal, but the method still
        // returns null, so callers must check the result.
        if (listener == null) {
            Logger.fatal("dfLogoutConfirmation", "getOnLogoutListener() no listener set");
        }
        return listener;
    }

    public void setOnLogoutListener(ChatListener listener) {
        this.onLogoutListenerRef = new WeakReference(listener);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final View view =
                LayoutInflater.from(getContext()).inflate(Layouts.dialog_confirmation, null, false);
        final DialogTitleWidget title =
                (DialogTitleWidget) view.findViewById(ViewIds.dialog_title);
        title.setTitle(StringResources.logout_confirmation_title);
        final TextView warning = (TextView) view.findViewById(ViewIds.dialog_message);
        warning.setText(StringResources.logout_confirmation_message);
        final CheckBox check = (CheckBox) view.findViewById(ViewIds.dialog_checkbox);
        // The shared confirmation layout has a checkbox that this dialog does not use, so it is
        // hidden.
        check.setVisibility(View.GONE);
        // The negative button has a null click listener, so Cancel only dismisses the dialog and
        // never reaches signOut.
        final Dialog dialog = new ThemedDialogBuilder(getContext()).setView(view)
                .setPositiveButton(StringResources.sign_out, this::onSignOutConfirmed)
                .setNegativeButton(StringResources.cancel, null)
                .create();
        dialog.getWindow().getAttributes().windowAnimations = Styles.DialogAnimation;
        return dialog;
    }

}
