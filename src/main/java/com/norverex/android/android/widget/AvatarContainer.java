/*
 * Keeps a single avatar child filling the frame; setAvatarView swaps it and records the new one
 * for getAvatarView.
 */
package com.norverex.android.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A helper class to manage and contain the current avatar view. The previous view is released when it is
 * replaced.
 */
public class AvatarContainer extends FrameLayout {

    private View avatarView;

    public AvatarContainer(final Context context) {
        super(context);
    }

    public AvatarContainer(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public AvatarContainer(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    public View getAvatarView() {
        return avatarView;
    }

    public void setAvatarView(final View view) {
        // Children are detached before the old avatar is released, and the new view is recorded
        // only after it is added, so getAvatarView returns the displayed view.
        removeAllViews();
        if (avatarView != null && avatarView instanceof Releasable) {
            ((Releasable) avatarView).release();
        }
        addView(view, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        this.avatarView = view;
    }
}
