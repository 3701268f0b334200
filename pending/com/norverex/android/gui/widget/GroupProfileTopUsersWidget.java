/*
 * Shows a ranked list of group members in two containers: the first three entries use the
 * top-three theme colors and a visible overlay, and entries from index 3 on use alternating row
 * backgrounds and a hidden overlay. setTopUsers stores the list and rebuilds the top three at
 * once, but builds the remaining rows lazily. setRestVisible(true) builds them only while their
 * container is empty, and setTopUsers rebuilds them only if they were built already. Avatars load
 * through an AvatarLoader held weakly; when it is missing, rows are still built without avatars.
 * Views are found in onFinishInflate, so every setter needs an inflated widget.
 */
package com.norverex.android.gui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norverex.core.Logger;
import com.norverex.core.model.contact.AccountInfo;
import com.norverex.android.AppPreferenceKeys;
import com.norverex.android.IdResources;
import com.norverex.android.LayoutIds;
import com.norverex.android.StringResources;
import com.norverex.android.gui.fragment.TopUserEntry;
import com.norverex.android.gui.util.AvatarLoader;
import com.norverex.android.gui.widget.avatar.AvatarViewContactItem;
import com.norverex.android.gui.widget.avatar.AvatarViewTopUserBackground;
import com.norverex.android.util.DeviceUtils;

import java.lang.ref.WeakReference;
import java.util.List;

public class GroupProfileTopUsersWidget extends LinearLayout implements MessageTypesToggle {

    private static final String TAG = GroupProfileTopUsersWidget.class.getSimpleName();
    /**
     * Computed once at class load and shared by every label shadow in both row kinds.
     */
    private static final int shadowRadius = DeviceUtils.dpToPx(4);

    /**
     * Both populate methods read this list directly, so it must be set through setTopUsers before
     * either of them runs.
     */
    private List<TopUserEntry> topUsers;
    /**
     * Only a weak reference is held, so the loader can be collected; getAvatarUpdater then returns
     * null and avatars are skipped.
     */
    private WeakReference<AvatarLoader> avatarUpdaterRef;
    private LinearLayout top3Container;
    private LinearLayout restContainer;
    /**
     * Read from the theme once and used as both the width and the height of every avatar request.
     */
    private int avatarSize;
    private LayoutInflater inflater;


    public GroupProfileTopUsersWidget(Context context) {
        super(context);
    }


    public GroupProfileTopUsersWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }


    private void initViews() {
        Context context = getContext();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflater and avatar size are cached here because each rebuild inflates one row per
        // entry.
        avatarSize = DeviceUtils.getThemeDimension(AppPreferenceKeys.profileContactRankingAvatarSize, context);

        top3Container = (LinearLayout) findViewById(IdResources.top_3);
        restContainer = (LinearLayout) findViewById(IdResources.top_rest);
    }


    public void setAvatarUpdater(AvatarLoader avatarUpdater) {
        // Each call replaces the previous reference.
        avatarUpdaterRef = new WeakReference<AvatarLoader>(avatarUpdater);
    }


    /**
     * Returns null when no loader was set or it has been collected, and logs a warning on each
     * such call, which means once per rebuild.
     */
    private AvatarLoader getAvatarUpdater() {
        AvatarLoader avatarUpdater = null;
        if (avatarUpdaterRef != null) {
            avatarUpdater = avatarUpdaterRef.get();
        }
        if (avatarUpdater == null) {
            Logger.warn(TAG, "getAvatarUpdater() No avatar updater set");
        }
        return avatarUpdater;
    }


    /**
     * The top three are rebuilt here. The rest are rebuilt here only if they were already built;
     * otherwise populateRest builds them when they are shown.
     */
    public void setTopUsers(List<TopUserEntry> topUsers) {
        this.topUsers = topUsers;
        populateTop3();
        if (restContainer.getChildCount() > 0) {
            populateRest();
        }
    }


    public void populateTop3() {
        // Clearing first makes repeated calls replace the rows instead of appending to them.
        top3Container.removeAllViews();
        AvatarLoader avatarUpdater = getAvatarUpdater();
        Context context = getContext();

        // Capped at three rows: a list of two users gives two rows, and an empty list gives none.
        for (int i = 0, maxJ = Math.min(topUsers.size(), 3); i < maxJ; ++i) {
            View user = inflater.inflate(LayoutIds.group_profile_top_user_line, null);
            AvatarViewTopUserBackground background =
                    (AvatarViewTopUserBackground) user.findViewById(IdResources.background);
            AvatarViewContactItem avatarView =
                    (AvatarViewContactItem) user.findViewById(IdResources.profile_image);
            TextView usernameView = (TextView) user.findViewById(IdResources.username);
            TextView messagesView = (TextView) user.findViewById(IdResources.messages_sent);
            TextView positionView = (TextView) user.findViewById(IdResources.position);
            View overlay = user.findViewById(IdResources.overlay);
            // The row is added before its views are filled, so the container already holds it
            // while the avatars load.
            top3Container.addView(user);
            TopUserEntry entry = topUsers.get(i);
            // Each avatar gets its own listener carrying the widget and that row's entry.
            avatarView.setOnClickListener(new TopUserAvatarClickListener(this, entry));

            if (avatarUpdater != null) {
                AccountInfo accountInfo = entry.getAccountInfo();
                // The foreground avatar and the background view both load the same account's
                // avatar at the same size; only top rows load the background this way.
                avatarUpdater.loadAvatar(avatarView.getBindableAvatarView(), avatarSize, avatarSize, accountInfo, 8);
                avatarUpdater.loadAvatar(background.getBindableAvatarView(), avatarSize, avatarSize, accountInfo, 8);
            }
            usernameView.setText(entry.name);
            usernameView.setTextColor(DeviceUtils.getThemeColor(AppPreferenceKeys.profileContactRankingTop3FgColor, context));
            usernameView.setShadowLayer(shadowRadius, 0, 0, DeviceUtils.getThemeColor(AppPreferenceKeys.profileContactRankingTop3ShadowColor, context));
            // Summed as long across the four counters; for example 10 image, 25 text, 3 other and
            // 2 voice messages show 40.
            long numberSent = entry.imageMessages + entry.textMessages + entry.otherMessages + entry.voiceMessages;
            // The total is passed as a string into the localized format resource.
            messagesView.setText(String.format(getContext().getString(StringResources.number_of_messages_sent_per_user), String.valueOf(numberSent)));
            messagesView.setTextColor(DeviceUtils.getThemeColor(AppPreferenceKeys.profileContactRankingTop3FgColor, context));
            messagesView.setShadowLayer(shadowRadius, 0, 0, DeviceUtils.getThemeColor(AppPreferenceKeys.profileContactRankingTop3ShadowColor, context));
            // The position is 1-based, so index 0 shows "1".
            positionView.setText(String.valueOf(i + 1));
            positionView.setTextColor(DeviceUtils.getThemeColor(AppPreferenceKeys.profileContactRankingTop3FgColor, context));
            positionView.setShadowLayer(shadowRadius, 0, 0, DeviceUtils.getThemeColor(AppPreferenceKeys.profileContactRankingTop3ShadowColor, context));
            // Top rows show the overlay; rows in the rest container set it INVISIBLE instead.
            overlay.setVisibility(View.VISIBLE);
        }
    }


    public void populateRest() {
        restContainer.removeAllViews();
        AvatarLoader avatarUpdater = getAvatarUpdater();
        Context context = getContext();

        // Starts at index 3, right after the top three, so a list of three or fewer users leaves
        // this container empty.
        for (int i = 3, maxJ = topUsers.size(); i < maxJ; ++i) {
            View user = inflater.inflate(LayoutIds.group_profile_top_user_line, null);
            AvatarViewTopUserBackground background =
                    (AvatarViewTopUserBackground) user.findViewById(IdResources.background);
            AvatarViewContactItem avatarView =
                    (AvatarViewContactItem) user.findViewById(IdResources.profile_image);
            TextView usernameView = (TextView) user.findViewById(IdResources.username);
            TextView messagesView = (TextView) user.findViewById(IdResources.messages_sent);
            TextView positionView = (TextView) user.findViewById(IdResources.position);
            View overlay = user.findViewById(IdResources.overlay);
            restContainer.addView(user);
            TopUserEntry entry = topUsers.get(i);
            // Uses a different listener class from the top rows, with the same widget and entry
            // arguments.
            avatarView.setOnClickListener(new RestUserAvatarClickListener(this, entry));

            // Only the foreground avatar is loaded here; the background gets a solid color below.
            if (avatarUpdater != null) {
                avatarUpdater.loadAvatar(avatarView.getBindableAvatarView(), avatarSize, avatarSize, entry.getAccountInfo(), 8);
            }
            // Parity is taken from the 0-based index, so the color key matches the 1-based
            // position: index 4 (position 5) takes the Odd color and index 3 (position 4) the Even
            // color.
            if ((i % 2) == 0) {
                background.setBackgroundColor(
                        DeviceUtils.getThemeColor(AppPreferenceKeys.profileContactRankingBgColorOdd, context));
            } else {
                background.setBackgroundColor(
                        DeviceUtils.getThemeColor(AppPreferenceKeys.profileContactRankingBgColorEven, context));
            }
            usernameView.setText(entry.name);
            usernameView.setTextColor(DeviceUtils.getThemeColor(AppPreferenceKeys.profileContactRankingFgColor, context));
            usernameView.setShadowLayer(shadowRadius, 0, 0, DeviceUtils.getThemeColor(AppPreferenceKeys.profileContactRankingShadowColor, context));
            long numberSent = entry.imageMessages + entry.textMessages + entry.otherMessages + entry.voiceMessages;
            messagesView.setText(String.format(getContext().getString(StringResources.number_of_messages_sent_per_user), String.valueOf(numberSent)));
            messagesView.setTextColor(DeviceUtils.getThemeColor(AppPreferenceKeys.profileContactRankingFgColor, context));
            messagesView.setShadowLayer(shadowRadius, 0, 0, DeviceUtils.getThemeColor(AppPreferenceKeys.profileContactRankingShadowColor, context));
            // Positions continue from the top three, so index 3 shows "4".
            positionView.setText(String.valueOf(i + 1));
            positionView.setTextColor(DeviceUtils.getThemeColor(AppPreferenceKeys.profileContactRankingFgColor, context));
            positionView.setShadowLayer(shadowRadius, 0, 0, DeviceUtils.getThemeColor(AppPreferenceKeys.profileContactRankingShadowColor, context));
            // INVISIBLE hides the overlay but keeps its space, so these rows keep the same layout
            // as the top rows.
            overlay.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * The first show builds the rows. Hiding uses GONE and keeps the built rows, so later shows
     * reuse them until setTopUsers refreshes them.
     */
    @Override
    public void setRestVisible(boolean visible) {
        if (visible) {
            if (restContainer.getChildCount() == 0) {
                populateRest();
            }
            restContainer.setVisibility(VISIBLE);
        } else {
            restContainer.setVisibility(GONE);
        }
    }
}
