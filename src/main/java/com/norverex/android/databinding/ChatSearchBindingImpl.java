/*
 * Dims clearButton and avatarImage to 0.4 alpha while searchInput is empty and shows them at full
 * alpha once it holds text. A text watcher, attached on a full rebind, sets dirty bit 1 on each
 * change and requests a rebind. executeBindings then reads the text straight from the view, since
 * this binding has no variables or observed fields.
 */
package com.norverex.android.databinding;

import android.text.Editable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.norverex.android.R;

/**
 * Its only state is the dirty mask: bit 1 means text changed, bit 2 a full rebind, and bits 4 and
 * 8 are branch markers.
 */
public class ChatSearchBindingImpl
extends ContactSearchBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Indices 3 to 10 are views found by id without bindings; indices 1 and 2 are the tagged views
     * whose tags the constructor clears.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    @NonNull
    private final ConstraintLayout mboundView0;
    // Re-evaluates the bindings whenever the search text changes
    private InverseBindingListener mCallback = new InverseBindingListener(){

        @Override
        public void onChange() {
            synchronized (ChatSearchBindingImpl.this) {
                // ORs bit 1 in, so a pending full rebind bit is kept.
                ChatSearchBindingImpl.this.mDirtyFlags = 1L | ChatSearchBindingImpl.this.mDirtyFlags;
            }
            ChatSearchBindingImpl.this.requestRebind();
        }
    };
    /**
     * The -1 is replaced by 2 in the constructor's invalidateAll.
     */
    private long mDirtyFlags = -1L;

    static {
        sViewsWithIds.put(R.id.titleText, 3);
        sViewsWithIds.put(R.id.searchInput, 4);
        sViewsWithIds.put(R.id.searchIcon, 5);
        sViewsWithIds.put(R.id.nameInput, 6);
        sViewsWithIds.put(R.id.statusIcon, 7);
        sViewsWithIds.put(R.id.recyclerView, 8);
        sViewsWithIds.put(R.id.resultsText, 9);
        sViewsWithIds.put(R.id.actionButton, 10);
    }

    public ChatSearchBindingImpl(DataBindingComponent bindingComponent, @NonNull View view) {
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 11, sIncludes, sViewsWithIds));
    }

    private ChatSearchBindingImpl(DataBindingComponent bindingComponent, @NonNull View view, Object[] objectArray) {
        // 0 observed fields, so onFieldChange never has a slot to handle.
        super(bindingComponent, view, 0, (RecyclerView)objectArray[8], (Button)objectArray[10], (EditText)objectArray[4], (ImageView)objectArray[1], (ImageView)objectArray[5], (EditText)objectArray[6], (ImageView)objectArray[2], (ImageView)objectArray[7], (TextView)objectArray[3], (TextView)objectArray[9]);
        this.mboundView0 = (ConstraintLayout)objectArray[0];
        this.mboundView0.setTag(null);
        this.clearButton.setTag(null);
        this.avatarImage.setTag(null);
        this.setRootTag(view);
        this.invalidateAll();
    }

    @Override
    protected boolean onFieldChange(int n, Object object, int n2) {
        return false;
    }

    @Override
    public boolean setVariable(int n, @Nullable Object object) {
        // Returns true for any id, although no variable is stored.
        return true;
    }

    @Override
    protected void executeBindings() {
        float f;
        long l;
        synchronized (this) {
            l = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        // 3 covers a text change or a full rebind.
        if ((l & 3L) != 0L) {
            Editable editable = this.searchInput.getText();
            // A null or empty Editable counts as empty. For example, typing "a" raises the alpha
            // from 0.4 to 1.0, and clearing it drops back to 0.4.
            boolean bl = editable != null && editable.length() > 0;
            if ((l & 3L) != 0L) {
                l = bl ? l | 8L : l | 4L;
            }
            f = bl ? 1.0f : 0.4f;
        } else {
            f = 0.0f;
        }
        if ((l & 2L) != 0L) {
            // Runs only on a full rebind; text edits set bit 1 alone and skip it.
            TextViewBindingAdapter.setTextWatcher(this.searchInput, null, null, null, this.mCallback);
        }
        // View.setAlpha exists from API 11, hence the check.
        if ((l & 3L) != 0L && ViewDataBinding.getBuildSdkInt() >= 11) {
            this.clearButton.setAlpha(f);
            this.avatarImage.setAlpha(f);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0L) {
                return true;
            }
            return false;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // The full rebind bit alone covers both the watcher mask and the alpha mask.
            this.mDirtyFlags = 2L;
        }
        this.requestRebind();
    }

}
