/*
 * Lays out a primary and a secondary pane inflated from a layout resource, with a draggable
 * divider that sets the primary pane's width. Every constructor runs initViews, which derives the
 * width bounds from the display width and the split_pane_enabled flag and then looks up the views
 * all other methods use. Dragging the divider clamps the width and records it in expandedWidth.
 * The show methods switch pane visibility, optionally cross-fading over 200 ms; showPrimaryPane
 * widens the primary pane to the display width when splitting is enabled, showBothPanes animates
 * it back to expandedWidth, and collapsed tracks which of the two ran last.
 */
package com.norverex.android.android.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.norverex.android.AppBools;
import com.norverex.android.DimenResources;
import com.norverex.android.ResourceIds3;
import com.norverex.android.ViewIds;

/**
 * Split pane layout class.
 *
 */
public class SplitPaneLayout extends FrameLayout {

    /**
     * Animation listener to change the visibility of the primary and secondary pane when the Animator
     * finishes.
     */
    class SecondaryContentAlphaUpdateListener extends AnimatorListenerAdapter {
        /**
         * Runs when the secondary pane's fade-out started in showPrimaryPane ends: that pane
         * leaves the layout and the primary pane is left visible at full alpha.
         */
        @Override
        public void onAnimationEnd(final Animator animation) {
            super.onAnimationEnd(animation);
            primaryContent.setVisibility(VISIBLE);
            primaryContent.setAlpha(1.0f);
            secondaryContent.setVisibility(GONE);
        }
    }

    /**
     * Counterpart used by showSecondaryPane: once the primary pane has faded out it is set GONE
     * and the secondary pane is left visible at full alpha.
     */
    class PrimaryContentAlphaUpdateListener extends AnimatorListenerAdapter {
        @Override
        public void onAnimationEnd(final Animator animation) {
            super.onAnimationEnd(animation);
            secondaryContent.setVisibility(VISIBLE);
            secondaryContent.setAlpha(1.0f);
            primaryContent.setVisibility(GONE);
        }
    }

    private View divider;
    private View dividerHandle;
    private RelativeLayout primaryContent;
    private ViewGroup secondaryContent;
    /**
     * Width that restorePrimaryPane animates back to; starts at minWidth and is replaced on every
     * divider drag.
     */
    private int expandedWidth;
    /**
     * Lower and upper bounds for a divider drag, set once in initViews.
     */
    private int minWidth;
    private int maxWidth;
    /**
     * False after expandPrimaryPane and true after restorePrimaryPane; restore runs only while it
     * is false, and because it starts false the first showBothPanes animates to expandedWidth.
     */
    private boolean collapsed = false;

    /**
     * Constructor.
     *
     * @param context Context
     */
    public SplitPaneLayout(final Context context) {
        super(context);
        initViews();
    }

    /**
     * Constructor.
     *
     * @param context Context
     * @param attrs   Attributes
     */
    public SplitPaneLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * Constructor.
     *
     * @param context  Context
     * @param attrs    Attributes
     * @param defStyle Def Style resource
     */
    public SplitPaneLayout(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    /**
     * Constructor.
     *
     * @param context  Context
     * @param attrs    Attributes
     * @param defStyle Def style attribute
     * @param res      Def style res
     */
    public SplitPaneLayout(
            final Context context,
            final AttributeSet attrs,
            final int defStyle,
            final int res) {

        super(context, attrs, defStyle, res);
        initViews();
    }

    private void expandPrimaryPane() {
        final Point size = new Point();
        // size.x receives the display width, the target of the expansion.
        getActivity().getWindowManager().getDefaultDisplay().getSize(size);

        // Starting from the measured width lets the animation continue from wherever the pane is,
        // such as a dragged width.
        final ValueAnimator animator =
                ValueAnimator.ofInt(primaryContent.getMeasuredWidth(), size.x);
        animator.addUpdateListener(animation -> SplitPaneLayout.this.onExpandAnimationUpdate(animation));
        animator.setDuration(400);
        animator.start();

        // Set as the animation starts, not when it ends, so a following showBothPanes animates
        // back at once.
        collapsed = false;
    }

    private void restorePrimaryPane() {
        if (!collapsed) {
            final ValueAnimator animator =
                    ValueAnimator.ofInt(primaryContent.getMeasuredWidth(), expandedWidth);
            animator.addUpdateListener(animation -> SplitPaneLayout.this.
                    onRestoreAnimationUpdate(animation));
            animator.setDuration(400);
            animator.start();

            collapsed = true;
        }
    }

    /**
     * Follows getBaseContext through the ContextWrapper chain until it reaches an Activity;
     * returns null when the chain holds none.
     */
    private Activity getActivity() {
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    private void initViews() {
        // With splitting disabled both bounds equal the display width, so a drag always leaves the
        // primary pane at full width.
        if (!getResources().getBoolean(AppBools.split_pane_enabled)) {
            final Point size = new Point();
            getActivity().getWindowManager().getDefaultDisplay().getSize(size);

            minWidth = size.x;
            maxWidth = size.x;
        } else {
            minWidth = getResources().getDimensionPixelSize(DimenResources.split_pane_min_width);

            final Point size = new Point();
            getActivity().getWindowManager().getDefaultDisplay().getSize(size);

            // Leaves minWidth pixels for the secondary pane: a 1080 px display with a 300 px
            // minimum allows widths from 300 to 780.
            maxWidth = size.x - minWidth;
        }
        expandedWidth = minWidth;

        // Inflates the pane layout with this view as parent; the lookups below depend on that
        // layout holding these ids.
        inflate(getContext(), ResourceIds3.split_pane_layout, this);
        primaryContent = findViewById(ViewIds.split_pane_primary_content);
        secondaryContent = findViewById(ViewIds.split_pane_secondary_content);
        divider = findViewById(ViewIds.split_pane_divider);
        dividerHandle = findViewById(ViewIds.split_pane_divider_handle);
        // Only the divider takes touches for resizing; dividerHandle is read just for its width.
        divider.setOnTouchListener(SplitPaneLayout.this::onDividerTouch);
    }

    private void onExpandAnimationUpdate(final ValueAnimator animator) {
        // The animator was built with ofInt, so the animated value is an Integer.
        final int animatedValue = (Integer) animator.getAnimatedValue();
        final ViewGroup.LayoutParams params = primaryContent.getLayoutParams();
        params.width = animatedValue;
        // Reassigning the layout params requests a new layout, so each frame's width is drawn.
        primaryContent.setLayoutParams(params);
    }

    /**
     * Same steps as onExpandAnimationUpdate, applied to frames of the restore animation.
     */
    private void onRestoreAnimationUpdate(final ValueAnimator animator) {
        final int animatedValue = (Integer) animator.getAnimatedValue();
        final ViewGroup.LayoutParams params = primaryContent.getLayoutParams();
        params.width = animatedValue;
        primaryContent.setLayoutParams(params);
    }

    private boolean onDividerTouch(final View view, final MotionEvent event) {
        // Returning true for ACTION_DOWN is what makes the view deliver the gesture's following
        // ACTION_MOVE events to this listener.
        boolean eventHandled = true;
        final int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            // Handled
        } else if (action == MotionEvent.ACTION_MOVE) {
            final float rawX = event.getRawX();

            final ViewGroup.LayoutParams params = primaryContent.getLayoutParams();
            // Centres the handle under the finger, then clamps: with a 40 px handle, rawX 500
            // gives 480, while rawX 200 gives 180, which is raised to a minWidth of 300.
            params.width = Math.min(
                    Math.max((int) rawX - dividerHandle.getWidth() / 2, minWidth),
                    maxWidth);
            primaryContent.setLayoutParams(params);
            // Recorded so restorePrimaryPane later returns to this width.
            expandedWidth = params.width;
        } else {
            // ACTION_UP, ACTION_CANCEL and any other action are reported as not handled.
            eventHandled = false;
        }

        return eventHandled;
    }

    /**
     * Gets divider.
     *
     * @return Divider
     */
    public View getDivider() {
        return divider;
    }

    /**
     * Gets primary content.
     *
     * @return Primary content
     */
    public RelativeLayout getPrimaryContent() {
        return primaryContent;
    }

    /**
     * Gets secondary content.
     *
     * @return Secondary content
     */
    public ViewGroup getSecondaryContent() {
        return secondaryContent;
    }

    /**
     * Matches primary width.
     */
    public void matchPrimaryWidth() {
        // Leaves expandedWidth and collapsed unchanged, so a later restore still targets the last
        // dragged width.
        final ViewGroup.LayoutParams params = primaryContent.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        primaryContent.setLayoutParams(params);
    }

    /**
     * Shows the both primary and secondary panes.
     */
    public void showBothPanes() {
        primaryContent.setVisibility(VISIBLE);
        secondaryContent.setVisibility(VISIBLE);
        // The alpha reset is needed because an animated showPrimaryPane fades the secondary pane
        // to 0 and only sets it GONE afterwards; an animated showSecondaryPane does the same to
        // the primary pane.
        primaryContent.setAlpha(1);
        secondaryContent.setAlpha(1);
        divider.setVisibility(VISIBLE);
        // Animates back to expandedWidth only while collapsed is false, that is on the first call
        // or after showPrimaryPane has expanded the pane.
        restorePrimaryPane();
    }

    /**
     * Shows the primary pane.
     *
     * @param animate will animate pane if true
     */
    public void showPrimaryPane(final boolean animate) {
        // If already showing, don't do anything
        if (primaryContent.getVisibility() == VISIBLE
                && secondaryContent.getVisibility() == GONE) {
            return;
        }

        // The divider is shown only in the two-pane state that showBothPanes sets up.
        divider.setVisibility(GONE);

        if (animate) {
            // The primary pane starts at alpha 0 so it fades in over the same 200 ms in which the
            // secondary pane fades out.
            primaryContent.setVisibility(VISIBLE);
            primaryContent.setAlpha(0);
            // setListener(null) clears a PrimaryContentAlphaUpdateListener that showSecondaryPane
            // may have left on this view's ViewPropertyAnimator, which keeps its listener between
            // animations; otherwise the end of this fade-in would set the primary pane GONE.
            primaryContent.animate().alpha(1).setDuration(200).setListener(null);
            secondaryContent
                    .animate()
                    .alpha(0)
                    .setDuration(200)
                    .setListener(new SecondaryContentAlphaUpdateListener());
        } else {
            primaryContent.setVisibility(VISIBLE);
            secondaryContent.setVisibility(GONE);
            // Resets an alpha that an earlier animated call may have left below 1.
            primaryContent.setAlpha(1);
        }

        // Only in split mode is the primary pane widened to the display width.
        if (getResources().getBoolean(AppBools.split_pane_enabled)) {
            expandPrimaryPane();
        }
    }

    /**
     * Shows the secondary pane.
     *
     * @param animate will animate pane if true
     */
    public void showSecondaryPane(final boolean animate) {
        // If already showing, don't do anything
        if (primaryContent.getVisibility() == GONE
                && secondaryContent.getVisibility() == VISIBLE) {
            return;
        }

        divider.setVisibility(GONE);

        // Made visible before the branch, so both paths end with the secondary pane shown.
        secondaryContent.setVisibility(VISIBLE);
        if (animate) {
            secondaryContent.setAlpha(0);
            // Clears a SecondaryContentAlphaUpdateListener left on this view's animator by
            // showPrimaryPane, so the fade-in end does not hide this pane.
            secondaryContent.animate().alpha(1).setDuration(200).setListener(null);
            primaryContent
                    .animate()
                    .alpha(0)
                    .setDuration(200)
                    .setListener(new PrimaryContentAlphaUpdateListener());
        } else {
            // Neither path here changes the primary pane's width or collapsed.
            primaryContent.setVisibility(GONE);
            secondaryContent.setAlpha(1);
        }
    }
}
