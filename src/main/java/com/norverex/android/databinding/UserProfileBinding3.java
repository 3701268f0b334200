/*
 * Binds the user profile screen: a RelativeLayout root, a NestedScrollView that includes the
 * profile content layout, and header views for toolbar, background, avatar, name and status. The
 * only variable is userProfile. Setting it marks bit 2 and requests a rebind, and executeBindings
 * then pushes the profile into the included binding. Changes that the included binding reports set
 * bit 1 through onFieldChange. The lifecycle owner, invalidation and pending checks are forwarded
 * to the included binding as well.
 */
package com.norverex.android.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.emoji.widget.EmojiTextView;
import androidx.lifecycle.LifecycleOwner;

import com.norverex.android.BindingVariables;
import com.norverex.android.ResourceIds3;
import com.norverex.android.ViewIds;
import com.norverex.android.gui.userprofile.UserProfileViewModel;
import com.norverex.android.gui.widget.avatar.AvatarViewCharmed;

public class UserProfileBinding3 extends UserProfileBinding {
   private static final ViewDataBinding.IncludedLayouts sIncludes;
   private static final SparseIntArray sViewsWithIds;
   private long mDirtyFlags;
   private final NestedScrollView mboundView0;

   static {
      // Nine slots: 0 is the root, 1 the NestedScrollView holding the include, 2 the included
      // content binding, and 3 to 8 the header views mapped by id.
      sIncludes = new ViewDataBinding.IncludedLayouts(9);
      sIncludes.setIncludes(1, new String[]{"fragment_user_profile_content"}, new int[]{2}, new int[]{ResourceIds3.fragment_user_profile_content});
      sViewsWithIds = new SparseIntArray();
      sViewsWithIds.put(ViewIds.profile_header, 3);
      sViewsWithIds.put(ViewIds.profile_toolbar, 4);
      sViewsWithIds.put(ViewIds.profile_background, 5);
      sViewsWithIds.put(ViewIds.profile_avatar, 6);
      sViewsWithIds.put(ViewIds.profile_name, 7);
      sViewsWithIds.put(ViewIds.profile_status, 8);
   }

   public UserProfileBinding3(DataBindingComponent bindingComponent, View root) {
      this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
   }

   private UserProfileBinding3(DataBindingComponent bindingComponent, View root, Object[] bindings) {
      // Superclass fields given null here stay null in this binding, so any code using them has to
      // expect null.
      super(bindingComponent, root, 1, null, null, null, (UserProfileActionsBinding)bindings[2], null, null, null, null, (AvatarViewCharmed)bindings[6], null, null, (ImageView)bindings[5], (ConstraintLayout)bindings[3], (EmojiTextView)bindings[8], (TextView)bindings[7], (RelativeLayout)bindings[0], null, (Toolbar)bindings[4]);
      this.mDirtyFlags = -1L;
      this.setContainedBinding(this.headerInclude);
      this.mboundView0 = (NestedScrollView)bindings[1];
      this.mboundView0.setTag(null);
      this.headerLayout.setTag(null);
      this.setRootTag(root);
      this.invalidateAll();
   }

   private boolean onChangeIncludedProfile(UserProfileActionsBinding binding, int fieldId) {
      if (fieldId == BindingVariables._all) {
         synchronized(this) {
            this.mDirtyFlags |= 1L;
            return true;
         }
      }
      return false;
   }

   @Override
   protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
      switch(localFieldId) {
      case 0:
         return this.onChangeIncludedProfile((UserProfileActionsBinding)object, fieldId);
      default:
         return false;
      }
   }

   @Override
   public void setLifecycleOwner(LifecycleOwner owner) {
      super.setLifecycleOwner(owner);
      // Forwarding the owner lets LiveData expressions inside the included layout observe the same
      // lifecycle.
      this.headerInclude.setLifecycleOwner(owner);
   }

   @Override
   public boolean setVariable(int variableId, Object variable) {
      boolean var3;
      if (BindingVariables.userProfile == variableId) {
         this.setUserProfile((UserProfileViewModel)variable);
         var3 = true;
      } else {
         var3 = false;
      }

      return var3;
   }

   @Override
   public void setUserProfile(UserProfileViewModel userProfile) {
      // The field is written before the flag is set under the lock; notifyPropertyChanged then
      // informs observers of this binding's userProfile property.
      this.mUserProfile = userProfile;
      synchronized(this) {
         this.mDirtyFlags |= 2L;
      }
      this.notifyPropertyChanged(BindingVariables.userProfile);
      super.requestRebind();
   }

   @Override
   protected void executeBindings() {
      long dirtyFlags;
      synchronized(this) {
         // The flags are copied and cleared under the lock, so a change arriving during this pass
         // sets new bits for the next pass.
         dirtyFlags = this.mDirtyFlags;
         this.mDirtyFlags = 0L;
      }
      UserProfileViewModel userProfile = this.mUserProfile;
      // bit 2 marks a new profile, bit 4 a full invalidation
      if ((dirtyFlags & 6L) != 0L) {
         // After invalidateAll the flags are 4, and 4 & 6 is nonzero, so the profile is pushed.
         // After only a change inside the included binding they are 1, 1 & 6 is 0, and this setter
         // is skipped.
         this.headerInclude.setUserProfile(userProfile);
      }
      // Runs even when the setter is skipped, so the included binding's own pending work is done
      // in this pass.
      executeBindingsOn(this.headerInclude);
   }

   @Override
   public boolean hasPendingBindings() {
      synchronized(this) {
         if (this.mDirtyFlags != 0L) {
            return true;
         }
      }
      if (this.headerInclude.hasPendingBindings()) {
         return true;
      }
      return false;
   }

   @Override
   public void invalidateAll() {
      synchronized(this) {
         // Assigning 4 drops bits 1 and 2, and bit 4 alone already makes executeBindings push the
         // profile and run the included binding.
         this.mDirtyFlags = 4L;
      }
      this.headerInclude.invalidateAll();
      this.requestRebind();
   }
}
