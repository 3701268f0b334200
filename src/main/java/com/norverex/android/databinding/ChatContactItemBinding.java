/*
 * Fills one chat list row from a ChatsDisplayItem: avatar and charm, two texts, status and level
 * icons, and online state. The same item is also forwarded to two included child bindings.
 * setChatsDisplayItem stores the item, marks it dirty and requests a rebind. executeBindings then
 * reads the item's getters once and pushes the values into the views. Dirty bits 0x1 and 0x2 track
 * the two observed child bindings, 0x4 a new item and 0x8 a full invalidation. Only the last two
 * cause the views to be written. Child bindings are invalidated, rebound and given the lifecycle
 * owner together with this one.
 */
package com.norverex.android.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LifecycleOwner;

import com.norverex.android.BindingVariables;
import com.norverex.android.ResourceIds3;
import com.norverex.android.ViewIds;
import com.norverex.android.base.model.charm.Charm;
import com.norverex.android.base.profiles.ContactableAvatar;
import com.norverex.android.gui.bindingadapter.AvatarViewCharmedBindingAdapterKt;
import com.norverex.android.gui.bindingadapter.ImageViewBindingAdaptersKt;
import com.norverex.android.gui.chatsdisplay.ChatsDisplayItem;
import com.norverex.android.gui.widget.EllipsizingTextView;
import com.norverex.android.gui.widget.avatar.AvatarViewCharmed;
import com.norverex.core.constants.UserStatuses.UserStatus;
import com.norverex.core.constants.PresenceStatus2.Status;

public class ChatContactItemBinding extends ChatsDisplayItemBinding2 {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // Fifteen binding slots. The name view layout is included in slot 12 inside the layout at slot
    // 2, and the supplementary icons layout in slot 13 inside slot 3. The label is taken by view
    // id into slot 14.
    sIncludes = new ViewDataBinding.IncludedLayouts(15);
    sIncludes.setIncludes(2
      , new String[] {"palnav_contact_item_name_view"}
      , new int[] {12}
      , new int[] {ResourceIds3.palnav_contact_item_name_view});
    sIncludes.setIncludes(3
      , new String[] {"palnav_contact_item_supp_icons"}
      , new int[] {13}
      , new int[] {ResourceIds3.palnav_contact_item_supp_icons});
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(ViewIds.contact_item_label, 14);
  }
  @NonNull
  private final LinearLayout mContentLayout;
  @NonNull
  private final LinearLayout mIconsLayout;
  @NonNull
  private final LinearLayout mStatusLayout;

  private long mDirtyFlags = 0xffffffffffffffffL;

  public ChatContactItemBinding(@NonNull final DataBindingComponent bindingComponent, @NonNull final View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
  }

  private ChatContactItemBinding(final DataBindingComponent bindingComponent, final View root, final Object[] bindings) {
    // The 2 passed up is the number of observed local fields, matching the two cases handled in
    // onFieldChange.
    super(bindingComponent, root, 2
      , (AvatarViewCharmed) bindings[1]
      , (EllipsizingTextView) bindings[11]
      , (TextView) bindings[7]
      , (ImageView) bindings[6]
      , (TextView) bindings[9]
      , (ImageView) bindings[8]
      , (TextView) bindings[5]
      , (ImageView) bindings[4]
      , (ImageView) bindings[10]
      , (ChatsDisplayBinding2) bindings[13]
      , (TextView) bindings[14]
      , (ChatsDisplayBinding) bindings[12]
    );
    this.mContentLayout = (LinearLayout) bindings[0];
    this.mContentLayout.setTag(null);
    this.mIconsLayout = (LinearLayout) bindings[2];
    this.mIconsLayout.setTag(null);
    this.mStatusLayout = (LinearLayout) bindings[3];
    this.mStatusLayout.setTag(null);
    this.avatar.setTag(null);
    this.nameText.setTag(null);
    this.lastMessageText.setTag(null);
    this.typingImage.setTag(null);
    this.timeText.setTag(null);
    this.muteImage.setTag(null);
    this.unreadText.setTag(null);
    this.pinImage.setTag(null);
    this.statusImage.setTag(null);
    // Registers both included bindings as children of this one.
    setContainedBinding(badgeView);
    setContainedBinding(menuView);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    // A child with its own pending work also counts as pending for this row.
    if (menuView.hasPendingBindings()) {   return true; }
    if (badgeView.hasPendingBindings()) {   return true; }
    return false;
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
        // Sets only the full-invalidation bit, which is one of the two bits that make
        // executeBindings write every view.
        mDirtyFlags = 0x8L;
    }
    menuView.invalidateAll();
    badgeView.invalidateAll();
    requestRebind();
  }

  private boolean onChangeNameViewModel(final ChatsDisplayBinding2 NameViewModel, final int fieldId) {
    if (fieldId == BindingVariables._all) {
        synchronized (this) {
            // Returns true so the framework schedules a rebind. Bit 0x1 alone does not pass the
            // 0xc mask, so the pass only runs the children.
            mDirtyFlags |= 0x1L;
        }
        return true;
    }
    return false;
  }

  private boolean onChangeSuppIconsViewModel(final ChatsDisplayBinding SuppIconsViewModel, final int fieldId) {
    if (fieldId == BindingVariables._all) {
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        return true;
    }
    return false;
  }

  @Override
  protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
    // Local field 0 is the name view model and 1 the supplementary icons model. Any other id is
    // ignored.
    switch (localFieldId) {
        case 0 :
            return onChangeNameViewModel((ChatsDisplayBinding2) object, fieldId);
        case 1 :
            return onChangeSuppIconsViewModel((ChatsDisplayBinding) object, fieldId);
    }
    return false;
  }

  @Override
  public void setLifecycleOwner(@Nullable final LifecycleOwner lifecycleOwner) {
    super.setLifecycleOwner(lifecycleOwner);
    // The included bindings get the same owner so they observe with the same lifecycle as the row.
    this.menuView.setLifecycleOwner(lifecycleOwner);
    this.badgeView.setLifecycleOwner(lifecycleOwner);
  }

  @Override
  public boolean setVariable(final int variableId, @Nullable final Object variable) {
    boolean variableSet = true;
    // Only the chatsDisplayItem variable is accepted. Any other id returns false.
    if (BindingVariables.chatsDisplayItem == variableId) {
        setChatsDisplayItem((ChatsDisplayItem) variable);
    } else {
        variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setChatsDisplayItem(@Nullable final ChatsDisplayItem chatsDisplayItem) {
    this.chatsDisplayItem = chatsDisplayItem;
    synchronized (this) {
        // Bit 0x4 makes the next executeBindings pass the 0xc mask. For example, flags 0x0 become
        // 0x4, and 0x4 & 0xc is non-zero.
        mDirtyFlags |= 0x4L;
    }
    notifyPropertyChanged(BindingVariables.chatsDisplayItem);
    super.requestRebind();
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags;
    synchronized (this) {
        // Copies and clears the flags under the lock so changes made during this pass schedule a
        // new one.
        dirtyFlags = mDirtyFlags;
        mDirtyFlags = 0;
    }
    ChatsDisplayItem item = this.chatsDisplayItem;
    // The mask 0xc keeps the new-item bit 0x4 and the invalidation bit 0x8. After invalidateAll
    // the flags are 0x8, so the views are written. After a child change alone they are 0x1, which
    // masks to zero.
    long itemDirtyFlags = dirtyFlags & 0xcL;
    boolean group = false;
    int countVisibility = 0;
    Boolean premium = null;
    Status onlineStatus = null;
    String messageText = null;
    Charm charm = null;
    long id = 0L;
    boolean privileged = false;
    int statusImageVisibility = 0;
    ContactableAvatar iconInfo = null;
    UserStatus adminStatus = null;
    String countText = null;
    if (itemDirtyFlags != 0) {
        Integer joinMode = null;
        // With a null item every value stays at its default. The texts are cleared, the count is
        // hidden and the status image is gone.
        if (item != null) {
            premium = item.getPremium();
            onlineStatus = item.getOnlineStatus();
            group = item.isGroup();
            messageText = item.getMessageText();
            joinMode = item.getCount();
            charm = item.getCharm();
            id = item.getId();
            privileged = item.isPrivileged();
            iconInfo = item.getIconInfo();
            adminStatus = item.getAdminStatus();
        }
        // safeUnbox turns a null premium into false and a null count into 0.
        boolean premiumValue = ViewDataBinding.safeUnbox(premium);
        boolean joinModeMissing = joinMode == null;
        int joinModeValue = ViewDataBinding.safeUnbox(joinMode);
        if (itemDirtyFlags != 0) {
            dirtyFlags |= premiumValue ? 0x80L : 0x40L;
        }
        if ((dirtyFlags & 0xcL) != 0) {
            dirtyFlags |= joinModeMissing ? 0x20L : 0x10L;
        }
        // 0 is View.VISIBLE and 8 is View.GONE, so the status image shows only when premium is
        // true.
        statusImageVisibility = premiumValue ? 0 : 8;
        // the count and its icon are hidden when there is no value
        if (joinModeMissing) {
            countVisibility = 8;
        }
        // A count of 3 gives the text "3". A missing count gives "0", but the text and its icon
        // are then gone.
        countText = String.valueOf(joinModeValue);
    }
    if ((dirtyFlags & 0xcL) != 0) {
        AvatarViewCharmedBindingAdapterKt.bindCharm(this.avatar, charm);
        AvatarViewCharmedBindingAdapterKt.bindAvatarWithStatus(this.avatar, id, group, iconInfo, privileged, onlineStatus);
        TextViewBindingAdapter.setText(this.nameText, messageText);
        TextViewBindingAdapter.setText(this.lastMessageText, countText);
        this.lastMessageText.setVisibility(countVisibility);
        this.typingImage.setVisibility(countVisibility);
        com.norverex.android.gui.bindingadapter.TextViewBindingAdapter.setStatusIcon(this.timeText, adminStatus);
        ImageViewBindingAdaptersKt.bindLevelIcon(this.muteImage, adminStatus);
        com.norverex.android.gui.bindingadapter.TextViewBindingAdapter.setOnlineStatusVisibility(this.unreadText, group, onlineStatus);
        ImageViewBindingAdaptersKt.setOnlineStatusIcon(this.pinImage, group, onlineStatus);
        this.statusImage.setVisibility(statusImageVisibility);
        // The item is also handed to both included bindings, which apply it in their own pass
        // below.
        this.badgeView.setChatsDisplay(item);
        this.menuView.setViewModel(item);
    }
    // Runs any pending work in the children even when this row's own views were not rewritten.
    ViewDataBinding.executeBindingsOn(this.menuView);
    ViewDataBinding.executeBindingsOn(this.badgeView);
  }

}
