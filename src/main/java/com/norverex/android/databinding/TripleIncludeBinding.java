/*
 * Abstract binding for a LinearLayout holding three included rows. Each row is exposed as its own
 * IconTextRowBinding, so callers reach a row's views through that nested binding. The layout is
 * inflated through ResourceIds3.tripleInclude.
 */
package com.norverex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.norverex.android.ResourceIds3;

public abstract class TripleIncludeBinding extends ViewDataBinding {

    public final IconTextRowBinding firstRow;

    public final IconTextRowBinding secondRow;

    public final IconTextRowBinding thirdRow;

    public final LinearLayout linearLayout;

    /**
     * Row bindings are assigned by position. Because all three share one type, swapping arguments
     * binds the wrong row without any type error.
     */
    protected TripleIncludeBinding(Object obj, View view, int localFieldCount, IconTextRowBinding iconTextRowBinding, IconTextRowBinding iconTextRowBinding2, IconTextRowBinding iconTextRowBinding3, LinearLayout linearLayout) {
        super(obj, view, localFieldCount);
        this.firstRow = iconTextRowBinding;
        this.secondRow = iconTextRowBinding2;
        this.thirdRow = iconTextRowBinding3;
        this.linearLayout = linearLayout;
    }

    public static TripleIncludeBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        return inflateWithComponent(layoutInflater, viewGroup, attachToParent, DataBindingUtil.getDefaultComponent());
    }

    public static TripleIncludeBinding inflateWithComponent(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent, Object obj) {
        // Both inflate paths end here, and the cast requires this layout's binding to be a
        // subclass of this type.
        return (TripleIncludeBinding) ViewDataBinding.inflateInternal(layoutInflater, ResourceIds3.tripleInclude, viewGroup, attachToParent, obj);
    }
}
