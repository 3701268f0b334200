/*
 * Shows a single notification. setNotification picks a layout variant from the notification's
 * type, then fills in the icon, title, details and date, and for types 2 and 3 sets or clears the
 * type-specific image. Type 2 leads to showAchievement and type 3 to showLevelUp, which hides the
 * details; any other type uses showStandard. Child views are bound in onFinishInflate, so
 * setNotification needs an inflated widget.
 */
package com.norverex.android.gui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norverex.core.model.notification.Notification2;
import com.norverex.core.util.TimeUtils;
import com.norverex.android.IdResources;
import com.norverex.android.gui.util.DateFormatUtils;
import com.norverex.android.util.DeviceUtils;
import com.norverex.android.util.NotificationUtils;

public class NotificationWidget extends LinearLayout {

    private ImageView titleImage;
    private TextView titleText;
    private TextView detailsText;
    private ImageView achievementImage;
    private LinearLayout levelUpContainer;
    private TextView levelUpText;
    private ImageView levelUpImage;
    private TextView dateText;

    public NotificationWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public NotificationWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NotificationWidget(Context context) {
        super(context);
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        bindViews();
    }


    private void bindViews() {
        titleImage = (ImageView) findViewById(IdResources.notification_title_image);
        titleText = (TextView) findViewById(IdResources.notification_title_text);
        detailsText = (TextView) findViewById(IdResources.notification_details);
        achievementImage = (ImageView) findViewById(IdResources.notification_achievement);
        levelUpImage = (ImageView) findViewById(IdResources.notification_level_up_image);
        levelUpText = (TextView) findViewById(IdResources.notification_level_up_text);
        levelUpContainer = (LinearLayout) findViewById(IdResources.notification_level_up);
        dateText = (TextView) findViewById(IdResources.notification_date);
    }


    public void setNotification(Notification2 notification) {
        // Each variant sets the visibility of every optional part, so a widget reused for a
        // different type does not keep the previous layout.
        switch (notification.getType()) {
            case 2:
                showAchievement();
                break;

            case 3:
                showLevelUp();
                break;

            default:
                showStandard();
                break;
        }

        // The icon value is resolved through the theme into a drawable resource id before it is
        // applied.
        titleImage.setImageResource(DeviceUtils.getThemeResourceId(notification.getIcon(), getContext()));

        titleText.setText(notification.getTitle());
        detailsText.setText(notification.getDetails());

        // The stored timestamp is multiplied by 1,000,000 in long arithmetic, then converted to
        // local time before formatting.
        long timeUnixNs = TimeUtils.toLocalTimestamp(notification.getTimestamp() * 1000000L);
        dateText.setText(DateFormatUtils.formatTimestamp(timeUnixNs, getContext()));

        // When the notification has no image, the image is cleared, so a reused widget does not
        // keep an earlier notification's picture.
        if (notification.getType() == 3) {
            if (notification.getImage() != null) {
                NotificationUtils.getInstance().setNotificationImage(levelUpImage, notification);
            } else {
                levelUpImage.setImageDrawable(null);
            }
        } else if (notification.getType() == 2) {
            if (notification.getImage() != null) {
                NotificationUtils.getInstance().setNotificationImage(achievementImage, notification);
            } else {
                achievementImage.setImageDrawable(null);
            }
        }
    }


    /**
     * The standard variant hides both the level-up container and the achievement image, leaving
     * only the details text.
     */
    private void showStandard() {
        levelUpContainer.setVisibility(GONE);
        achievementImage.setVisibility(GONE);
        detailsText.setVisibility(VISIBLE);
    }


    private void showAchievement() {
        levelUpContainer.setVisibility(GONE);
        achievementImage.setVisibility(VISIBLE);
        detailsText.setVisibility(VISIBLE);
    }


    /**
     * The level-up variant shows only its container, with the container's text view, the
     * achievement image and the details all hidden.
     */
    private void showLevelUp() {
        levelUpContainer.setVisibility(VISIBLE);
        levelUpText.setVisibility(GONE);
        achievementImage.setVisibility(GONE);
        detailsText.setVisibility(GONE);
    }
}
