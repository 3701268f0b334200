/*
 * Shows a leaderboard of a given integer type. start stores the type in the intent. On first
 * creation, onCreate passes it to FragmentLeaderboard and puts that fragment in the fragment
 * container. A type of -1, which is also what a missing extra reads as, makes creation throw
 * IllegalArgumentException.
 */
package com.norverex.android.gui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.norverex.android.Layouts;
import com.norverex.android.ViewIds;
import com.norverex.android.gui.activity.base.BaseActivity;
import com.norverex.android.gui.fragment.FragmentLeaderboard;

public class ActivityLeaderboard extends BaseActivity {


    public static void start(Context context, int type) {
        Intent starter = new Intent(context, ActivityLeaderboard.class);
        // onCreate reads the type back with the key type.
        starter.putExtra("type", type);
        context.startActivity(starter);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layouts.pal8_activity_no_toolbar);
        // After recreation the fragment manager restores the existing fragment, so this block runs
        // only once.
        if (savedInstanceState == null) {
            int type = getIntent().getExtras().getInt("type", -1);

            // Only -1 is rejected. A type of 3 builds the fragment, and so does any other negative
            // value such as -2.
            if (type != -1) {
                FragmentManager fMgr = getSupportFragmentManager();
                FragmentTransaction fTrans = fMgr.beginTransaction();
                fTrans.replace(ViewIds.pal8_fragment_container, FragmentLeaderboard.newInstance(type));
                fTrans.commit();
            } else {
                throw new IllegalArgumentException("Invalid leaderboard type: " + type);
            }
        }

    }

    @Override
    public int getPageId() {
        return 4;
    }

    @Override
    public String getScreenName() {
        return "ActivityLeaderboard";
    }
}
