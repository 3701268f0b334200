package com.norverex.android.gui.widget;

/** Told by StickyScrollView when its anchor view comes into or goes out of sight. */
public interface StickyScrollViewListener {
    void onStuckChanged(boolean stuck);
}
