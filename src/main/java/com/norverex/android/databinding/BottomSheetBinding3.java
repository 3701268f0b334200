/*
 * Holds typed references to the views of the bottom sheet message layout: a header, a card, five
 * action widgets, a tipping widget, two dividers, two scroll containers and a nested compose host
 * binding. Callers get an instance from inflate, which passes the default binding component to
 * inflateWithComponent, and that goes on to inflateInternal. The object returned is cast to this
 * type, and its constructor receives every view already resolved. A dialog model is then handed
 * over through bindDialog.
 */
package com.norverex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;

import com.norverex.android.gui.dialog.ComposeDialogViewModel;
import com.norverex.android.gui.widget.BottomSheetActionWidget;
import com.norverex.android.gui.widget.BottomSheetTippingWidget;

public abstract class BottomSheetBinding3 extends androidx.databinding.ViewDataBinding {
  public final View headerView;

  public final BottomSheetActionWidget primaryAction;

  public final CardView cardView;

  public final BottomSheetActionWidget cancelAction;

  public final BottomSheetActionWidget confirmAction;

  public final BottomSheetActionWidget deleteAction;

  public final BottomSheetActionWidget shareAction;

  public final LinearLayout actionsLayout;

  public final ConstraintLayout contentLayout;

  public final View dividerView;

  public final View dividerBottom;

  /**
   * A child binding for an included layout, not a plain view, so callers reach its views through
   * this object.
   */
  public final ComposeHostBinding2 contentBinding;

  public final ScrollView scrollView;

  public final NestedScrollView nestedScrollView;

  public final BottomSheetTippingWidget tippingWidget;

  /**
   * Holds the model given to bindDialog; it is protected so the implementing subclass can read it
   * while binding.
   */
  protected ComposeDialogViewModel dialog;

  protected BottomSheetBinding3(Object _bindingComponent, View _root, int _localFieldCount,
      View headerView, BottomSheetActionWidget primaryAction, CardView cardView,
      BottomSheetActionWidget cancelAction, BottomSheetActionWidget confirmAction,
      BottomSheetActionWidget deleteAction, BottomSheetActionWidget shareAction,
      LinearLayout actionsLayout, ConstraintLayout contentLayout, View dividerView,
      View dividerBottom, ComposeHostBinding2 contentBinding, ScrollView scrollView,
      NestedScrollView nestedScrollView, BottomSheetTippingWidget tippingWidget) {
    super(_bindingComponent, _root, _localFieldCount);
    this.headerView = headerView;
    this.primaryAction = primaryAction;
    this.cardView = cardView;
    this.cancelAction = cancelAction;
    this.confirmAction = confirmAction;
    this.deleteAction = deleteAction;
    this.shareAction = shareAction;
    this.actionsLayout = actionsLayout;
    this.contentLayout = contentLayout;
    this.dividerView = dividerView;
    this.dividerBottom = dividerBottom;
    this.contentBinding = contentBinding;
    this.scrollView = scrollView;
    this.nestedScrollView = nestedScrollView;
    this.tippingWidget = tippingWidget;
  }

  /**
   * Each concrete binding decides how the dialog model is stored and applied to the views.
   */
  public abstract void bindDialog(ComposeDialogViewModel dialog);

  /**
   * Uses the process-wide default binding component, so callers with no custom component can
   * inflate the sheet in one call.
   */
  public static BottomSheetBinding3 inflate(LayoutInflater inflater) {
    return inflateWithComponent(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  public static BottomSheetBinding3 inflateWithComponent(LayoutInflater inflater,
      Object component) {
    // Passes a null parent and attachToRoot false, so the returned root has no parent and no
    // layout params from one until the caller attaches it, for example to a dialog.
    return (BottomSheetBinding3)androidx.databinding.ViewDataBinding.inflateInternal(inflater, com.norverex.android.R.layout.bottom_sheet_message, null, false, component);
  }
}
