/*
 * Abstract binding for the dialog queue layout. It holds the queue container, an included
 * queue-item binding and an included loading binding, an app bar, a RecyclerView, a separator, and
 * a footer layout with a ComposeView. The static inflate methods create the concrete subclass from
 * LAYOUT_DIALOG_QUEUE through the data-binding library, optionally attaching it to a parent. The
 * three-argument form uses the default binding component.
 */
package com.norverex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.compose.ui.platform.ComposeView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.norverex.android.ResourceIds3;
import com.norverex.android.gui.widget.DialogQueueLayout;

public abstract class DialogQueueBinding extends ViewDataBinding {
    public final AppBarLayout appBarLayout;

    public final LinearLayout footerLayout;

    public final DialogQueueItemBinding queueItem;

    public final DialogQueueLayout queueLayout;

    public final RecyclerView recyclerView;

    public final View separator;

    /**
     * Each parameter is stored in one field; queueLoading becomes loading and footerView becomes
     * composeView.
     */
    protected DialogQueueBinding(
        Object _bindingComponent,
        View _root,
        int _localFieldCount,
        DialogQueueLayout queueLayout,
        DialogQueueItemBinding queueItem,
        LoadingBinding queueLoading,
        AppBarLayout appBarLayout,
        RecyclerView recyclerView,
        View separator,
        LinearLayout footerLayout,
        ComposeView footerView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.queueLayout = queueLayout;
        this.queueItem = queueItem;
        this.loading = queueLoading;
        this.appBarLayout = appBarLayout;
        this.recyclerView = recyclerView;
        this.separator = separator;
        this.footerLayout = footerLayout;
        this.composeView = footerView;
    }

    /**
     * This field is declared after the constructor but is still a final field assigned there,
     * which Java allows for blank finals.
     */
    public final LoadingBinding loading;

    public final ComposeView composeView;

    public static DialogQueueBinding inflate(LayoutInflater inflater,
        ViewGroup root, boolean attachToRoot) {
        return DialogQueueBinding.inflate(inflater, root, attachToRoot,
            DataBindingUtil.getDefaultComponent());
    }

    public static DialogQueueBinding inflate(LayoutInflater inflater,
        ViewGroup root, boolean attachToRoot,
        Object _bindingComponent) {
        // When attachToRoot is false, the root only supplies layout parameters and the caller adds
        // the view itself.
        return ((DialogQueueBinding)ViewDataBinding.inflateInternal(inflater, ResourceIds3.LAYOUT_DIALOG_QUEUE,
            root, attachToRoot, _bindingComponent));
    }
}
