/*
 * Edits a group's profile. startEdit turns the group into a string array with
 * GroupEditFragment.toGroupData and records whether the current user owns it. onCreate then hands
 * both to a GroupEditFragment, with edit set to true, on first creation. onFinishRequested, from
 * ActivityFinishListener, closes the screen.
 */
package com.norverex.android.gui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.norverex.core.controller.account.AccountController;
import com.norverex.core.model.group.Group;
import com.norverex.android.StringRes;
import com.norverex.android.gui.fragment.GroupEditFragment;

public class ActivityGroupEdit extends BaseActivity implements ActivityFinishListener {


    public static void startEdit(Context context, Group group) {
        Intent intent = new Intent(context, ActivityGroupEdit.class);


        //Provide intent extra
        intent.putExtra("GROUP_DATA_STRING_ARRAY", GroupEditFragment.toGroupData(group));

        //Determine if owner
        boolean isOwner = false;
        // isOwner is true only when a controller exists, the user id is not -1 and it equals the
        // group's owner id; for example, user 15 with owner 15 gives true, and user -1 gives
        // false.
        AccountController accountController = AccountController.getInstance();
        if (accountController != null) {
            long userId = accountController.getUserId();
            if (userId != -1) {
                if (userId == group.getOwnerId()) {
                    isOwner = true;
                }
            }
        }

        intent.putExtra("IS_GROUP_OWNER", isOwner);


        context.startActivity(intent);
    }

    @Override
    public void onFinishRequested() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(StringRes.edit_group_profile);

        if (savedInstanceState == null) {
            Intent intent = getIntent();
            String[] groupData = intent.getStringArrayExtra("GROUP_DATA_STRING_ARRAY");
            // A missing owner extra reads as false, but a missing group data array throws.
            boolean isOwner = intent.getBooleanExtra("IS_GROUP_OWNER", false);

            if (groupData == null) {
                throw new AssertionError("Must pass group extras for this activity!!!");
            }

            Bundle args = new Bundle();
            // The edit flag is passed along with the owner flag and group data for
            // GroupEditFragment to read.
            args.putBoolean("edit", true);
            args.putBoolean("IS_GROUP_OWNER", isOwner);
            args.putStringArray("GROUP_DATA_STRING_ARRAY", groupData);

            Fragment friendFragment = new GroupEditFragment();
            friendFragment.setArguments(args);

            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(android.R.id.content, friendFragment);
            transaction.commit();

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;

        if (item.getItemId() == android.R.id.home) {
            finish();
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }

        return result;
    }
}
