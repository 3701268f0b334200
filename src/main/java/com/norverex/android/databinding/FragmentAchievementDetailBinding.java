/*
 * Builds the binding of fragment_achievement_detail from an already inflated root. mapBindings
 * looks up twenty-three ids into slots 1 to 23, and the root LinearLayout goes into slot 0. The
 * constructor casts each slot to the type the parent class expects and hands them over in slot
 * order. With no variables, the only state is a dirty flag. invalidateAll sets it in the
 * constructor, and executeBindings clears it without writing to any view.
 */
package com.norverex.android.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.norverex.android.R;
import com.norverex.android.gui.achievements.views.StarburstView;

/**
 * Binding of the fragment_achievement_detail layout (an achievement and its levels), which the mapper
 * builds and the detail screen inflates through {@link AchievementBinding}: the views are only looked
 * up, no variables.
 */
public class FragmentAchievementDetailBinding extends AchievementBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * The number given to each id is its slot in the array that mapBindings returns. The order
     * here must match the parent constructor's parameter order, because slots are passed to it by
     * index.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.achievementProfileCard, 1);
        sViewsWithIds.put(R.id.achievementAvatarImage, 2);
        sViewsWithIds.put(R.id.achievementLevelList, 3);
        sViewsWithIds.put(R.id.achievementName, 4);
        sViewsWithIds.put(R.id.achievementStarburstCircle, 5);
        sViewsWithIds.put(R.id.achievementProgressLayout, 6);
        sViewsWithIds.put(R.id.achievementDescription, 7);
        sViewsWithIds.put(R.id.achievementLockedImage, 8);
        sViewsWithIds.put(R.id.achievementSteps, 9);
        sViewsWithIds.put(R.id.achievementProgressBackground, 10);
        sViewsWithIds.put(R.id.achievementProgressBar, 11);
        sViewsWithIds.put(R.id.achievementProgressBarContainer, 12);
        sViewsWithIds.put(R.id.achievementRarity, 13);
        sViewsWithIds.put(R.id.achievementProgressText, 14);
        sViewsWithIds.put(R.id.achievementAcquisitionPercentage, 15);
        sViewsWithIds.put(R.id.achievementRarityIcon, 16);
        sViewsWithIds.put(R.id.achievementStarburst, 17);
        sViewsWithIds.put(R.id.achievementBackground, 18);
        sViewsWithIds.put(R.id.achievementStarburstSpecial, 19);
        sViewsWithIds.put(R.id.achievementUnlockedOn, 20);
        sViewsWithIds.put(R.id.achievementLevelName, 21);
        sViewsWithIds.put(R.id.achievementToggleImage, 22);
        sViewsWithIds.put(R.id.achievementToggleText, 23);
    }
    private final LinearLayout rootView;
    /**
     * -1 marks everything dirty until the constructor's invalidateAll narrows it to one bit.
     */
    private long mDirtyFlags = -1L;

    public FragmentAchievementDetailBinding(DataBindingComponent bindingComponent, View root) {
        // Twenty-four slots: the root plus the twenty-three ids in sViewsWithIds. No included
        // layouts are collected, since sIncludes is null.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 24, sIncludes, sViewsWithIds));
    }

    private FragmentAchievementDetailBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each slot is cast to the view type the parent expects. For example,
        // R.id.achievementLevelList was given slot 3, so bindings[3] is cast to RecyclerView and
        // becomes the third view parameter. Slots 10 and 11, the progress background and bar, are
        // passed as plain View. A mismatch between the id table and these casts would throw
        // ClassCastException here.
        super(bindingComponent, root, 0, (ConstraintLayout) bindings[1], (ImageView) bindings[2], (RecyclerView) bindings[3], (TextView) bindings[4], (ImageView) bindings[5], (LinearLayout) bindings[6], (TextView) bindings[7], (ImageView) bindings[8], (TextView) bindings[9], (View) bindings[10], (View) bindings[11], (ConstraintLayout) bindings[12], (LinearLayout) bindings[13], (TextView) bindings[14], (TextView) bindings[15], (ImageView) bindings[16], (StarburstView) bindings[17], (ImageView) bindings[18], (StarburstView) bindings[19], (TextView) bindings[20], (TextView) bindings[21], (ImageView) bindings[22], (TextView) bindings[23]);
        // Slot 0 is always the root. It is kept in this class, not in the parent.
        this.rootView = (LinearLayout) bindings[0];
        // Clears the tag mapBindings read to find the root, and setRootTag then ties the root to
        // this binding.
        this.rootView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Setting one bit and calling requestRebind schedules executeBindings, which resets
            // the flag.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // The layout declares no variables, so nothing is stored and true is returned for any id.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Only the flag is cleared, so hasPendingBindings turns false and no view changes.
            mDirtyFlags = 0;
        }
    }
}
