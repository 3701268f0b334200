/*
 * Hides the layout's first text view whenever it has no text and shows it again once text appears.
 * On the first bind a text watcher is installed whose listener sets a dirty bit and requests a
 * rebind on each text change; every bind then reads the view's current text and sets its
 * visibility from it. There are no variables, so all state is in mDirtyFlags: 0x1 for a text
 * change and 0x2 for a full invalidation.
 */
package com.norverex.android.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.norverex.android.ViewIds;
import com.norverex.android.gui.widget.EllipsizingTextView;

public class TitleTextBinding extends EllipsizingTextBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(ViewIds.guideline, 2);
        // Slots 2 and 3 are id-mapped; slot 1, the first text view, and slot 0, the root, come
        // from the layout's binding tags.
        sViewsWithIds.put(ViewIds.secondaryText, 3);
    }
    // Inverse Binding Event Handlers
    private InverseBindingListener textChangeListener = new InverseBindingListener() {
        // Called after the first text view's text changes; it locks on the binding itself so it
        // shares the lock executeBindings uses.
        @Override
        public void onChange() {
            // the title text changed, so its visibility has to be bound again
            synchronized(TitleTextBinding.this) {
                mDirtyFlags |= 0x1L;
            }
            requestRebind();
        }
    };
    /**
     * Starts with every bit set; the constructor's invalidateAll replaces it with 0x2.
     */
    private long mDirtyFlags = -1;

    public TitleTextBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots: root, first text view, guideline and secondary text.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private TitleTextBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (EllipsizingTextView) bindings[1]
            , (Guideline) bindings[2]
            , (ConstraintLayout) bindings[0]
            , (EllipsizingTextView) bindings[3]
            );
        // Only the two views found through binding tags need their tags cleared.
        this.firstTextView.setTag(null);
        this.constraintLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 both recomputes visibility, through mask 0x3, and installs the text watcher.
                mDirtyFlags = 0x2L;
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
        // Reports success for every id without storing anything.
        return variableSet;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean titleTextHasText = false;
        java.lang.CharSequence titleTextGetText = null;
        int titleTextHasTextViewVISIBLEViewGONE = 0;

        // Runs for a text change (0x1) or an invalidation (0x2). Example: setting the text to ""
        // fires the watcher, which sets 0x1; here the length is 0, so the view becomes GONE, and
        // setting "Hi" later gives length 2 and VISIBLE.
        if ((dirtyFlags & 0x3L) != 0) {



                // read titleText.getText()
                titleTextGetText = firstTextView.getText();


                // read (titleText.getText() != null) && (titleText.getText().length() > 0)
                titleTextHasText = titleTextGetText != null && titleTextGetText.length() > 0;


                if((dirtyFlags & 0x3L) != 0) {
                    if(titleTextHasText) {
                            dirtyFlags |= 0x8L;
                    }
                    else {
                            dirtyFlags |= 0x4L;
                    }
                }

            // read titleText has text ? View.VISIBLE : View.GONE
            titleTextHasTextViewVISIBLEViewGONE = ((titleTextHasText) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        if ((dirtyFlags & 0x3L) != 0) {

            this.firstTextView.setVisibility(titleTextHasTextViewVISIBLEViewGONE);
        }
        // The watcher is installed only on invalidation, not after each text change; the null
        // before, on and after handlers leave textChangeListener as the only thing it calls.
        if ((dirtyFlags & 0x2L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.firstTextView, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, textChangeListener);
        }
    }
    /* flag mapping
        flag 0 (0x1L): titleText text
        flag 1 (0x2L): null
        flag 2 (0x4L): titleText has text ? View.VISIBLE : View.GONE
        flag 3 (0x8L): titleText has text ? View.VISIBLE : View.GONE
    flag mapping end*/
}
