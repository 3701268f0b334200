/*
 * Binds a form layout with two text input fields, an image view, a button, a switch and status
 * texts, and applies no variables. The constructor maps twelve slots, passes eleven views to the
 * parent binding and keeps the root ConstraintLayout in a private field. Invalidation and
 * execution only set and clear the dirty flag that hasPendingBindings reads.
 */
package com.norverex.android.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.norverex.android.R;

public class TextInputFormBinding extends FormBinding  {

    private static final ViewDataBinding.IncludedLayouts includedBindings = null;
    private static final SparseIntArray viewIdMap;
    static {
        // Slots 1 to 11 come from ids; slot 0 is the root layout.
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.form_edit_text_fields, 1);
        viewIdMap.put(R.id.image_edit_text, 2);
        viewIdMap.put(R.id.image_edit_text_text_field, 3);
        viewIdMap.put(R.id.image_edit_text_edit_text, 4);
        viewIdMap.put(R.id.text_edit_text_text_field, 5);
        viewIdMap.put(R.id.text_edit_text_edit_text, 6);
        viewIdMap.put(R.id.switch_text_field, 7);
        viewIdMap.put(R.id.switch_button, 8);
        viewIdMap.put(R.id.switch_status, 9);
        viewIdMap.put(R.id.switch_status_message_text_view, 10);
        viewIdMap.put(R.id.switch_status_toggle_button, 11);
    }
    /**
     * The root has no field in the parent binding, so it is held here.
     */
    private final ConstraintLayout rootLayout;

    public TextInputFormBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, includedBindings, viewIdMap));
    }
    private TextInputFormBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The views are passed in the parent constructor's parameter order, not slot order; for
        // example slot 4 goes first. A slot change has to be made both in the id map and in this
        // list.
        super(bindingComponent, root, 0
            , (com.google.android.material.textfield.TextInputEditText) bindings[4]
            , (com.google.android.material.textfield.TextInputLayout) bindings[3]
            , (android.widget.TextView) bindings[7]
            , (android.widget.Switch) bindings[11]
            , (android.widget.TextView) bindings[10]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.ImageView) bindings[1]
            , (com.google.android.material.textfield.TextInputEditText) bindings[6]
            , (com.google.android.material.textfield.TextInputLayout) bindings[5]
            , (android.widget.Button) bindings[8]
            , (android.widget.TextView) bindings[2]
            );
        // Initial View assignments
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the root's tag after mapping and leaves the other views' tags as they are.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Schedules a first, empty pass so pending bindings clear after one frame.
        invalidateAll();
    }
    @Override
    protected boolean onFieldChange(int idx, Object view, int flag) {
        return false;
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) { return true; }
        }
        return false;
    }
    @Override
    public void invalidateAll() {
        synchronized (this) { this.dirtyFlags = 1L; }
        requestRebind();
    }
    // dirty flag
    private long dirtyFlags = -1;
    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Every variable id is accepted and nothing is kept, as the form declares no variables.
        return true;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            dirtyFlags = 0;
        }
    }

}
