/*
 * Shows a subscriber's badge, status and reputation progress in a data-bound row, with colours
 * from styled attributes or the theme. bindViewModel attaches a view model to the binding and
 * observes its active subscriber. Each change then flows through onSubscriberChanged into
 * showReputation, which sets two badge rows, the progress bar and a fraction label. setSubscriber
 * pushes a value into that same observed source, so it depends on bindViewModel having set the row
 * model first.
 */
package com.norverex.android.gui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import com.norverex.android.ResourceIds;
import com.norverex.android.StringResources;
import com.norverex.android.StyleableRes;
import com.norverex.android.databinding.ProgressRowBinding;
import com.norverex.android.util.UiHelper;
import com.norverex.common.Logger;
import com.norverex.android.base.profiles.Subscriber;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

public class UserReputationWidget extends RelativeLayout {
    private static final String TAG = "UserReputationWidget";

    private ProgressRowBinding binding;

    public UserReputationWidget(final Context context) {
        super(context);
        init(null);
    }

    public UserReputationWidget(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public UserReputationWidget(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        Logger.debug(TAG, "init()");
        Context context = getContext();
        LayoutInflater inflater = LayoutInflater.from(context);

        binding = ProgressRowBinding.inflate(inflater, this, true);

        int themePrimaryColor = UiHelper.getThemeColor(ResourceIds.resourceLowerX1, context);
        int themeSecondaryColor = UiHelper.getThemeColor(ResourceIds.resourceLowerZ1, context);
        int themeBackgroundColor = UiHelper.getThemeColor(ResourceIds.resourceLowerW1, context);

        // Text and progress colours fall back to the theme colours read above; the background
        // falls back to 0, which is transparent.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableRes.UserReputationWidget, 0, 0);

        int backgroundColor = typedArray.getColor(StyleableRes.backgroundColor, 0);
        int primaryTextColor = typedArray.getColor(StyleableRes.primaryTextColor, themePrimaryColor);
        int secondaryTextColor = typedArray.getColor(StyleableRes.secondaryTextColor, themeSecondaryColor);
        int progressColor = typedArray.getColor(StyleableRes.progressColor, themePrimaryColor);
        int progressBackgroundColor = typedArray.getColor(StyleableRes.progressBackgroundColor, themeBackgroundColor);

        typedArray.recycle();

        setBackgroundColor(backgroundColor);
        setPrimaryTextColor(primaryTextColor);
        setProgressColors(progressColor, progressBackgroundColor);
        setSecondaryTextColor(secondaryTextColor);
    }

    public void bindViewModel(ViewModelStoreOwner viewModelStoreOwner, LifecycleOwner lifecycleOwner, ViewModelProvider.Factory viewModelFactory) {
        // The view model is obtained from the store owner, so views using the same owner share one
        // instance and its subscriber.
        SubscriberStateSource viewModel = new ViewModelProvider(viewModelStoreOwner, viewModelFactory).get(SubscriberViewModel.class);
        binding.setRowModel(viewModel);
        binding.setLifecycleOwner(lifecycleOwner);
        // Each emitted subscriber, null included, is drawn through onSubscriberChanged.
        viewModel.getActiveSubscriber().observe(lifecycleOwner, this::onSubscriberChanged);
    }

    private void onSubscriberChanged(Subscriber subscriber) {
        if (subscriber == null) {
            // A missing subscriber shows privilege 0 and reputation 0, which gives the "0" label
            // and progress 0.
            showReputation(0, 0);
        } else {
            showReputation(subscriber.getPrivileges(), subscriber.getReputation());
        }
    }

    public void setPrimaryTextColor(final int color) {
        binding.iconView.setTint(color);
        binding.titleView.setTextColor(color);
        binding.actionIcon.setTint(color);
        binding.valueView.setTextColor(color);
    }

    public void setProgressColors(final int progressColor, final int progressBackgroundColor) {
        binding.progressBar.setProgressColor(progressColor);
        binding.progressBar.setProgressBackgroundColor(progressBackgroundColor);
    }

    public void setSecondaryTextColor(final int color) {
        binding.badgeView.setTextColor(color);
        binding.subtitleView.setTextColor(color);
    }

    public void setSubscriber(Subscriber subscriber) {
        binding.getRowModel().getActiveSubscriber().setValue(subscriber);
    }

    /**
     * The float is truncated to an integer. The icon and title row use that integer, and the
     * action row uses the integer plus one.
     */
    protected void showReputation(int privilege, float reputationFloat) {
        int reputation = (int) reputationFloat;
        UiHelper.setBadgeAndStatus(privilege, reputation, false, null, binding.iconView, binding.titleView);
        UiHelper.setBadgeAndStatus(privilege, reputation + 1, false, null, binding.actionIcon, binding.valueView);

        // A reputation of -1 clears the label and leaves the progress bar unchanged.
        if (reputationFloat == -1) {
            binding.subtitleView.setText("");
        } else {
            final CharSequence reputationFractionLabel;
            final float reputationFraction;

            if (reputationFloat == 0) {
                reputationFractionLabel = "0";
                reputationFraction = 0;
            } else {
                // The English locale keeps a dot as the decimal separator on every device.
                DecimalFormat decimalFormat = (DecimalFormat) NumberFormat.getNumberInstance(Locale.ENGLISH);
                // Below 10, one decimal is shown; from 10 up, two. For example, 3.45 gives 3, a
                // fraction of about 45 and the label "45.0", while 12.3 gives 12 and about
                // 30.00002, labelled "30.00".
                if (reputation < 10) {
                    decimalFormat.applyPattern("#0.0");
                } else {
                    decimalFormat.applyPattern("#0.00");
                }

                reputationFraction = (reputationFloat - reputation) * 100;
                reputationFractionLabel = decimalFormat.format(reputationFraction);
            }

            // The progress bar gets the fractional part scaled to the range 0 up to under 100.
            binding.progressBar.setProgress(reputationFraction);

            // The fraction label fills the placeholder of the reputationLabel format string.
            binding.subtitleView.setText(String.format(getResources().getString(StringResources.reputationLabel), reputationFractionLabel));
        }
    }
}
