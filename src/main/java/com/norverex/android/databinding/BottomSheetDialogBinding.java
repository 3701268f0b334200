/*
 * Abstract binding for the bottom sheet dialog layout. It holds one public field per view of that
 * layout, each set once in the constructor, and a protected dialog variable that subclasses fill
 * through setDialog. Instances come from the static inflate methods, which inflate the layout
 * through ViewDataBinding.inflateInternal with the default or a given component and cast the
 * result. The cast succeeds only if the binding mapped to that layout is this type. The views
 * include a header, a column of action widgets, a tipping card with four amount widgets and a
 * tipping widget, and scroll, card and divider containers.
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
import com.norverex.android.gui.dialog.AudioSlotStates;
import com.norverex.android.gui.widget.BottomSheetActionWidget;
import com.norverex.android.gui.widget.BottomSheetTippingWidget;

public abstract class BottomSheetDialogBinding extends ViewDataBinding {

    @NonNull
    public final BottomSheetActionWidget headerView;

    @NonNull
    public final BottomSheetActionWidget cancelAction;

    @NonNull
    public final BottomSheetActionWidget reportAction;

    @NonNull
    public final BottomSheetActionWidget blockAction;

    @NonNull
    public final CardView cardContainer;

    @NonNull
    public final BottomSheetActionWidget muteAction;

    @NonNull
    public final BottomSheetActionWidget shareAction;

    @NonNull
    public final LinearLayout actionsLayout;

    @NonNull
    public final ConstraintLayout contentLayout;

    @NonNull
    public final View dividerTop;

    @NonNull
    public final View dividerBottom;

    @NonNull
    public final FrameLayout frameContainer;

    @NonNull
    public final NestedScrollView scrollView;

    @NonNull
    public final CardView tipCard;

    @NonNull
    public final LinearLayout tipLayout;

    @NonNull
    public final BottomSheetTippingWidget tippingWidget;

    @NonNull
    public final BottomSheetActionWidget tipAmountOne;

    @NonNull
    public final BottomSheetActionWidget tipAmountTwo;

    @NonNull
    public final BottomSheetActionWidget tipAmountThree;

    @NonNull
    public final BottomSheetActionWidget tipAmountFour;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final BottomSheetActionWidget customAction;

    @NonNull
    public final BottomSheetActionWidget otherAction;

    /**
     * Backing field for the dialog binding variable, left for the subclass's setDialog to assign.
     */
    protected AudioSlotStates dialog;

    /**
     * Each view reference is assigned once here and never changes, so callers may keep it. Many
     * parameters share the BottomSheetActionWidget type, so only argument order decides which
     * widget lands in which field. localFieldCount goes to ViewDataBinding and sets how many
     * observable fields the binding can watch.
     */
    protected BottomSheetDialogBinding(Object bindingComponent, View root, int localFieldCount, BottomSheetActionWidget headerView, BottomSheetActionWidget cancelAction, BottomSheetActionWidget reportAction, BottomSheetActionWidget blockAction, CardView cardContainer, BottomSheetActionWidget muteAction, BottomSheetActionWidget shareAction, LinearLayout actionsLayout, ConstraintLayout contentLayout, View dividerTop, View dividerBottom, FrameLayout frameContainer, NestedScrollView scrollView, CardView tipCard, LinearLayout tipLayout, BottomSheetTippingWidget tippingWidget, BottomSheetActionWidget tipAmountOne, BottomSheetActionWidget tipAmountTwo, BottomSheetActionWidget tipAmountThree, BottomSheetActionWidget tipAmountFour, TextView titleText, BottomSheetActionWidget customAction, BottomSheetActionWidget otherAction) {
        super(bindingComponent, root, localFieldCount);
        this.headerView = headerView;
        this.cancelAction = cancelAction;
        this.reportAction = reportAction;
        this.blockAction = blockAction;
        this.cardContainer = cardContainer;
        this.muteAction = muteAction;
        this.shareAction = shareAction;
        this.actionsLayout = actionsLayout;
        this.contentLayout = contentLayout;
        this.dividerTop = dividerTop;
        this.dividerBottom = dividerBottom;
        this.frameContainer = frameContainer;
        this.scrollView = scrollView;
        this.tipCard = tipCard;
        this.tipLayout = tipLayout;
        this.tippingWidget = tippingWidget;
        this.tipAmountOne = tipAmountOne;
        this.tipAmountTwo = tipAmountTwo;
        this.tipAmountThree = tipAmountThree;
        this.tipAmountFour = tipAmountFour;
        this.titleText = titleText;
        this.customAction = customAction;
        this.otherAction = otherAction;
    }

    /**
     * Implemented by the concrete binding; a null dialog is allowed.
     */
    public abstract void setDialog(@Nullable AudioSlotStates dialog);

    @NonNull
    public static BottomSheetDialogBinding inflate(@NonNull LayoutInflater inflater) {
        // Uses the app-wide default DataBindingComponent, which is null when none has been set.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static BottomSheetDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // No parent is passed and attachToParent is false, so the returned root view is detached
        // and the caller must add it to a window or view group itself.
        return (BottomSheetDialogBinding) ViewDataBinding.inflateInternal(inflater, ResourceIds3.bottom_sheet_dialog, null, false, component);
    }
}
