/*
 * Binds a chat input layout with an image view, a text field and two compose views, and keeps the
 * image view's visibility tied to whether the text field holds text. A text watcher installed on
 * the first full bind calls the inverse binding listener on each edit. The listener sets bit 0x1
 * and requests a rebind. executeBindings then reads the current text and hides the image view with
 * GONE when the text is empty.
 */
package com.norverex.android.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.norverex.android.R;

public class EditTextFormBinding extends ChatInputBinding  {

    private static final ViewDataBinding.IncludedLayouts includedBindings = null;
    private static final SparseIntArray viewIdMap;
    static {
        viewIdMap = new SparseIntArray();
        // Slots 2 to 4 come from ids; slot 0 is the root layout and slot 1 the image view, which
        // mapBindings finds by tag.
        viewIdMap.put(R.id.chat_input_view_top_compose_view, 2);
        viewIdMap.put(R.id.chat_input_view_text_input, 3);
        viewIdMap.put(R.id.chat_input_view_bottom_compose_view, 4);
    }
    /**
     * The root layout is not a field of the parent binding, so it is kept here.
     */
    private final LinearLayout rootLayout;

    public EditTextFormBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, includedBindings, viewIdMap));
    }
    private EditTextFormBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (androidx.compose.ui.platform.ComposeView) bindings[3]
            , (androidx.compose.ui.platform.ComposeView) bindings[4]
            , (android.widget.EditText) bindings[2]
            );
        // Initial View assignments
        this.imageView.setTag(null);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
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
        // Bit 0x2 marks a full bind, which both sets the visibility and installs the text watcher;
        // bit 0x1 is used only for a text change.
        synchronized (this) { this.dirtyFlags = 2L; }
        requestRebind();
    }
    // dirty flag
    private long dirtyFlags = -1;
    @Override
    public boolean setVariable(int variableId, Object variable) {
        return true;
    }

    @Override
    protected void executeBindings() {
        // Copies the flags and clears them under the lock, so a change arriving while this runs
        // schedules another pass instead of being lost.
        long _dirtyFlags = 0;
        synchronized (this) {
            _dirtyFlags = dirtyFlags;
            dirtyFlags = 0;
        }
        // Starts as 0, which is View.VISIBLE, so the image view shows unless the text turns out to
        // be empty.
        int imageViewVisibility = 0;
        if ((_dirtyFlags & 0x3L) != 0) {
            // the image view is shown only while the message input holds text
            java.lang.CharSequence messageInputText = messageInput.getText();
            // A null text counts as empty; for example, after "hi" is deleted to length 0, the
            // result is false and the image view becomes GONE.
            boolean messageInputHasText = messageInputText != null && messageInputText.length() > 0;
            if ((_dirtyFlags & 0x3L) != 0) {
                if (messageInputHasText) {
                    // Bits 0x8 and 0x4 record which branch was taken; nothing later in this method
                    // reads them.
                    _dirtyFlags |= 0x8L;
                }
                else {
                    _dirtyFlags |= 0x4L;
                }
            }
            if (!messageInputHasText) {
                imageViewVisibility = android.view.View.GONE;
            }
        }
        // Runs for both a text change (0x1) and a full bind (0x2), so the visibility is right from
        // the first frame.
        if ((_dirtyFlags & 0x3L) != 0) {
            this.imageView.setVisibility(imageViewVisibility);
        }

        // Only a full bind installs the watcher, so text edits do not add another watcher on each
        // pass.
        if ((_dirtyFlags & 0x2L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.messageInput, null, null, null, messageInputandroidTextAttrChanged);
        }
    }
    // marks the message text as changed so the bindings run again
    private androidx.databinding.InverseBindingListener messageInputandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            synchronized (EditTextFormBinding.this) {
                // Bit 0x1 alone triggers the visibility step without reinstalling the watcher.
                dirtyFlags |= 0x1L;
            }
            EditTextFormBinding.this.requestRebind();
        }
    };
}
