/*
 * Binds one tipping list row: a charmed avatar with presence status, a badge image and three
 * texts, all read from a TipDetailDisplayItem variable. setTippingViewModel stores the item, sets
 * dirty bit 0x1 and requests a rebind, while invalidateAll sets 0x2. When either bit is set,
 * executeBindings reads every property of the item once. It applies them through the avatar
 * binding adapters and TextViewBindingAdapter. No LiveData or observable field is registered, so
 * changes inside the item appear only after the variable is set again or the binding is
 * invalidated.
 */
package com.norverex.android.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.norverex.android.BindingVariables;
import com.norverex.android.ViewIds;
import com.norverex.android.base.model.charm.Charm;
import com.norverex.android.base.profiles.ContactableAvatar;
import com.norverex.android.gui.bindingadapter.AvatarViewCharmedBindingAdapterKt;
import com.norverex.android.gui.tipping.TipDetailDisplayItem;
import com.norverex.android.gui.widget.EllipsizingTextView;
import com.norverex.android.gui.widget.avatar.AvatarViewCharmed;
import com.norverex.core.constants.PresenceStatus2;

public class TippingItemBinding2 extends AvatarTippingBindingBase {

    private static final ViewDataBinding.IncludedLayouts INCLUDES = null;
    private static final SparseIntArray VIEW_IDS = new SparseIntArray();
    static {
        // These ids are for views without binding expressions. Slots 6 and 7 follow the root in
        // slot 0 and the tagged slots 1 to 5, giving the 8 slots passed to mapBindings.
        VIEW_IDS.put(ViewIds.tooltip_name_barrier, 6);
        VIEW_IDS.put(ViewIds.nameBadge, 7);
    }
    private long mDirtyFlags = -1L;
    // views
    @NonNull
    private final ConstraintLayout rootLayout;

    public TippingItemBinding2(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, INCLUDES, VIEW_IDS));
    }
    private TippingItemBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0 means nothing is observed; the argument order follows the
        // superclass constructor, not the slot order.
        super(bindingComponent, root, 0
            , (AvatarViewCharmed) bindings[1]
            , (ImageView) bindings[5]
            , (ImageView) bindings[7]
            , (TextView) bindings[3]
            , (EllipsizingTextView) bindings[2]
            , (FrameLayout) bindings[6]
            , (TextView) bindings[4]
                );
        // Tags are cleared on the root and the five bound views; slots 6 and 7 were found by id.
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.avatarView.setTag(null);
        this.badgeImage.setTag(null);
        this.nameText.setTag(null);
        this.messageText.setTag(null);
        this.amountText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    @Override
    protected void executeBindings() {
        // Copying and clearing under the lock lets a setter that runs during the pass set a new
        // bit and schedule another pass.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String viewModelQuantity = null;
        String viewModelName = null;
        Charm viewModelCharm = null;
        String charmName = null;
        Charm viewModelSubscriberCharm = null;
        TipDetailDisplayItem viewModel = mTippingViewModel;
        PresenceStatus2.Status viewModelOnlineStatus = null;
        String viewModelCredits = null;
        // With a null item the id stays 0 and every other value stays null, so the texts are
        // cleared and the avatar adapters receive null input.
        long viewModelSubscriberId = 0;
        ContactableAvatar viewModelSubscriberIconInfo = null;
        Boolean viewModelSubscriberIsBot = null;

        // 0x3 covers both a new item (0x1) and a full invalidate (0x2); when neither bit is set,
        // nothing is read or applied.
        if ((dirtyFlags & 0x3L) != 0) {

                if (viewModel != null) {
                    viewModelQuantity = viewModel.getQuantity();
                    viewModelSubscriberCharm = viewModel.getSubscriberCharm();
                    viewModelOnlineStatus = viewModel.getOnlineStatus();
                    viewModelName = viewModel.getName();
                    viewModelSubscriberIconInfo = viewModel.getSubscriberIconInfo();
                    viewModelSubscriberIsBot = viewModel.getSubscriberIsBot();
                    viewModelSubscriberId = viewModel.getSubscriberId();
                    viewModelCredits = viewModel.getCredits();
                    viewModelCharm = viewModel.getCharm();
                }


                // charmName stays null when the item has no charm, which clears the badge's
                // content description.
                if (viewModelCharm != null) {
                    // read viewModel.charm.name
                    charmName = viewModelCharm.getName();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // The charm is bound before the avatar and status; the literal false is passed as the
            // third argument of bindAvatarWithStatus.
            AvatarViewCharmedBindingAdapterKt.bindCharm(this.avatarView, viewModelSubscriberCharm);
            AvatarViewCharmedBindingAdapterKt.bindAvatarWithStatus(this.avatarView, viewModelSubscriberId, false, viewModelSubscriberIconInfo, viewModelSubscriberIsBot, viewModelOnlineStatus);
            // As written, nameText shows getCredits, messageText shows getName and amountText
            // shows getQuantity.
            TextViewBindingAdapter.setText(this.nameText, viewModelCredits);
            TextViewBindingAdapter.setText(this.messageText, viewModelName);
            TextViewBindingAdapter.setText(this.amountText, viewModelQuantity);
            // The content description is set only when getBuildSdkInt reports a build SDK level of
            // at least 4.
            if (ViewDataBinding.getBuildSdkInt() >= 4) {
                this.badgeImage.setContentDescription(charmName);
            }
        }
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
    public void invalidateAll() {
        synchronized(this) {
            // executeBindings handles the full-invalidate bit 0x2 the same way as a new item.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Only tippingViewModel is accepted and other ids return false; the cast throws if the
        // value is not a TipDetailDisplayItem.
        switch(variableId) {
        case BindingVariables.tippingViewModel :
            {
                setTippingViewModel((TipDetailDisplayItem) variable);
                return true;
            }
        }
        return false;
    }
    @Override
    public void setTippingViewModel(@Nullable TipDetailDisplayItem TippingViewModel) {
        this.mTippingViewModel = TippingViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Listeners registered on this binding for the tippingViewModel property are told before
        // the rebind is scheduled.
        notifyPropertyChanged(BindingVariables.tippingViewModel);
        super.requestRebind();
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
