/*
 * Models one place a dragged view can land. It carries an int result type, a removable flag and an
 * enabled flag, and subclasses decide the geometry through distanceTo and isOver. Highlighting is
 * pushed to an optional listener and to icon views tinted with colours given by setColors.
 */
package com.norverex.android.android.widget.recordbutton;

import android.view.View;
import android.widget.ImageView;

public abstract class DropTarget {
    private final int type;
    private final boolean removable;
    /**
     * Package-visible so subclasses can measure the target's own position and size.
     */
    final View view;
    private boolean highlighted = false;

    private HighlightListener highlightListener;

    private ImageView[] iconViews;

    private int activeColor;
    private int inactiveColor;

    private boolean enabled = true;

    public DropTarget(View view, int type, boolean removable) {
        this.view = view;
        this.type = type;
        this.removable = removable;
    }

    public int getType() {
        return this.type;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isRemovable() {
        return removable;
    }

    /**
     * The listener hears every call, even a repeat of the current value. Icons are tinted only
     * after setColors has supplied a non-null array, and before that both colours hold their
     * default of 0.
     */
    public void setHighlighted(boolean highlighted) {
        if (highlightListener != null)
            highlightListener.onHighlightChanged(highlighted);

        if (iconViews != null) {
            if (highlighted) {
                for (ImageView v : iconViews) {
                    v.setColorFilter(activeColor);
                }
            } else {
                for (ImageView v : iconViews) {
                    v.setColorFilter(inactiveColor);
                }
            }
        }
    }

    /**
     * The button ranks overlapping targets by this value, and the smallest wins.
     */
    public abstract double distanceTo(View dragView);

    public abstract boolean isOver(View dragView);

    public void setHighlightListener(HighlightListener listener) {
        highlightListener = listener;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setColors(int activeColor, int inactiveColor, ImageView[] iconViews) {
        this.activeColor = activeColor;
        this.inactiveColor = inactiveColor;
        this.iconViews = iconViews;
    }

    interface HighlightListener {
        void onHighlightChanged(boolean highlighted);
    }
}
