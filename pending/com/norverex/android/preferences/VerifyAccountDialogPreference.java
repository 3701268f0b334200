package com.norverex.android.preferences;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.ShapeDrawable;
import android.os.Handler;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norverex.android.AnimResources;
import com.norverex.android.AttrResources;
import com.norverex.android.IdResources;
import com.norverex.android.LayoutIds;
import com.norverex.android.R;
import com.norverex.android.util.UnverifiedAccountManager;
import com.norverex.android.util.DeviceUtils;
import com.norverex.android.util.VerificationSource;
import com.norverex.android.util.VerificationListener;

public class VerifyAccountDialogPreference extends DialogPreference implements VerificationListener {

    static final String TAG = VerifyAccountDialogPreference.class.getSimpleName();

    TextView failReasonView;
    EditText emailField;
    EditText passwordField;
    LinearLayout subButtons;
    RelativeLayout loadingLayout;

    private TextView skipButton;
    private TextView verifyButton;

    Animation emailShakeAnimation;
    Animation passwordShakeAnimation;

    // Set by onVerificationSuccess() and re-applied when the dialog view is bound again
    private static boolean shakePending = false;

    public VerifyAccountDialogPreference(final Context context, AttributeSet attrs) {
        super(context, attrs);

        this.setPersistent(false);

        setDialogLayoutResource(LayoutIds.dialog_verify_account);

        emailShakeAnimation = AnimationUtils.loadAnimation(context, AnimResources.shake);
        emailShakeAnimation.setAnimationListener(new EmailShakeListener(this, context));


        passwordShakeAnimation = AnimationUtils.loadAnimation(context, AnimResources.shake);
        passwordShakeAnimation.setAnimationListener(new PasswordShakeListener(this, context));
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        builder.setTitle(null);
        builder.setCancelable(false);

        builder.setPositiveButton(null, null);
        builder.setNegativeButton(null, null);
        super.onPrepareDialogBuilder(builder);
    }

    @Override
    public void onBindDialogView(View view) {
        UnverifiedAccountManager.setVerificationSource(getContext(), VerificationSource.SETTINGS);

        emailField = ((EditText) view.findViewById(IdResources.verify_account_email));
        passwordField = ((EditText) view.findViewById(IdResources.verify_account_password));
        failReasonView = ((TextView) view.findViewById(IdResources.verify_account_fail_reason));
        verifyButton = ((TextView) view.findViewById(IdResources.verify_account_button));
        subButtons = ((LinearLayout) view.findViewById(IdResources.verify_account_sub_buttons));
        skipButton = ((TextView) view.findViewById(IdResources.verify_account_skip));
        loadingLayout = (RelativeLayout) view.findViewById(IdResources.verify_account_verify_loading);

        emailField.getBackground().setColorFilter(DeviceUtils.getThemeColor(AttrResources.colorAccent,
                getContext()), PorterDuff.Mode.SRC_ATOP);
        passwordField.getBackground().setColorFilter(DeviceUtils.getThemeColor(AttrResources.colorAccent,
                getContext()), PorterDuff.Mode.SRC_ATOP);

        passwordField.setOnEditorActionListener(new SubmitOnEnterListener(this));
        verifyButton.setOnClickListener(new VerifyClickListener(this));
        skipButton.setOnClickListener(new SkipClickListener(this));
        if (DeviceUtils.isAtLeastApi(21)) {
            ShapeDrawable verifyButtonshapeDrawable = new ShapeDrawable();
            verifyButtonshapeDrawable.setIntrinsicHeight(verifyButton.getHeight());
            verifyButtonshapeDrawable.setIntrinsicWidth(verifyButton.getWidth());
            DeviceUtils.setRippleBackground(getContext(), verifyButton, verifyButtonshapeDrawable);


            ShapeDrawable skipButtonshapeDrawable = new ShapeDrawable();
            skipButtonshapeDrawable.setIntrinsicWidth(skipButton.getWidth());
            skipButtonshapeDrawable.setIntrinsicHeight(skipButton.getHeight());
            DeviceUtils.setRippleBackground(getContext(), skipButton, skipButtonshapeDrawable);
        }

        if (shakePending) {
            onVerificationSuccess();
        }

        super.onBindDialogView(view);
    }


    @Override
    public void onVerificationSuccess() {
        Dialog dialog = getDialog();
        shakePending = true;
        if ( dialog != null && dialog.isShowing() ) {

            final Handler handler = new Handler(getContext().getMainLooper());
            handler.post(new ShakeRunnable(this));
        }
    }

    @Override
    public void onVerificationFailed(final String errorMessage) {
        Dialog dialog = getDialog();
        if ( dialog != null && dialog.isShowing() ) {
            final Handler handler = new Handler(getContext().getMainLooper());
            handler.postDelayed(new FailureRunnable(this, errorMessage), 300);
        } else {
            // Show a toast if the dialog was closed before the verification completed.
            if ( getContext() != null ) {
                Toast.makeText(getContext(), R.string.verification_failure, Toast.LENGTH_SHORT).show();
            }
        }
        shakePending = false;
    }

    @Override
    public void onVerifyRequested() {
        final String email = emailField.getText().toString();
        final Handler handler = new Handler(getContext().getMainLooper());
        handler.postDelayed(new VerifyRunnable(this, email), 300);

        shakePending = false;
    }
}
