/*
 * Concrete binding for a celebration layout with three LinearLayouts and a KonfettiView on a
 * FrameLayout root. It declares no variables or observed fields, so its binding cycle has nothing
 * to apply. invalidateAll sets one dirty bit, and executeBindings only clears it. The views are
 * just mapped into slots and handed to ConfettiBinding2's constructor for callers to use directly.
 */
package com.norverex.android.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.norverex.android.ViewIds;

import nl.dionsegijn.konfetti.KonfettiView;

public class KonfettiBinding extends ConfettiBinding2  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray viewsWithIds;
    static {
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(ViewIds.celebrationContainer, 1);
        viewsWithIds.put(ViewIds.celebrationContent, 2);
        viewsWithIds.put(ViewIds.celebrationActions, 3);
        viewsWithIds.put(ViewIds.konfettiView, 4);
    }
    @NonNull
    private final FrameLayout mboundView0;

    public KonfettiBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Five slots: the root at 0 and the four id-mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, includes, viewsWithIds));
    }
    private KonfettiBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 0 observed fields, so no change notifications reach onFieldChange.
        super(bindingComponent, root, 0
            , (LinearLayout) bindings[3]
            , (LinearLayout) bindings[2]
            , (LinearLayout) bindings[1]
            , (KonfettiView) bindings[4]
            );
        this.mboundView0 = (FrameLayout) bindings[0];
        // Only the root's mapBindings tag is cleared. The other views were located by id.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The bit only makes hasPendingBindings report true until the next executeBindings
                // clears it.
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
        // The result stays true for every variable id, even though no variable is stored.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
                // No expressions exist, so clearing the flags is the whole binding pass.
                mDirtyFlags = 0x0L;
        }
    }
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
