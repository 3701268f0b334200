/*
 * Shows the members of one group. start puts the group id into the launch intent. On first
 * creation, onCreate reads the id back and places a FragmentChatSwitchingGroupMembers for it in
 * the layout's fragment container. An absent or non-positive id makes creation fail with
 * InvalidGroupIdException.
 */
package com.norverex.android.gui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.norverex.android.Layouts;
import com.norverex.android.ViewIds;
import com.norverex.android.gui.activity.base.BaseActivity;
import com.norverex.android.gui.fragment.expandablelists.FragmentChatSwitchingGroupMembers;

public class ActivityGroupMembers extends BaseActivity {

    public static void start(final Context context, long groupId) {
        Intent intent = new Intent(context, ActivityGroupMembers.class);
        // onCreate reads the id back under this same GROUP_ID key.
        intent.putExtra("GROUP_ID", groupId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layouts.pal8_activity_no_toolbar);

        // This runs only on first creation, because after recreation the fragment manager restores
        // the fragment it already holds.
        if (savedInstanceState == null) {
            long groupId = getIntent().getExtras().getLong("GROUP_ID", -1);
            // A missing extra yields the default -1, so it fails like an id of 0 or -5 does, while
            // an id of 7 gets its fragment.
            if (groupId > 0) {
                Fragment myFragment = FragmentChatSwitchingGroupMembers.newInstance(groupId);
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                ft.replace(ViewIds.pal8_fragment_container, myFragment);
                ft.commit();
            } else {
                throw new InvalidGroupIdException();
            }
        }
    }

    private static class InvalidGroupIdException extends RuntimeException {
    }

    @Override
    public int getPageId() {
        return 6;
    }

    @Override
    public String getScreenName() {
        return "ActivityGroupMembers";
    }
}
