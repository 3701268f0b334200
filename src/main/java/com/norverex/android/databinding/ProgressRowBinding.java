/*
 * Abstract binding for a progress row layout. It holds the row's text views, icons, rounded-corner
 * progress bar and RelativeLayout root, plus a nullable SubscriberStateSource row model. The
 * static inflate methods build the binding from the progressRow layout resource. A subclass fills
 * the view fields and implements setRowModel.
 */
package com.norverex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.norverex.android.ResourceIds3;
import com.norverex.android.android.widget.TintDisableableImageView;
import com.norverex.android.gui.widget.SubscriberStateSource;

public abstract class ProgressRowBinding extends ViewDataBinding {

    @NonNull
    public final TextView badgeView;

    @NonNull
    public final RelativeLayout root;

    @NonNull
    public final TintDisableableImageView iconView;

    @NonNull
    public final TextView titleView;

    @NonNull
    public final TextView subtitleView;

    @NonNull
    public final RoundCornerProgressBar progressBar;

    @NonNull
    public final TintDisableableImageView actionIcon;

    @NonNull
    public final TextView valueView;

    /**
     * Read through getRowModel and may be null. Only subclasses write it, since setRowModel is
     * abstract here.
     */
    @Nullable
    protected SubscriberStateSource rowModel;

    /**
     * The parameters come in a different order from the field declarations; each is stored in the
     * field of the same name.
     */
    protected ProgressRowBinding(
            Object component,
            View view,
            int variableCount,
            RelativeLayout root,
            TintDisableableImageView iconView,
            TextView titleView,
            TextView subtitleView,
            TintDisableableImageView actionIcon,
            TextView valueView,
            RoundCornerProgressBar progressBar,
            TextView badgeView
    ) {
        super(
                component,
                view,
                variableCount
        );
        this.root = root;
        this.iconView = iconView;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
        this.actionIcon = actionIcon;
        this.valueView = valueView;
        this.progressBar = progressBar;
        this.badgeView = badgeView;
    }

    @NonNull
    public static ProgressRowBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup root,
            boolean attachToRoot
    ) {
        // Passes the default DataBindingComponent from DataBindingUtil.
        return inflate(
                inflater,
                root,
                attachToRoot,
                DataBindingUtil.getDefaultComponent()
        );
    }

    @NonNull
    public static ProgressRowBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup root,
            boolean attachToRoot,
            @Nullable Object component
    ) {
        // Inflates progressRow, attaching it to root only when attachToRoot is true, and returns
        // its binding.
        return ViewDataBinding.inflateInternal(
                inflater,
                ResourceIds3.progressRow,
                root,
                attachToRoot,
                component
        );
    }

    @Nullable
    public SubscriberStateSource getRowModel() {
        return rowModel;
    }

    /**
     * A null model is allowed by the annotation. How the model reaches the views is left to the
     * subclass.
     */
    public abstract void setRowModel(@Nullable SubscriberStateSource model);
}
