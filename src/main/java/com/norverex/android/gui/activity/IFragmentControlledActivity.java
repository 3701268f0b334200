package com.norverex.android.gui.activity;

/**
 * An activity that is controlled by a fragment
 */
public interface IFragmentControlledActivity {
    /**
     * Handle the fragment's request to close the activity
     */
    public void onFragmentCloseRequested();
}
