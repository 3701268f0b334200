/*
 * Hosts ProfileEditFragment for one contactable. The id is passed in through the intent built by
 * newIntent. On first creation the activity reads that id and places the fragment in the profile
 * edit container under the fragment's own key as tag. A back press reports a cancelled result to
 * the caller.
 */
package com.norverex.android.gui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.ui.BaseThemedActivity;

import com.norverex.android.LayoutResources;
import com.norverex.android.ViewIds;
import com.norverex.android.gui.fragment.ProfileEditFragment;

public class ActivityProfileEdit extends BaseThemedActivity {

    private static final String INTENT_CONTACTABLE_ID = "CONTACTABLE_ID";

    @Override
    public String getKey() {
        return "ActivityProfileEdit";
    }

    /**
     * The id is stored as a long extra, and onCreate reads it back with getLong, so the types must
     * stay matching.
     */
    public static Intent newIntent(final Context packageContext, final long contactableId) {
        final Intent intent = new Intent(packageContext, ActivityProfileEdit.class);
        intent.putExtra(INTENT_CONTACTABLE_ID, contactableId);
        return intent;
    }

    @Override
    public void onBackPressed() {
        // Set before super.onBackPressed() so the result is in place when the activity finishes.
        setResult(RESULT_CANCELED);

        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutResources.activityProfileEdit);

        // After recreation the fragment manager restores the existing fragment, so it is only
        // added when there is no saved state.
        if (savedInstanceState == null) {
            // attach profile fragment
            ProfileEditFragment profileEditFragment = ProfileEditFragment.newInstance(getIntent().getExtras().getLong(INTENT_CONTACTABLE_ID, -1L));

            // The tag lookup keeps a second copy from being added if a fragment with the same key
            // already sits in the manager.
            if (getSupportFragmentManager().findFragmentByTag(profileEditFragment.getKey()) == null) {
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(ViewIds.profileEditContainer, profileEditFragment, profileEditFragment.getKey())
                        .commit();
            }
        }
    }
}
