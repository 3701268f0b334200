/*
 * Abstract binding for the event lineup layout. It holds the count, action button, compose view,
 * icon, title and two guidelines, plus a lineupGroup variable set through setLineupGroup. The
 * static inflate methods create the concrete binding through the data-binding runtime.
 */
package com.norverex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.norverex.android.ResourceIds3;
import com.norverex.android.gui.group.event.lineup.group.GroupProfileLineupActions;
import com.norverex.android.gui.widget.TotalCountView;

public abstract class EventLineupBinding extends ViewDataBinding { 

    /**
     * Nullable, unlike the other views, so callers must check it before using it.
     */
    @Nullable
    public final Button actionButton;

    @NonNull
    public final ComposeView composeView;

    @NonNull
    public final TotalCountView countView;

    @NonNull
    public final Guideline endGuide;

    @NonNull
    public final ImageView iconView;

    /**
     * The constructor leaves this null; it is protected, so only subclasses or this package read
     * it directly.
     */
    @androidx.annotation.Nullable
    protected GroupProfileLineupActions lineupGroup;

    @NonNull
    public final Guideline startGuide;

    @NonNull
    public final TextView titleView;

    /**
     * The parameter order differs from the field order, so subclasses must pass the views in this
     * sequence.
     */
    protected EventLineupBinding(
            final Object bindingComponent,
            final View root,
            final int localFieldCount,
            final TotalCountView countView,
            final Button actionButton,
            final ComposeView composeView,
            final ImageView iconView,
            final TextView titleView,
            final Guideline startGuide,
            final Guideline endGuide
    ) {
        super(bindingComponent, root, localFieldCount);
        this.countView = countView;
        this.actionButton = actionButton;
        this.composeView = composeView;
        this.iconView = iconView;
        this.titleView = titleView;
        this.startGuide = startGuide;
        this.endGuide = endGuide;
    }

    /**
     * Uses the default binding component; attachToRoot decides whether the inflated view is added
     * to root.
     */
    @NonNull
    public static EventLineupBinding inflate(
            @NonNull final LayoutInflater inflater,
            @Nullable final ViewGroup root,
            final boolean attachToRoot
    ) {
        return EventLineupBinding.inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static EventLineupBinding inflate(
            @NonNull final LayoutInflater inflater,
            @Nullable final ViewGroup root,
            final boolean attachToRoot,
            @Nullable final Object bindingComponent
    ) {
        return ((EventLineupBinding)ViewDataBinding.inflateInternal(inflater, ResourceIds3.event_lineup, root, attachToRoot, bindingComponent));
    }

    /**
     * Implemented by subclasses; callers set the group here rather than writing the protected
     * field.
     */
    public abstract void setLineupGroup(@Nullable GroupProfileLineupActions lineupGroup);
}
