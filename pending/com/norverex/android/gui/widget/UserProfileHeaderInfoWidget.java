/*
 * Fills the top of a profile screen: avatar, nickname, status message, reputation level and
 * progress, top achievements and online indicator. onFinishInflate looks up the views, makes the
 * achievements container open an AchievementsListener, and resets contactId to -1. bind then
 * records the account ID, loads the avatar when given a loader, and sets the reputation views from
 * the privilege mask and reputation. The achievement and avatar-open listeners are held weakly and
 * fetched on each click, so a missing or collected listener turns the click into a logged warning.
 * setTopAchievements and setOnlineIndicatorEnabled work independently of bind.
 */
package com.norverex.android.gui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norverex.android.DimenIds;
import com.norverex.android.IdResources;
import com.norverex.android.android.widget.TintDisableableImageView;
import com.norverex.android.gui.util.AchievementImageUtils;
import com.norverex.android.gui.widget.avatar.AvatarViewContactProfile;
import com.norverex.android.listener.AchievementsListener;
import com.norverex.android.listener.AvatarOpenListener;
import com.norverex.android.util.AchievementUtil;
import com.norverex.android.util.DeviceUtils;
import com.norverex.core.Logger;
import com.norverex.core.model.contact.AccountInfo;

import java.lang.ref.WeakReference;
import java.util.TreeSet;

/**
 * This is the top section in the user profile screen, where you find their profile pic, name
 * status and reputation level and icon
 */
public class UserProfileHeaderInfoWidget extends RelativeLayout {

    static final String TAG = UserProfileHeaderInfoWidget.class.getSimpleName();

    private AvatarViewContactProfile avatarView;
    private ImageView[] achievementImages;
    private View achievementsContainer;
    private TextView nameText;
    private TextView statusText;
    private TextView reputationLevelText;

    private TextView reputationLevelStaticText;
    /**
     * Container of the reputation progress section
     */
    private View progressContainer;
    private TextView reputationProgressStaticText;
    private TextView privText;
    /**
     * The integer part of the reputation progress, eg 21 in 21.5
     */
    private TextView reputationProgressMainText;
    /**
     * The fractional part of the reputation progress, eg 5 in 21.5
     */
    private TextView reputationProgressFractionalText;
    private TintDisableableImageView reputationLevelIcon;
    private OnlineIndicatorWidget onlineIndicator;
    /**
     * -1 from inflation until bind stores the bound account's ID.
     */
    long contactId;

    private WeakReference<AchievementsListener> achievementsListener;
    private WeakReference<AvatarOpenListener> avatarOpenListener;

    public UserProfileHeaderInfoWidget(Context context) {
        super(context);
    }

    public UserProfileHeaderInfoWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UserProfileHeaderInfoWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        contactId = -1;

        avatarView = (AvatarViewContactProfile) findViewById(
                IdResources.user_profile_avatarviewcontact);
        nameText = (TextView) findViewById(IdResources.user_profile_name_textview);

        statusText = (TextView) findViewById(
                IdResources.user_profile_status_textview);
        reputationLevelText = (TextView) findViewById(
                IdResources.user_profile_reputation_level_value_textview);
        privText = (TextView) findViewById(IdResources.user_profile_reputation_priv_textview);
        reputationProgressMainText = (TextView) findViewById(
                IdResources.user_profile_reputation_progress_main_textview);
        reputationProgressFractionalText = (TextView) findViewById(
                IdResources.user_profile_reputation_progress_fractional_textview);
        progressContainer = findViewById(IdResources.progress_container);
        reputationProgressStaticText = (TextView) findViewById(
                IdResources.user_profile_reputation_progress_static_textview);
        reputationLevelIcon = (TintDisableableImageView) findViewById(
                IdResources.user_profile_reputation_level_icon);
        reputationLevelStaticText = (TextView) findViewById(
                IdResources.user_profile_reputation_level_static_textview);

        achievementsContainer = findViewById(IdResources.user_profile_top_achievements_container);

        // Exactly four slots, filled in order from the achievements container. This same array is
        // later handed to showAchievements.
        achievementImages = new ImageView[4];
        achievementImages[0] = (ImageView) achievementsContainer
                .findViewById(IdResources.user_profile_first_achievement_imageview);
        achievementImages[1] = (ImageView) achievementsContainer
                .findViewById(IdResources.user_profile_second_achievement_imageview);
        achievementImages[2] = (ImageView) achievementsContainer
                .findViewById(IdResources.user_profile_third_achievement_imageview);
        achievementImages[3] = (ImageView) achievementsContainer
                .findViewById(IdResources.user_profile_fourth_achievement_imageview);
        // The whole container is clickable, not each image, and the listener is fetched only when
        // the click happens.
        achievementsContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AchievementsListener listener = getOnGoToAchievementsListener();
                if (listener != null) {
                    listener.goToAchievements();
                }
            }
        });
        onlineIndicator = (OnlineIndicatorWidget) findViewById(IdResources.online_indicator);
    }

    public void setOnGoToAchievementsListener(final AchievementsListener listener) {
        achievementsListener = new WeakReference<AchievementsListener>(listener);
    }

    public AchievementsListener getOnGoToAchievementsListener() {
        AchievementsListener listener = null;
        if (achievementsListener != null) {
            listener = achievementsListener.get();
        }

        if (listener == null) {
            Logger.warn(TAG, "getOnGoToAchievementsListener() no listener set");
        }

        return listener;
    }

    /**
     * Hides and disables in one step, so a hidden indicator is always also disabled.
     */
    public void setOnlineIndicatorEnabled(boolean enabled) {
        onlineIndicator.setVisibility(enabled ? VISIBLE : GONE);
        onlineIndicator.setEnabled(enabled);
    }

    /**
     * Set an AvatarLoader to hold all views that need to use an Avatar, and a contact that
     * holds the Avatar information
     *
     * @param avatarLoader the object that this view can use to add Avatars
     * @param accountInfo  the contact object that holds avatar information
     */
    public void bind(com.norverex.android.gui.util.AvatarLoader avatarLoader,
                     AccountInfo accountInfo) {
        contactId = accountInfo.getId();
        // A null loader leaves the avatar image as it was, but the rest of the header is still
        // filled.
        if (avatarLoader != null) {
            // Width and height both come from the panel size.
            int w = (int) getResources().getDimensionPixelSize(DimenIds.avatar_panel_size);
            int h = (int) getResources().getDimensionPixelSize(DimenIds.avatar_panel_size);
            // Passes the same pixel size as width and height, and hands the constant 8 through to
            // loadAvatar unchanged.
            avatarLoader.loadAvatar(avatarView.getBindableAvatarView(), w, h,
                    accountInfo,
                    8);
        }

        nameText.setText(accountInfo.getNickname());
        statusText.setText(accountInfo.getStatusMessage());

        // dealer and artist come from privilege bits 0x1000 and 0x200000, and admin is true only
        // for device type 1. If either dealer or artist is set, the progress section is hidden
        // below.
        boolean dealer = (accountInfo.getPrivileges() & 0x1000) != 0 ? true : false;
        boolean artist = (accountInfo.getPrivileges() & 0x200000) != 0 ? true : false;
        boolean admin = (accountInfo.getDeviceType() == 1) ? true : false;
        boolean shouldJustEnableProgressSection = dealer || artist;

        // The same three flags feed both DeviceUtils calls, so the privilege text, level icon and
        // level texts agree with the progress choice made below.
        DeviceUtils.setReputationViews(accountInfo.getPrivileges(), accountInfo.getReputation(),
                admin,
                artist,
                true,
                shouldJustEnableProgressSection,
                true,
                privText,
                reputationLevelIcon,
                reputationLevelText
        );

        DeviceUtils.setReputationLevelText(accountInfo.getPrivileges(), admin, artist, shouldJustEnableProgressSection,
                reputationLevelStaticText);

        if (shouldJustEnableProgressSection) {
            progressContainer.setVisibility(GONE);
            reputationProgressStaticText.setVisibility(GONE);
            // Setting the avatar progress to 0 keeps a previously bound account's progress from
            // staying on the avatar.
            avatarView.setProgress(0);
        } else {
            progressContainer.setVisibility(VISIBLE);
            reputationProgressStaticText.setVisibility(VISIBLE);
            // The formatted reputation is split at its first '.': the digits before it go to the
            // main text and the digits after it to the fractional text. The whole string is also
            // parsed as the avatar's progress. For "7.25" that gives 7, 25 and 7.25. This relies
            // on formatReputation returning a string that contains a dot.
            String progressString = DeviceUtils.formatReputation(accountInfo.getReputation());
            int whole = Integer.parseInt(progressString.subSequence(0, progressString.indexOf("."))
                    .toString());
            int reminder = Integer.parseInt(
                    progressString
                            .subSequence(progressString.indexOf(".") + 1, progressString.length())
                            .toString());
            reputationProgressMainText.setText(String.valueOf(whole));
            reputationProgressFractionalText.setText(String.valueOf(reminder));
            avatarView.setProgress(Double.parseDouble(progressString));
        }
    }

    /**
     * @param topAchievements - the achievements to show in the four achievement images
     */
    public void setTopAchievements(TreeSet<AchievementUtil> topAchievements) {
        // Drawing the images is left to AchievementImageUtils, using the four slots built at
        // inflation.
        AchievementImageUtils.showAchievements(topAchievements, achievementImages);
    }

    /**
     * The avatar gets its click handler only once this is called. The listener is kept only
     * through the weak reference, so the caller must hold its own reference for clicks to reach
     * it.
     */
    public void setOnOpenAvatarListener(final AvatarOpenListener listener) {
        avatarOpenListener = new WeakReference<AvatarOpenListener>(listener);
        avatarView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                AvatarOpenListener listener = getOnOpenAvatarListener();
                if (listener != null) {
                    listener.onOpenAvatar();
                }
            }
        });
    }

    /**
     * Returns null with a warning when no listener was set or when it has been collected.
     */
    public AvatarOpenListener getOnOpenAvatarListener() {
        AvatarOpenListener listener = null;
        if (avatarOpenListener != null) {
            listener = avatarOpenListener.get();
        }

        if (listener == null) {
            Logger.warn(TAG, "getOnOpenAvatarListener() no listener set");
        }
        return listener;
    }
}
