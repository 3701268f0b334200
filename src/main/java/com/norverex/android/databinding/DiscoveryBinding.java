/*
 * Binds a list screen layout that holds an included summary card binding. The card's own binding
 * is kept in step with this one. The constructor maps ten view slots, registers the included card
 * as a contained binding and schedules a first bind. Lifecycle owner, invalidation, pending checks
 * and execution are all forwarded to the card. A change reported by the card with BR._all marks
 * this binding dirty through onFieldChange.
 */
package com.norverex.android.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.norverex.android.BR;
import com.norverex.android.R;

public class DiscoveryBinding extends RecyclerListBinding  {

    /**
     * Sized for the ten slots mapBindings fills; only the view in slot 1 carries an include.
     */
    private static final ViewDataBinding.IncludedLayouts includedBindings = new ViewDataBinding.IncludedLayouts(10);
    static {
        // Declares that the view in slot 1 contains the group_discovery_card layout, whose binding
        // goes into slot 2.
        includedBindings.setIncludes(1
            , new String[] { "group_discovery_card" }
            , new int[] { 2 }
            , new int[] { R.layout.group_discovery_card });
    }
    /**
     * Maps seven view ids to slots 3 through 9; slots 0 to 2 are the root, the include container
     * and the included binding.
     */
    private static final SparseIntArray viewIdMap;
    static {
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.toolbar_status_bar, 3);
        viewIdMap.put(R.id.toolbar_status_image_view, 4);
        viewIdMap.put(R.id.open_calls, 5);
        viewIdMap.put(R.id.compose, 6);
        viewIdMap.put(R.id.connection_error_text, 7);
        viewIdMap.put(R.id.list, 8);
        viewIdMap.put(R.id.text_view, 9);
    }

    public DiscoveryBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, includedBindings, viewIdMap));
    }
    private DiscoveryBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the local field count: field 0 is the included card, which onFieldChange
        // watches.
        super(bindingComponent, root, 1
            , (androidx.recyclerview.widget.RecyclerView) bindings[9]
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.FrameLayout) bindings[1]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.TextView) bindings[7]
            , (android.widget.LinearLayout) bindings[6]
            , (com.norverex.android.databinding.ComposeListItemBinding) bindings[2]
            , (android.widget.FrameLayout) bindings[5]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[3]
            );
        // Initial View assignments
        this.listLayout.setTag(null);
        this.emptyLayout.setTag(null);
        // Registers the card binding so that changes it reports reach onFieldChange as field 0.
        setContainedBinding(this.summaryItem);
        setRootTag(root);
        invalidateAll();
    }
    @Override
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The card needs the same owner for any lifecycle-aware values it observes.
        this.summaryItem.setLifecycleOwner(lifecycleOwner);
    }
    @Override
    protected boolean onFieldChange(int idx, Object view, int flag) {
        // Only index 0 exists; any other index reports no change.
        switch (idx) {
            case 0 :
                return onGroupDiscoveryChanged((com.norverex.android.databinding.ComposeListItemBinding) view, flag);
        } return false;
    }
    private boolean onGroupDiscoveryChanged(com.norverex.android.databinding.ComposeListItemBinding obj, int fieldId) {
        // BR._all means the whole card changed; bit 0x1 marks it, and returning true requests a
        // rebind.
        if (fieldId == BR._all) {
            synchronized (this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) { return true; }
        }
        // Pending work in the card counts as pending here, so a caller waiting on this binding
        // also waits for the card.
        if (summaryItem.hasPendingBindings()) { return true; }
        return false;
    }
    @Override
    public void invalidateAll() {
        // Bit 0x2 marks a full invalidation; the card is invalidated too, so both rebind on the
        // next pass.
        synchronized (this) { dirtyFlags = 0x2L; }
        summaryItem.invalidateAll();
        requestRebind();
    }
    // dirty flag
    private long dirtyFlags = -1;
    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returns true for any id and stores nothing, as this binding declares no variables.
        return true;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            dirtyFlags = 0;
        }
        // Runs the card's pending bindings as part of this pass instead of on a separate frame.
        executeBindingsOn(this.summaryItem);
    }
}
