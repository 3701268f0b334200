/*
 * Binds a celebration layout inside a ScrollView root: title, value, caption and footer texts,
 * icon and badge images, three LinearLayout panels and a KonfettiView. No variables or data are
 * bound. The constructor maps eleven views, hands ten to the superclass, keeps the ScrollView root
 * in its own field and marks the binding dirty, and executeBindings only clears that flag.
 */
package com.norverex.android.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

public class ConfettiBinding extends KonfettiCelebrationBinding {

    @Nullable
    private static final IncludedLayouts includedLayouts = null;
    @Nullable
    private static final SparseIntArray viewIdMap = new SparseIntArray();
    static {
        // Slots 1 to 10 hold the views found by these ids; slot 0 holds the root.
        viewIdMap.put(com.norverex.android.ViewIds.iconImage, 1);
        viewIdMap.put(com.norverex.android.ViewIds.footerText, 2);
        viewIdMap.put(com.norverex.android.ViewIds.titleText, 3);
        viewIdMap.put(com.norverex.android.ViewIds.leftPanel, 4);
        viewIdMap.put(com.norverex.android.ViewIds.rightPanel, 5);
        viewIdMap.put(com.norverex.android.ViewIds.bottomPanel, 6);
        viewIdMap.put(com.norverex.android.ViewIds.valueText, 7);
        viewIdMap.put(com.norverex.android.ViewIds.captionText, 8);
        viewIdMap.put(com.norverex.android.ViewIds.badgeImage, 9);
        viewIdMap.put(com.norverex.android.ViewIds.konfettiView, 10);
    }
    // views
    @NonNull
    private final ScrollView scrollView;

    public ConfettiBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // 11 slots: the root plus the ten ids above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, includedLayouts, viewIdMap));
    }
    private ConfettiBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The arguments follow the superclass's parameter order: title (3), konfetti view (10),
        // icon (1), left panel (4), value (7), right panel (5), bottom panel (6), caption (8),
        // badge (9) and footer (2). Each cast must match the view type in its slot.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[3]
            , (nl.dionsegijn.konfetti.KonfettiView) bindings[10]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.TextView) bindings[7]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.TextView) bindings[8]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.TextView) bindings[2]
            );
        // The root is kept here because the superclass is not given it.
        this.scrollView = (android.widget.ScrollView) bindings[0];
        this.scrollView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the only flag; hasPendingBindings stays true until executeBindings clears
                // it.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Any variable id is reported as set, though nothing is stored.
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With 0 local fields there is nothing to react to.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
