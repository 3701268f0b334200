/*
 * Opens the group creation screen for a given name. start stores the name in the intent. On first
 * creation, onCreate hands the name to FragmentGroupCreate and places that fragment in the
 * fragment container under the tag FragmentGroupCreate.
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
import com.norverex.android.gui.group.create.FragmentGroupCreate;

public class ActivityGroupProfileCreate extends BaseActivity {


    public static void start(Context context, String groupName) {
        Intent starter = new Intent(context, ActivityGroupProfileCreate.class);
        // onCreate reads the name back under the key groupName and passes null when the extra is
        // absent.
        starter.putExtra("groupName", groupName);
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
        // Skipped on recreation, since the restored fragment stays in place.
        if (savedInstanceState == null) {

            String groupName = getIntent().getExtras().getString("groupName", null);

            FragmentManager fMgr = getSupportFragmentManager();
            FragmentTransaction fTrans = fMgr.beginTransaction();
            // The tag lets other code look this fragment up through the fragment manager by that
            // string.
            fTrans.replace(ViewIds.pal8_fragment_container, FragmentGroupCreate.newInstance(groupName), "FragmentGroupCreate");
            fTrans.commit();
        }
    }

    @Override
    public int getPageId() {
        return 4;
    }

    @Override
    public String getScreenName() {
        return "ActivityGroupProfileCreate";
    }
}
