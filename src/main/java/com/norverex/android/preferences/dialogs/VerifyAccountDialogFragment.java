/*
 * Shows an email and code form and passes its contents, with this fragment, to
 * AccountVerifier.verifyAccount. The fragment implements AccountRemovalCallbacks. Those callbacks
 * post to the main looper to switch between an editable form and a disabled state. On success they
 * show loadingView, notify a weakly held AccountRemovedListener after 300 ms and clear the
 * unverified flag. The static hideRequested flag records that a removal is under way, so a view
 * bound during it starts disabled. profileStore, connection and settingsHelper must be injected in
 * onAttach before either submit path runs.
 */
package com.norverex.android.preferences.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceDialogFragmentCompat;

import app.analytics.InfoSheetCallbacks;

import com.google.android.material.textfield.TextInputLayout;
import com.norverex.android.StringResources;
import com.norverex.android.ViewIds;
import com.norverex.android.base.profiles.ProfileStateSource;
import com.norverex.android.base.util.AccountStore;
import com.norverex.android.util.AccountVerifier;
import com.norverex.android.util.UiHelper;
import com.norverex.common.Logger;
import com.norverex.connection.SocketClient;
import callbacks.AccountRemovalCallbacks;

import java.lang.ref.WeakReference;

public class VerifyAccountDialogFragment extends PreferenceDialogFragmentCompat implements AccountRemovalCallbacks {

    private static final String TAG = "b0";

    /**
     * Notified 300 ms after onRemovalSucceeded, but only if the reference is still reachable then.
     */
    public interface AccountRemovedListener {
        void onAccountRemoved();
    }

    private TextInputLayout emailLayout;
    private TextInputLayout codeLayout;
    private TextView submitButton;
    private LinearLayout progressContainer;
    private TextView cancelButton;
    private RelativeLayout contentLayout;
    private View loadingView;
    private TextView dismissButton;

    /**
     * Held weakly so this fragment does not keep the listener alive; it stays null until
     * setListener is called, and success then notifies no one.
     */
    private WeakReference<AccountRemovedListener> listener;

    // Static so the loading state is restored when the dialog view is bound again
    private static boolean hideRequested = false;

    public static VerifyAccountDialogFragment newInstance(String key) {
        final VerifyAccountDialogFragment fragment = new VerifyAccountDialogFragment();
        final Bundle args = new Bundle(1);
        args.putString(ARG_KEY, key);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * getEditText returns null when a TextInputLayout has no edit text child, so each input is
     * checked before it is toggled.
     */
    private void setFieldsEnabled(boolean enabled) {
        View emailEditText = emailLayout.getEditText();
        View codeEditText = codeLayout.getEditText();
        if (emailEditText != null) {
            emailEditText.setEnabled(enabled);
        }
        if (codeEditText != null) {
            codeEditText.setEnabled(enabled);
        }
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        builder.setTitle("");
        builder.setNegativeButton("", null);
        builder.setPositiveButton("", null);
        super.onPrepareDialogBuilder(builder);
    }

    public void setListener(AccountRemovedListener listener) {
        this.listener = new WeakReference<>(listener);
    }

    @Override
    public void onRemovalStarted() {
        // hideRequested is set even when no dialog is showing, so a view bound later still starts
        // disabled. Posting to the main looper runs the view change on the UI thread, whichever
        // thread calls this.
        final Dialog dialog = getDialog();
        hideRequested = true;
        if (dialog != null && dialog.isShowing()) {
            new Handler(Looper.getMainLooper()).post(() -> showLoading(dialog));

        }
    }

    @Override
    public void onRemovalFailed() {
        final Dialog dialog = getDialog();
        if (dialog != null && dialog.isShowing()) {
            // showForm checks isShowing again because the dialog may close during the 300 ms
            // delay. hideRequested is cleared on either branch.
            new Handler(Looper.getMainLooper()).postDelayed(() -> showForm(dialog), 300);
        } else if (getContext() != null) {
            Toast.makeText(getContext(), StringResources.verifyAccountFailed, Toast.LENGTH_SHORT).show();
        }
        hideRequested = false;
    }

    @Override
    public void onRemovalSucceeded() {
        // The flag clear and the reset of hideRequested below run at once. This block runs 300 ms
        // later: it hides both containers, shows loadingView, and then notifies the listener even
        // if the dialog has closed.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getDialog() != null && getDialog().isShowing()) {
                    progressContainer.setVisibility(View.GONE);
                    contentLayout.setVisibility(View.GONE);
                    loadingView.setVisibility(View.VISIBLE);
                    setFieldsEnabled(false);
                }
                if (listener != null) {
                    AccountRemovedListener l = listener.get();
                    if (l != null) {
                        l.onAccountRemoved();
                    }
                }
            }
        }, 300);
        // The boolean result only selects the log level and message; the flow continues the same
        // either way.
        if (AccountVerifier.clearUnverifiedFlag(getContext())) {
            Logger.debug(TAG, "Successfully removed unverified account");
        } else {
            Logger.info(TAG, "Failed to remove unverified account");
        }
        hideRequested = false;
    }

    /**
     * Disables both inputs, hides progressContainer and shows contentLayout; onBindDialogView
     * applies the same state when hideRequested is set.
     */
    private void showLoading(Dialog dialog) {
        if (dialog.isShowing()) {
            setFieldsEnabled(false);
            progressContainer.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The exact reverse of showLoading, used after a failed removal.
     */
    private void showForm(Dialog dialog) {
        if (dialog.isShowing()) {
            setFieldsEnabled(true);
            progressContainer.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAttach(Context context) {
        // Injecting before super.onAttach sets the fields that both submit paths pass to
        // AccountVerifier before any view is bound.
        dagger.android.support.AndroidSupportInjection.inject(this);
        super.onAttach(context);
    }

    /**
     * These four fields are set by VerifyAccountDialogMembersInjector's static methods during
     * onAttach.
     */
    AccountStore settingsHelper;
    InfoSheetCallbacks accountManager;
    ProfileStateSource profileStore;
    SocketClient connection;

    @Override
    protected void onBindDialogView(View view) {
        emailLayout = (TextInputLayout) view.findViewById(ViewIds.verifyEmailLayout);
        codeLayout = (TextInputLayout) view.findViewById(ViewIds.verifyCodeLayout);
        submitButton = (TextView) view.findViewById(ViewIds.verifySubmitButton);
        progressContainer = (LinearLayout) view.findViewById(ViewIds.verifyProgressContainer);
        cancelButton = (TextView) view.findViewById(ViewIds.verifyCancelButton);
        contentLayout = (RelativeLayout) view.findViewById(ViewIds.verifyContentLayout);
        loadingView = view.findViewById(ViewIds.verifyLoadingView);
        dismissButton = (TextView) view.findViewById(ViewIds.verifyDismissButton);

        // This button and cancelButton both close the dialog without starting verification.
        dismissButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().dismiss();
            }
        });

        TextView code = codeLayout.getEditText();
        if (code != null) {
            code.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                    // Only the Done action submits and returns true to consume the event; other
                    // actions return false so the keyboard handles them.
                    if (i == EditorInfo.IME_ACTION_DONE) {
                        AccountVerifier.verifyAccount(getContext(), VerifyAccountDialogFragment.this, emailLayout, codeLayout, profileStore, connection, settingsHelper);
                        return true;
                    }
                    return false;
                }
            });
        }

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the same arguments as the keyboard Done path, so both ways of submitting
                // behave the same.
                AccountVerifier.verifyAccount(getContext(), VerifyAccountDialogFragment.this, emailLayout, codeLayout, profileStore, connection, settingsHelper);
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().dismiss();
            }
        });

        UiHelper.setRippleBackgroundWithDrawable(getContext(), submitButton, null);
        UiHelper.setRippleBackgroundWithDrawable(getContext(), cancelButton, null);
        // Reapplies the loading state if a removal started before this view was bound. It must
        // stay after every lookup above, since it uses those views.
        if (hideRequested) {
            setFieldsEnabled(false);
            progressContainer.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
        }
        super.onBindDialogView(view);
    }

    @Override
    public void onDialogClosed(boolean positiveResult) {

    }
}
