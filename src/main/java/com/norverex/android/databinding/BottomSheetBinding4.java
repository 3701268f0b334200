/*
 * Abstract data binding for the bottom_sheet layout: a drag handle, a title, a scrollable card,
 * several action widgets and one DialogViewModel variable. Callers inflate it through the static
 * methods, which route through ViewDataBinding.inflateInternal to a concrete subclass. That
 * subclass supplies the fourteen views to the protected constructor and implements
 * setActionDialog. The actionDialog field holds the model for the subclass to read when bindings
 * run.
 */
package com.norverex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.norverex.android.ResourceIds3;
import com.norverex.android.gui.dialog.DialogViewModel;
import com.norverex.android.gui.widget.BottomSheetActionWidget;
import com.norverex.android.gui.widget.BottomSheetGroupActionsWidget;

public abstract class BottomSheetBinding4 extends ViewDataBinding {

    // Static Methods
    @NonNull
    public static BottomSheetBinding4 inflate(@NonNull LayoutInflater inflater) {
        // Uses the process-wide default DataBindingComponent from DataBindingUtil, so binding
        // adapters resolve the same way as in other layouts inflated with the default component.
        return inflateWithComponent(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static BottomSheetBinding4 inflateWithComponent(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        // Inflates detached, with no parent and not attached; the cast holds only if the
        // bottom_sheet resource is bound to a subclass of this type.
        return (BottomSheetBinding4)ViewDataBinding.inflateInternal(inflater, ResourceIds3.bottom_sheet, null, false, bindingComponent);
    }


    // abstract setters
    public abstract void setActionDialog(@Nullable DialogViewModel ActionDialog);

    // views
    @NonNull
    public final View dragHandle;
    @NonNull
    public final BottomSheetActionWidget actionShare;
    @NonNull
    public final BottomSheetActionWidget actionCopy;
    @NonNull
    public final BottomSheetActionWidget actionDelete;
    @NonNull
    public final CardView cardContainer;
    @NonNull
    public final BottomSheetActionWidget actionEdit;
    @NonNull
    public final BottomSheetActionWidget actionReport;
    @NonNull
    public final LinearLayout actionLayout;
    @NonNull
    public final BottomSheetGroupActionsWidget groupActions;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final ConstraintLayout rootLayout;
    @NonNull
    public final View divider;
    @NonNull
    public final FrameLayout frameLayout;
    @NonNull
    public final NestedScrollView scrollView;
    // variables
    protected DialogViewModel actionDialog;
    
    /**
     * Called only from the concrete subclass with views it found in the inflated layout;
     * actionDialog is not set here and stays null until a subclass assigns it.
     */
    protected BottomSheetBinding4(Object _bindingComponent, View _root, int _localFieldCount, View dragHandle, BottomSheetActionWidget actionShare, BottomSheetActionWidget actionCopy, BottomSheetActionWidget actionDelete, CardView cardContainer, BottomSheetActionWidget actionEdit, BottomSheetActionWidget actionReport, LinearLayout actionLayout, BottomSheetGroupActionsWidget groupActions, TextView titleText, ConstraintLayout rootLayout, View divider, FrameLayout frameLayout, NestedScrollView scrollView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.dragHandle = dragHandle;
        this.actionShare = actionShare;
        this.actionCopy = actionCopy;
        this.actionDelete = actionDelete;
        this.cardContainer = cardContainer;
        this.actionEdit = actionEdit;
        this.actionReport = actionReport;
        this.actionLayout = actionLayout;
        this.groupActions = groupActions;
        this.titleText = titleText;
        this.rootLayout = rootLayout;
        this.divider = divider;
        this.frameLayout = frameLayout;
        this.scrollView = scrollView;
    }

}
