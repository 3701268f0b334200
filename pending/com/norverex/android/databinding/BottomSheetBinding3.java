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

/**
 * Binding for the bottom_sheet layout: five action widgets, a tipping widget, two scroll
 * containers, an included compose host, and a ComposeDialogViewModel variable.
 */
public abstract class BottomSheetBinding3 extends androidx.databinding.ViewDataBinding {
  public final View headerView;

  public final BottomSheetActionWidget firstActionWidget;

  public final CardView cardView;

  public final BottomSheetActionWidget secondActionWidget;

  public final BottomSheetActionWidget thirdActionWidget;

  public final BottomSheetActionWidget fourthActionWidget;

  public final BottomSheetActionWidget fifthActionWidget;

  public final LinearLayout actionsLayout;

  public final ConstraintLayout contentLayout;

  public final View dividerView;

  public final View secondDividerView;

  /**
   * Binding of the included layout, exposed so its views can be reached directly.
   */
  public final ComposeHostBinding2 composeHost;

  public final ScrollView scrollView;

  public final NestedScrollView nestedScrollView;

  public final BottomSheetTippingWidget tippingWidget;

  /**
   * The only non-final field. It is held for subclasses and fed through bindDialog.
   */
  protected ComposeDialogViewModel dialog;

  /**
   * Every view reference is fixed here, so none can be swapped after construction.
   */
  protected BottomSheetBinding3(Object _bindingComponent, View _root, int _localFieldCount,
      View headerView, BottomSheetActionWidget firstActionWidget, CardView cardView,
      BottomSheetActionWidget secondActionWidget, BottomSheetActionWidget thirdActionWidget,
      BottomSheetActionWidget fourthActionWidget, BottomSheetActionWidget fifthActionWidget,
      LinearLayout actionsLayout, ConstraintLayout contentLayout, View dividerView,
      View secondDividerView, ComposeHostBinding2 composeHost, ScrollView scrollView,
      NestedScrollView nestedScrollView, BottomSheetTippingWidget tippingWidget) {
    super(_bindingComponent, _root, _localFieldCount);
    this.headerView = headerView;
    this.firstActionWidget = firstActionWidget;
    this.cardView = cardView;
    this.secondActionWidget = secondActionWidget;
    this.thirdActionWidget = thirdActionWidget;
    this.fourthActionWidget = fourthActionWidget;
    this.fifthActionWidget = fifthActionWidget;
    this.actionsLayout = actionsLayout;
    this.contentLayout = contentLayout;
    this.dividerView = dividerView;
    this.secondDividerView = secondDividerView;
    this.composeHost = composeHost;
    this.scrollView = scrollView;
    this.nestedScrollView = nestedScrollView;
    this.tippingWidget = tippingWidget;
  }

  /**
   * Abstract setter for the dialog variable; the concrete subclass implements it.
   */
  public abstract void bindDialog(ComposeDialogViewModel dialog);

  public static BottomSheetBinding3 inflate(LayoutInflater inflater) {
    return inflateWithComponent(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  public static BottomSheetBinding3 inflateWithComponent(LayoutInflater inflater,
      Object component) {
    // No parent is given and nothing is attached, so the caller adds the root view.
    return (BottomSheetBinding3)androidx.databinding.ViewDataBinding.inflateInternal(inflater, com.norverex.android.R.layout.bottom_sheet, null, false, component);
  }
}
