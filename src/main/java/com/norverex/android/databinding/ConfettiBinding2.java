/*
 * Abstract holder for a layout with three LinearLayouts and a KonfettiView. A concrete subclass
 * maps the views and passes them to the constructor. The constructor lets the base ViewDataBinding
 * record the root and local field count, then stores each view in a public final field.
 */
package com.norverex.android.databinding;

import android.view.View;
import android.widget.LinearLayout;

import nl.dionsegijn.konfetti.KonfettiView;

public abstract class ConfettiBinding2 extends androidx.databinding.ViewDataBinding {


    @androidx.annotation.NonNull
    public final LinearLayout leftLayout;
    @androidx.annotation.NonNull
    public final LinearLayout centerLayout;
    @androidx.annotation.NonNull
    public final LinearLayout rightLayout;
    @androidx.annotation.NonNull
    public final KonfettiView konfettiView;

    protected ConfettiBinding2(Object bindingComponent, View root, int localFieldCount
        , LinearLayout leftLayout
        , LinearLayout centerLayout
        , LinearLayout rightLayout
        , KonfettiView konfettiView
    ) {
        super(bindingComponent, root, localFieldCount);
        this.leftLayout = leftLayout;
        this.centerLayout = centerLayout;
        this.rightLayout = rightLayout;
        this.konfettiView = konfettiView;
    }
}
