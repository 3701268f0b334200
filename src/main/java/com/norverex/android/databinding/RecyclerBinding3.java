/*
 * Holds a typed reference to the RecyclerView of the dialog_stage_theme_selector layout. Instances
 * come from inflate, which maps the layout through inflateInternal using the default binding
 * component and no parent.
 */
package com.norverex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class RecyclerBinding3 extends androidx.databinding.ViewDataBinding {
  public final RecyclerView recyclerView;

  protected RecyclerBinding3(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView recyclerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.recyclerView = recyclerView;
  }

  public static RecyclerBinding3 inflate(LayoutInflater inflater) {
    return inflateWithComponent(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  public static RecyclerBinding3 inflateWithComponent(LayoutInflater inflater,
      Object component) {
    // The root comes back detached, so the caller attaches it, for example as a dialog's content
    // view.
    return (RecyclerBinding3)androidx.databinding.ViewDataBinding.inflateInternal(inflater, com.norverex.android.R.layout.dialog_stage_theme_selector, null, false, component);
  }
}
