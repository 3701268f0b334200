/*
 * Binds a HeaderItem view model to a LinearLayout row: a title label, a formatted count text and a
 * tinted image. setViewModel or setVariable stores the model, sets bit 0x1 and requests a rebind.
 * invalidateAll instead sets bit 0x2 for a full pass. executeBindings copies and clears the flags
 * under the lock, reads the model's count, expanded, clickable and name values, and applies text,
 * background and visibility when either bit is set.
 */
package com.norverex.android.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.norverex.android.BR;
import com.norverex.android.R;
import com.norverex.android.android.widget.TintDisableableImageView;
import lineupitems.HeaderItem;

public class TintImageBindingImpl extends TintImageBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * No ids are mapped, so all four slots are found through the views' binding tags.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;

    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    private final TextView mboundView2;
    /**
     * Bit 0x1 means the view model changed and 0x2 means a full rebind; the mask 0x3 below tests
     * for either.
     */
    private long mDirtyFlags = -1L;

    public TintImageBindingImpl(DataBindingComponent component, View root) {
        // Four slots: 0 is the LinearLayout root, 1 the label, 2 the count TextView, and 3 the
        // TintDisableableImageView.
        this(component, root, mapBindings(component, root, 4, sIncludes, sViewsWithIds));
    }

    private TintImageBindingImpl(DataBindingComponent component, View root, Object[] boundValues) {
        // Slot 3 comes before slot 1 because that is the superclass's parameter order.
        super(component, root, 0, (TintDisableableImageView) boundValues[3], (TextView) boundValues[1]);

        this.tintImage.setTag(null);
        this.label.setTag(null);
        this.mboundView0 = (LinearLayout) boundValues[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (TextView) boundValues[2];
        this.mboundView2.setTag(null);
        setRootTag(root);

        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only BR.viewModel is accepted. A value that is not a HeaderItem throws
        // ClassCastException here, and any other id returns false.
        if (BR.viewModel == variableId) {
            setViewModel((HeaderItem) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(@Nullable HeaderItem ViewModel) {
        this.mViewModel = ViewModel;
        synchronized (this) {
            // The flag is set under the lock, so a pass already running either sees it or leaves
            // it set for the next pass.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.viewModel);
        // notifyPropertyChanged tells observers of this binding, and requestRebind schedules
        // executeBindings.
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Taking a copy and clearing the flags inside one lock means a setViewModel call
            // during the pass is not lost: its bit lands in the cleared field and causes another
            // pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Read once into a local, so the whole pass works from one model even if the field is
        // replaced meanwhile.
        HeaderItem viewModel = mViewModel;
        java.lang.String labelCountLabelAndCountJavaLangStringIntCount = null;
        boolean viewModelSelected = false;
        android.graphics.drawable.Drawable tintImageAndroidBackgroundDrawable = null;
        java.lang.String labelCountLabelAndCount = null;
        java.lang.String viewModelTitle = null;
        boolean viewModelIsVisible = false;
        int viewModelCount = 0;
        int tintImageViewModelIsVisibleVISIBLEVIEWGONE = 0;

        if ((dirtyFlags & 0x3L) != 0) {

                // With a null model the defaults stay in place: count 0, expanded and clickable
                // false, and a null title.
                if (viewModel != null) {
                    viewModelCount = viewModel.getCount();
                    viewModelSelected = viewModel.getExpanded();
                    viewModelIsVisible = viewModel.getClickable();
                    viewModelTitle = viewModel.getName();
                }

                if ((dirtyFlags & 0x3L) != 0) {
                    if (viewModelSelected) {
                            dirtyFlags |= 0x8L;
                    }
                    else {
                            dirtyFlags |= 0x4L;
                    }
                }
                if ((dirtyFlags & 0x3L) != 0) {
                    if (viewModelIsVisible) {
                            dirtyFlags |= 0x20L;
                    }
                    else {
                            dirtyFlags |= 0x10L;
                    }
                }

                // The count is turned into a string before formatting; for example, count 3
                // becomes "3".
                labelCountLabelAndCount = java.lang.String.valueOf(viewModelCount);

                // The background is R.color.primary when getExpanded is true and R.color.white
                // otherwise; a null model gives white.
                tintImageAndroidBackgroundDrawable = androidx.appcompat.content.res.AppCompatResources.getDrawable(this.tintImage.getContext(), viewModelSelected ? R.color.primary : R.color.white);
            // The image is shown only when getClickable is true and is GONE otherwise, so a null
            // model hides it.
            tintImageViewModelIsVisibleVISIBLEVIEWGONE = (viewModelIsVisible) ? View.VISIBLE : View.GONE;
            // The count string is the only argument to R.string.label_count; with a null model it
            // is "0".
            labelCountLabelAndCountJavaLangStringIntCount = this.mboundView2.getResources().getString(R.string.label_count, labelCountLabelAndCount);
        }
        if ((dirtyFlags & 0x3L) != 0) {
            this.tintImage.setVisibility(tintImageViewModelIsVisibleVISIBLEVIEWGONE);
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.tintImage, tintImageAndroidBackgroundDrawable);
            // The label gets the model's name, and with a null model its text is set to null.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.label, viewModelTitle);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, labelCountLabelAndCountJavaLangStringIntCount);
        }
    }

}
