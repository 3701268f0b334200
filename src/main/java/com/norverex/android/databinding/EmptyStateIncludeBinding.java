package com.norverex.android.databinding;

import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Views of the view_login_multi_account layout, which the sign-in screen includes: the list of
 * saved accounts and the online-status switch with its label.
 */
public abstract class EmptyStateIncludeBinding extends ViewDataBinding {

    @NonNull
    public final RecyclerView accountList;

    @NonNull
    public final Switch onlineStatusSwitch;

    @NonNull
    public final TextView onlineStatusText;

    protected EmptyStateIncludeBinding(Object bindingComponent, View root, int localFieldCount, RecyclerView accountList, Switch onlineStatusSwitch, TextView onlineStatusText) {
        super(bindingComponent, root, localFieldCount);
        this.accountList = accountList;
        this.onlineStatusSwitch = onlineStatusSwitch;
        this.onlineStatusText = onlineStatusText;
    }
}
