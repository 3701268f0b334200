/*
 * Exposes the views of a group profile statistics layout (two RecyclerViews, a title, two icons, a
 * MessageStatsWidget and a TrendWidget) as final fields. It also keeps a protected
 * GroupProfileStatsViewModel slot that a concrete subclass fills through setViewModel. Inflation
 * goes through inflateInternal with LAYOUT_MESSAGE_STATS.
 */
package com.norverex.android.databinding;

public abstract class MessageStatsBinding extends androidx.databinding.ViewDataBinding {

    public final androidx.recyclerview.widget.RecyclerView messageRecycler;
    public final android.widget.TextView titleText;
    public final android.widget.ImageView iconLeft;
    public final android.widget.ImageView iconRight;
    public final com.norverex.android.gui.group.profile.stats.MessageStatsWidget messageStatsWidget;
    public final androidx.recyclerview.widget.RecyclerView trendRecycler;
    public final com.norverex.android.gui.group.profile.stats.TrendWidget trendWidget;
    /**
     * Protected so the concrete subclass can read the model while binding; it starts as null.
     */
    protected com.norverex.android.gui.group.profile.stats.GroupProfileStatsViewModel mViewModel;

    protected MessageStatsBinding(final java.lang.Object bindingComponent, android.view.View root_, int localFieldCount
        , androidx.recyclerview.widget.RecyclerView messageRecycler
        , android.widget.TextView titleText
        , android.widget.ImageView iconLeft
        , android.widget.ImageView iconRight
        , com.norverex.android.gui.group.profile.stats.MessageStatsWidget messageStatsWidget
        , androidx.recyclerview.widget.RecyclerView trendRecycler
        , com.norverex.android.gui.group.profile.stats.TrendWidget trendWidget
        ) {
        super(bindingComponent, root_, localFieldCount);
        this.messageRecycler = messageRecycler;
        this.titleText = titleText;
        this.iconLeft = iconLeft;
        this.iconRight = iconRight;
        this.messageStatsWidget = messageStatsWidget;
        this.trendRecycler = trendRecycler;
        this.trendWidget = trendWidget;
    }

    @androidx.annotation.NonNull
    public static MessageStatsBinding inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater, @androidx.annotation.Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // Delegates to the four-argument overload with DataBindingUtil's default component, which
        // is null unless one has been set.
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @androidx.annotation.NonNull
    public static MessageStatsBinding inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater, @androidx.annotation.Nullable android.view.ViewGroup root, boolean attachToRoot, @androidx.annotation.Nullable java.lang.Object bindingComponent) {
        // The cast to MessageStatsBinding relies on LAYOUT_MESSAGE_STATS being the layout bound to
        // this type.
        return androidx.databinding.ViewDataBinding.<MessageStatsBinding>inflateInternal(inflater, com.norverex.android.ResourceIds3.LAYOUT_MESSAGE_STATS, root, attachToRoot, bindingComponent);
    }

    /**
     * Abstract here, so the concrete binding supplies how the model is stored and bound; the
     * annotation allows passing null.
     */
    public abstract void setViewModel(@androidx.annotation.Nullable com.norverex.android.gui.group.profile.stats.GroupProfileStatsViewModel viewModel);
}
