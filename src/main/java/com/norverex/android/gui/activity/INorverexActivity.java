package com.norverex.android.gui.activity;

/**
 * Flags are bits and combine with |. For example, both flags give 2 | 4 = 6.
 */
public interface INorverexActivity {
    /**
     * Access flag. Indicates that the activity can retrieve an online session object from the app context
     */
    public static final int ACCESS_FLAG_GRANT_OFFLINE_ACCESS = 1 << 1;

    /**
     * Access flag. Indicates that the activity can freely access the online session object, even if offline,
     * since it contains code that will properly handle session timeouts. Should only be used if the session object
     * will only be used for making calls, and never if it tries to interact with the UI.
     */
    public static final int ACCESS_FLAG_GRANT_ONLINE_ACCESS = 1 << 2;

    /**
     * Returns the desired access flags for this activity
     * @return the desired access flags
     */
    public int getNorverexActivityAccessFlags();
}
