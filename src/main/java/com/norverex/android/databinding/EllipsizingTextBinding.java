/*
 * Holds typed references to the view_element_heading layout: two ellipsizing text views, a
 * guideline and a constraint layout. A concrete subclass supplies them through the protected
 * constructor after inflateInternal has mapped the layout. The static inflate method uses the
 * default component, and inflateWithComponent lets the caller supply one.
 */
package com.norverex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.norverex.android.gui.widget.EllipsizingTextView;

public abstract class EllipsizingTextBinding extends androidx.databinding.ViewDataBinding {
  public final EllipsizingTextView firstTextView;

  /**
   * The guideline is exposed so code can move the split between the two text views at run time.
   */
  public final Guideline guideline;

  public final ConstraintLayout constraintLayout;

  public final EllipsizingTextView secondTextView;

  protected EllipsizingTextBinding(Object _bindingComponent, View _root, int _localFieldCount,
      EllipsizingTextView firstTextView, Guideline guideline, ConstraintLayout constraintLayout,
      EllipsizingTextView secondTextView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.firstTextView = firstTextView;
    this.guideline = guideline;
    this.constraintLayout = constraintLayout;
    this.secondTextView = secondTextView;
  }

  public static EllipsizingTextBinding inflate(LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot) {
    // Passes the caller's parent and attach choice through unchanged, with the default component.
    return inflateWithComponent(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  public static EllipsizingTextBinding inflateWithComponent(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object component) {
    // The cast holds only if this layout was inflated to a binding of this type.
    return (EllipsizingTextBinding)androidx.databinding.ViewDataBinding.inflateInternal(inflater, com.norverex.android.R.layout.view_element_heading, root, attachToRoot, component);
  }
}
