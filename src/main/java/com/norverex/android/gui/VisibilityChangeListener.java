package com.norverex.android.gui;

/**
 * A listener for changes in visibility of a receiving view
 */
public interface VisibilityChangeListener {
    /**
     * Notifies the recipient that the view visibility has changed
     * @param isVisible true if the view is visible, false otherwise
     */
    public void onVisibilityChanged(boolean isVisible);
}
