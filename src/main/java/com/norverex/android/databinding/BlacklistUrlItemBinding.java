/*
 * Binds one blacklist URL entry from a BlacklistUrlListItem to a row of three text views and to
 * the row's background tint. Setting the item, directly or through setVariable, marks bit 1 of
 * dirtyFlags and requests a rebind; invalidateAll marks bit 2. executeBindings then takes and
 * clears these flags under the lock and pushes the id, the display text, the regex and a tint
 * colour into the views. The constructor maps the views, clears their tags, sets the root tag and
 * then invalidates.
 */
package com.norverex.android.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.Converters;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.norverex.android.AppColors;
import com.norverex.android.BindingVariables;
import com.norverex.android.base.model.metadata.BlacklistUrl;
import com.norverex.android.preferences.dialogs.BlacklistUrlListItem;

public class BlacklistUrlItemBinding extends DialogBinding {

    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    private static final SparseIntArray viewsWithIds = null;

    private final ConstraintLayout rootLayout;
    /**
     * Starts with every bit set; the constructor's invalidateAll replaces this with bit 2 before
     * the first pass.
     */
    private long dirtyFlags = -1L;

    public BlacklistUrlItemBinding(DataBindingComponent component, View root) {
        // mapBindings fills a five-slot array from the inflated tree without any includes or id
        // map.
        this(component, root, ViewDataBinding.mapBindings(component, root, 5, includedLayouts, viewsWithIds));
    }

    private BlacklistUrlItemBinding(DataBindingComponent component, View root, Object[] bindings) {
        // Slots 2, 1, 3 and 4 are handed to the superclass in that order; slot 0, the
        // ConstraintLayout, is kept in this class.
        super(component, root, 0, (View) bindings[2], (TextView) bindings[1], (AppCompatTextView) bindings[3], (AppCompatTextView) bindings[4]);
        this.root.setTag(null);

        titleText.setTag(null);
        positiveButton.setTag(null);
        negativeButton.setTag(null);

        rootLayout = (ConstraintLayout) bindings[0];
        rootLayout.setTag(null);

        this.setRootTag(root);
        this.invalidateAll();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Flags are copied and cleared under the lock, so a model set while this pass runs leaves
        // fresh bits for the next pass rather than being lost.
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }

        BlacklistUrlListItem item = mViewModel;

        // Bit 1 (model set) and bit 2 (invalidateAll) both require the URL-derived values to be
        // recomputed.
        long urlDirtyFlags = dirtyFlags & 3L;
        String idText = null;
        Object pattern = null;
        int overridenBg = 0;
        String positiveText;
        String negativeText;
        boolean disabled;
        if (urlDirtyFlags != 0L) {
            // A null item or a null entry gives id 0, null texts and a null pattern, so the row
            // shows "0", no button text and the disabled tint.
            BlacklistUrl blacklistUrl = item != null ? item.getBlacklistUrl() : null;

            int id;
            if (blacklistUrl != null) {
                pattern = blacklistUrl.getPattern();
                negativeText = blacklistUrl.getRegex();
                id = blacklistUrl.getId();
                positiveText = blacklistUrl.getDisplay();
            } else {
                positiveText = null;
                negativeText = null;
                id = 0;
            }

            // an entry without a pattern is shown with the disabled tint
            disabled = pattern == null;
            idText = String.valueOf(id);

            // Bit 32 records a disabled entry and bit 16 an enabled one; only bit 16 leads to the
            // matching check below.
            if (urlDirtyFlags != 0) {
                if (disabled) {
                    dirtyFlags |= 32L;
                } else {
                    dirtyFlags |= 16L;
                }
            }

            pattern = idText;
        } else {
            positiveText = null;
            negativeText = null;
            disabled = false;
        }

        long matchDirtyFlags = 16L & dirtyFlags;
        int colorState;
        // This branch runs only for an entry with a pattern, and isMatching then picks the active
        // colour or transparent; otherwise colorState stays 0 and the disabled colour is used
        // instead.
        if (matchDirtyFlags != 0L) {

            boolean isMatching = item != null ? item.isMatching() : false;

            if (matchDirtyFlags != 0) {
                if (isMatching) {
                    dirtyFlags |= 8L;
                } else {
                    dirtyFlags |= 4L;
                }
            }

            colorState = isMatching ? ViewDataBinding.getColorFromResource(this.root, AppColors.ACTIVE_COLOR) : ViewDataBinding.getColorFromResource(this.root, android.R.color.transparent);
        } else {
            colorState = 0;
        }

        long dirtyFlags2 = dirtyFlags & 3L;
        if (dirtyFlags2 != 0) {
            // Example: a pattern with isMatching true gives the active colour, a pattern without a
            // match gives transparent, and no pattern gives the disabled colour whatever the
            // matching state.
            overridenBg = disabled ? ViewDataBinding.getColorFromResource(this.root, AppColors.DISABLED_COLOR) : colorState;
        }

        if (dirtyFlags2 != 0) {
            // Setting a tint list needs API level 21, so older devices get only the text updates.
            if (ViewDataBinding.getBuildSdkInt() >= 21) {
                this.root.setBackgroundTintList(Converters.convertColorToColorStateList(overridenBg));
            }

            // The title shows the numeric id as text, the positive button the display string and
            // the negative button the regex.
            TextViewBindingAdapter.setText(titleText, idText);
            TextViewBindingAdapter.setText(positiveButton, positiveText);
            TextViewBindingAdapter.setText(negativeButton, negativeText);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.dirtyFlags != 0L;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Only bit 2 is set; it still falls inside mask 3 and so forces a full recompute.
            this.dirtyFlags = 2L;
        }
        this.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Only the BLACKLIST_ITEM variable is accepted; any other id returns false, telling the
        // caller it was not applied.
        if (BindingVariables.BLACKLIST_ITEM == variableId) {
            setViewModel((BlacklistUrlListItem) variable);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void setViewModel(BlacklistUrlListItem viewModel) {
        // The field is written before the flag is set, so the next executeBindings reads the new
        // item.
        this.mViewModel = viewModel;
        synchronized(this) {
            dirtyFlags |= 1L;
        }
        notifyPropertyChanged(BindingVariables.BLACKLIST_ITEM);
        super.requestRebind();
    }
}
