/*
 * Starts profile screens for users and groups in one of two ways. It either launches the profile
 * activity directly with a reverse animation, or sends ActivityMain an intent whose extras name
 * the action and the target. The own-user variants read the current user id from the
 * LoginController singleton instead of taking it as an argument.
 */
package com.norverex.android.gui.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.app.ActivityOptionsCompat;

import com.norverex.android.AnimRes;
import com.norverex.android.base.login.LoginController;
import com.norverex.android.base.model.ContactableIdentifier;
import com.norverex.android.gui.activity.ActivityMain;
import com.norverex.android.gui.group.profile.ActivityGroupProfile;
import com.norverex.android.gui.userprofile.ActivityUserProfileNavHost;
import com.norverex.core.controller.SingletonProvider;

/**
 * Centralised global contact profile view
 * navigation logic.
 */
public class ProfileNavigator {
    /**
     * FLAG_ACTIVITY_CLEAR_TOP closes any activities above an existing ActivityMain in the task
     * instead of stacking a new one on top of them.
     */
    private static Intent createGroupLinkIntent(Context context, String source) {
        Intent intent = new Intent(context, ActivityMain.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("OPENING_GROUP_LINK_FROM", source);
        return intent;
    }

    private static Bundle makeTransitionOptions(Context context) {
        return ActivityOptionsCompat.makeCustomAnimation(context,
                AnimRes.ANIM_ENTER, AnimRes.ANIM_EXIT).toBundle();
    }

    /**
     * Uses ANIM_REVERSE_ENTER for the incoming screen and ANIM_ENTER for the outgoing one; the
     * direct profile launches below share this pairing.
     */
    private static Bundle makeReverseTransitionOptions(Context context) {
        return ActivityOptionsCompat.makeCustomAnimation(context,
                AnimRes.ANIM_REVERSE_ENTER, AnimRes.ANIM_ENTER).toBundle();
    }

    public static void openGroupProfile(Context context, String source, String groupName) {
        context.startActivity(
                ActivityGroupProfile.createIntentWithName(context, groupName),
                makeReverseTransitionOptions(context));
    }

    public static void openGroupProfileByName(Context context, String source, String groupName) {
        Intent intent = createGroupLinkIntent(context, groupName);
        intent.putExtra("ACTION", "view_group_profile");
        intent.putExtra("GROUP_NAME", source);
        context.startActivity(intent, makeTransitionOptions(context));
    }

    /**
     * The profile opened is always the logged-in user's, taken from LoginController; charmId is
     * only forwarded into the intent.
     */
    public static void openUserProfile(Context context, int charmId, String source) {
        context.startActivity(
                ActivityUserProfileNavHost.createSelectCharmIntent(
                        context, ((LoginController) SingletonProvider.getSingleton(LoginController.class)).getUserId(), charmId),
                makeReverseTransitionOptions(context));
    }

    public static void openOwnProfile(Context context, String source) {
        context.startActivity(
                ActivityUserProfileNavHost.createShowCharmInventoryIntent(
                        context, ((LoginController) SingletonProvider.getSingleton(LoginController.class)).getUserId()),
                makeReverseTransitionOptions(context));
    }

    /**
     * Groups go to ActivityGroupProfile and every other identifier goes to the user profile host,
     * both keyed by the same getId value.
     */
    public static void openContactProfile(
            Context context, ContactableIdentifier contactableIdentifier, String source) {
        if (contactableIdentifier.isGroup()) {
            context.startActivity(
                    ActivityGroupProfile.createIntentWithId(context, contactableIdentifier.getId()),
                    makeReverseTransitionOptions(context));
        } else {
            context.startActivity(
                    ActivityUserProfileNavHost.createProfileIntent(context, contactableIdentifier.getId()),
                    makeReverseTransitionOptions(context));
        }
    }

    /**
     * Instead of opening a profile screen itself, this hands ActivityMain the action
     * "view_profile" with the id and the group flag. The action string and the extra keys are the
     * only contract with the receiving side, so renaming one changes what that side sees.
     */
    public static void openProfileIntent(
            Context context, ContactableIdentifier contactableIdentifier, String source) {
        Intent intent = createGroupLinkIntent(context, source);
        intent.putExtra("ACTION", "view_profile");
        intent.putExtra("PROFILE_ID", contactableIdentifier.getId());
        intent.putExtra("IS_GROUP", contactableIdentifier.isGroup());
        context.startActivity(intent, makeTransitionOptions(context));
    }
}
