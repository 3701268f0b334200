/*
 * Declares the abstract binding for a group profile screen. Its views are a fragment container,
 * five bottom-sheet action widgets, an empty-state view, a progress bar, tabs, title and emoji
 * texts, and a content layout, and the constructor stores each of them once. The screen's
 * GroupProfileViewModel lives in a protected field that is set through an abstract setter, which
 * each concrete subclass must implement. There is no inflate method here, so instances come from
 * subclass constructors.
 */
package com.norverex.android.databinding;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.emoji.widget.EmojiTextView;
import androidx.fragment.app.FragmentContainerView;

import com.google.android.material.tabs.TabLayout;
import com.norverex.android.gui.group.profile.GroupProfileViewModel;
import com.norverex.android.gui.widget.BottomSheetActionWidget;
import com.norverex.android.gui.widget.EmptyStateView;

public abstract class GroupProfileBinding4 extends ViewDataBinding {

    public final FragmentContainerView fragmentContainer;
    public final BottomSheetActionWidget firstAction;
    public final EmptyStateView emptyState;
    public final BottomSheetActionWidget secondAction;
    public final TextView titleText;
    public final BottomSheetActionWidget thirdAction;
    public final BottomSheetActionWidget fourthAction;
    public final BottomSheetActionWidget fifthAction;
    public final ProgressBar loadingProgress;
    public final TabLayout tabLayout;
    public final EmojiTextView emojiText;
    public final ConstraintLayout contentLayout;
    /**
     * Protected so that the implementing setter can store the model and later binding passes can
     * read it; nothing in this class assigns it, so it starts as null.
     */
    protected GroupProfileViewModel mViewModel;

    protected GroupProfileBinding4(Object _bindingComponent, View _root, int _localFieldCount
        , FragmentContainerView fragmentContainer
        , BottomSheetActionWidget firstAction
        , EmptyStateView emptyState
        , BottomSheetActionWidget secondAction
        , TextView titleText
        , BottomSheetActionWidget thirdAction
        , BottomSheetActionWidget fourthAction
        , BottomSheetActionWidget fifthAction
        , ProgressBar loadingProgress
        , TabLayout tabLayout
        , EmojiTextView emojiText
        , ConstraintLayout contentLayout
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.fragmentContainer = fragmentContainer;
        this.firstAction = firstAction;
        this.emptyState = emptyState;
        this.secondAction = secondAction;
        this.titleText = titleText;
        this.thirdAction = thirdAction;
        this.fourthAction = fourthAction;
        this.fifthAction = fifthAction;
        this.loadingProgress = loadingProgress;
        this.tabLayout = tabLayout;
        this.emojiText = emojiText;
        this.contentLayout = contentLayout;
    }

    /**
     * Abstract, so how the model is stored and whether a rebind is scheduled is decided by the
     * subclass; callers hand the screen its model only through this method.
     */
    public abstract void setGroupProfileViewModel( GroupProfileViewModel GroupProfileViewModel);
}
