/*
 * Shows one chat list row: a replaceable avatar on one side and an info area with the name, last
 * message, group author, time and reputation views. Views are looked up once after inflation, and
 * the setters then write into them. clear blanks the texts and hides the optional pieces so the
 * row can be filled for another item. Reputation display is handed to DeviceUtils for accounts and
 * hidden for any other contactable. Click listeners can be set separately for the avatar area and
 * for the message body.
 */
package com.norverex.android.gui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norverex.android.R;
import com.norverex.android.android.widget.TintDisableableImageView;
import com.norverex.android.gui.widget.avatar.AvatarView;
import com.norverex.android.util.DeviceUtils;
import com.norverex.core.Logger;
import com.norverex.core.controller.session.AppSession;
import com.norverex.core.model.Contactable;
import com.norverex.core.model.contact.AccountInfo;

/**
 * A view containing everything pertaining to an individual chat item
 */
public class ChatItemWidget extends RelativeLayout
{
    private static final String TAG = ChatItemWidget.class.getSimpleName();

    // Avatar container //
    private ViewGroup avatarContainer;
    private AvatarView avatarView;

    // Chat info container //
    private ViewGroup infoContainer;
    private TextView nameText;
    private TextView messageText;
    private TextView groupAuthorText;
    private ImageView timeIcon;
    private TextView timeText;

    private TintDisableableImageView levelIcon;
    private TextView levelText;
    private TextView privilegeText;

    public ChatItemWidget(Context context)
    {
        super(context);
    }

    public ChatItemWidget(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public ChatItemWidget(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate()
    {
        Logger.debug(TAG, "onFinishInflate()");
        super.onFinishInflate();

        avatarContainer = (ViewGroup) findViewById(R.id.chat_avatarview_container);

        // Chat info container //
        infoContainer = (ViewGroup) findViewById(R.id.chat_info_container);

        // These views are searched under the info container only, so they must sit inside
        // chat_info_container in the layout.
        nameText = (TextView) infoContainer.findViewById(R.id.chat_contactable_name_textview);
        messageText = (TextView) infoContainer.findViewById(R.id.chat_message_textview);
        groupAuthorText = (TextView) infoContainer.findViewById(R.id.chat_group_message_author_textview);
        timeIcon = (ImageView) infoContainer.findViewById(R.id.chat_time_icon);
        timeText = (TextView) infoContainer.findViewById(R.id.chat_time_textview);

        levelIcon = (TintDisableableImageView) infoContainer.findViewById(R.id.chat_contactable_level_icon);
        levelText = (TextView) infoContainer.findViewById(R.id.chat_contactable_level_textview);
        privilegeText = (TextView) infoContainer.findViewById(R.id.chat_contactable_privilege_textview);
    }

    public void clear()
    {
        // Chat info container //
        nameText.setText(null);
        messageText.setText(null);
        groupAuthorText.setText(null);
        // The avatar is left in place by clear; only setAvatarView replaces it.
        timeIcon.setVisibility(View.GONE);
        timeText.setText(null);
        levelIcon.setVisibility(View.GONE);
        levelText.setVisibility(View.GONE);
        privilegeText.setVisibility(View.GONE);
    }

    // Accessors //

    public AvatarView getAvatarView()
    {
        return this.avatarView;
    }

    public void setAvatarView(AvatarView avatarView)
    {
        // Removes whatever the container held before, so after the call it holds just this avatar.
        this.avatarView = avatarView;
        this.avatarContainer.removeAllViews();
        this.avatarContainer.addView(avatarView);
    }

    public void setContactableName(CharSequence name)
    {
        nameText.setText(name);
    }

    public void setContactableReputation(Contactable contactable)
    {
        if (contactable instanceof AccountInfo)
        {
            AccountInfo accountInfo = (AccountInfo) contactable;

            // A member type of 1 marks the account as a partner for the reputation display.
            boolean isPartner = accountInfo.getMemberType() == 1;

            AppSession appSession = AppSession.getInstance();
            // The bad standing flag is true only for a moderator or admin session.
            boolean showBadStanding = appSession.isModerator() || appSession.isAdmin();

            // Update level icon, level text and privilege text
            DeviceUtils.setReputationViews(accountInfo.getReputationLevel(),
                                         accountInfo.getPrivileges(),
                                         isPartner,
                                         true,
                                         true,
                                         showBadStanding,
                                         true,
                                         privilegeText,
                                         levelIcon,
                                         levelText);
        }
        else
        {
            // Not an account: hide level icon, level text and privilege text
            levelIcon.setVisibility(View.GONE);
            levelText.setVisibility(View.GONE);
            privilegeText.setVisibility(View.GONE);
        }
    }

    public void setMessage(int messageResource)
    {
        messageText.setText(messageResource);
    }

    public void setMessage(CharSequence message)
    {
        messageText.setText(message);
    }

    public void setGroupMessageAuthor(CharSequence author)
    {
        groupAuthorText.setText(author);
    }

    public void setTime(CharSequence time)
    {
        // The icon follows the time: a null time hides it and any other value shows it. The text
        // is set in both cases, so a null time also blanks it.
        if (time == null)
        {
            timeIcon.setVisibility(View.GONE);
        }
        else
        {
            timeIcon.setVisibility(View.VISIBLE);
        }
        timeText.setText(time);
    }

    // Clickable regions //

    public void setAvatarOnClickLister(View.OnClickListener onClickListener)
    {
        // Only the avatar container takes this listener, separate from the body listener.
        avatarContainer.setOnClickListener(onClickListener);
    }

    public void setMessageBodyOnClickLister(View.OnClickListener onClickListener)
    {
        // Both the info container and the whole row take the listener, so taps on the info area
        // and taps on the row itself both reach it.
        infoContainer.setOnClickListener(onClickListener);
        setOnClickListener(onClickListener);
    }
}
