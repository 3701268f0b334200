/*
 * Abstract binding for a row: a LinearLayout holding three text views, each stored in its own
 * field by the constructor. It has no inflate helpers or variables, so it can only be used through
 * a concrete subclass.
 */
package com.norverex.android.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class TextRowBinding2 extends ViewDataBinding {
    public final TextView firstText;

    public final TextView secondText;

    public final LinearLayout rowLayout;

    public final TextView thirdText;

    protected TextRowBinding2(
        Object _bindingComponent,
        View _root,
        int _localFieldCount,
        LinearLayout rowLayout,
        TextView firstText,
        TextView secondText,
        TextView thirdText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rowLayout = rowLayout;
        this.firstText = firstText;
        this.secondText = secondText;
        this.thirdText = thirdText;
    }

}
