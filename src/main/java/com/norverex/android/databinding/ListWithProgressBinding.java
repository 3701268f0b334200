/*
 * Abstract binding for the list_with_progress layout: a scroll view with two RecyclerViews, a
 * progress bar, an empty view with text, a count label and one TipDetailViewModel variable. The
 * static inflate methods create the concrete subclass through ViewDataBinding.inflateInternal,
 * detached from any parent. That subclass passes the eight views to the protected constructor and
 * implements setDialog, whose value lives in mDialog.
 */
package com.norverex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.norverex.android.ResourceIds3;
import com.norverex.android.gui.dialog.TipDetailViewModel;

public abstract class ListWithProgressBinding extends ViewDataBinding {

    // Static Methods
    @NonNull
    public static ListWithProgressBinding inflate(@NonNull LayoutInflater inflater) {
        return inflateWithComponent(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ListWithProgressBinding inflateWithComponent(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        // With a null parent no parent layout params are applied, and the returned root must be
        // attached to a container by the caller.
        return (ListWithProgressBinding)ViewDataBinding.inflateInternal(inflater, ResourceIds3.list_with_progress, null, false, bindingComponent);
    }


    // abstract setters
    public abstract void setDialog(@Nullable TipDetailViewModel Dialog);

    // views
    @NonNull
    public final ConstraintLayout rootLayout;
    @NonNull
    public final NestedScrollView scrollView;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final ProgressBar progressBar;
    @NonNull
    public final View emptyView;
    @NonNull
    public final TextView emptyText;
    @NonNull
    public final RecyclerView secondaryList;
    @NonNull
    public final TextView countText;
    // variables
    protected TipDetailViewModel mDialog;
    
    /**
     * mDialog is left null here; it holds a value only after a subclass assigns it.
     */
    protected ListWithProgressBinding(Object _bindingComponent, View _root, int _localFieldCount, ConstraintLayout rootLayout, NestedScrollView scrollView, RecyclerView recyclerView, ProgressBar progressBar, View emptyView, TextView emptyText, RecyclerView secondaryList, TextView countText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rootLayout = rootLayout;
        this.scrollView = scrollView;
        this.recyclerView = recyclerView;
        this.progressBar = progressBar;
        this.emptyView = emptyView;
        this.emptyText = emptyText;
        this.secondaryList = secondaryList;
        this.countText = countText;
    }

}
