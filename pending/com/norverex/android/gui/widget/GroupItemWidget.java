/*
 * List row for a group: an avatar slot, then name, short description, member count and premium,
 * favorite and role indicators. Views are looked up once in onFinishInflate, and the setters then
 * write into them, so none may be called before inflation. clearContent resets text and indicators
 * for reuse. The avatar view is supplied from outside and placed into its container.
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
import com.norverex.android.gui.widget.avatar.AvatarView;
import com.norverex.android.util.DeviceUtils;
import com.norverex.core.Logger;
import com.norverex.core.constants.GroupRole;

public class GroupItemWidget extends RelativeLayout {

    private static final String TAG = GroupItemWidget.class.getSimpleName();

    private ViewGroup avatarContainer;
    private AvatarView avatarView;

    private ViewGroup infoContainer;
    private TextView nameView;
    private TextView shortDescriptionView;
    private TextView membersCountView;

    private View premiumIcon;
    private View favoriteIcon;
    private ImageView roleIcon;

    public GroupItemWidget(Context context) {
        super(context);
    }

    public GroupItemWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GroupItemWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        Logger.debug(TAG, "onFinishInflate()");
        super.onFinishInflate();

        avatarContainer = (ViewGroup) findViewById(R.id.group_avatarview_container);

        infoContainer = (ViewGroup) findViewById(R.id.group_info_container);
        nameView = (TextView) infoContainer.findViewById(R.id.group_name_textview);
        shortDescriptionView = (TextView) infoContainer.findViewById(R.id.group_short_description_textview);
        membersCountView = (TextView) infoContainer.findViewById(R.id.group_members_count_textview);

        premiumIcon = infoContainer.findViewById(R.id.group_premium_icon);
        favoriteIcon = infoContainer.findViewById(R.id.group_favorite_icon);
        roleIcon = (ImageView) infoContainer.findViewById(R.id.group_role_icon);
    }

    /**
     * Hides the indicators with INVISIBLE rather than GONE, so the row keeps its layout while
     * empty. The avatar is not touched; callers replace it through setAvatarView.
     */
    public void clearContent() {
        nameView.setText(null);
        shortDescriptionView.setText(null);
        membersCountView.setText(null);
        premiumIcon.setVisibility(View.INVISIBLE);
        favoriteIcon.setVisibility(View.INVISIBLE);
        roleIcon.setVisibility(View.INVISIBLE);
    }

    public AvatarView getAvatarView() {
        return avatarView;
    }

    /**
     * Empties the container before adding the view, so the slot holds only the latest avatar. The
     * view must have no other parent, or addView throws.
     */
    public void setAvatarView(AvatarView avatarView) {
        this.avatarView = avatarView;
        avatarContainer.removeAllViews();
        avatarContainer.addView(this.avatarView);
    }

    public void setGroupName(CharSequence name) {
        nameView.setText(name);
    }

    public void setGroupShortDescription(CharSequence shortDescription) {
        shortDescriptionView.setText(shortDescription);
    }

    public void setAvatarOnClickLister(OnClickListener l) {
        avatarContainer.setOnClickListener(l);
    }

    /**
     * Sets the listener on both the info area and the whole row, so a tap anywhere outside the
     * avatar container reaches the same handler.
     */
    public void setInfoContainerOnClickLister(OnClickListener l) {
        infoContainer.setOnClickListener(l);
        setOnClickListener(l);
    }

    public void setGroupMembersCount(int count) {
        // Concatenation turns the int into its decimal text, for example 42 becomes "42"; no
        // grouping or plural wording is added.
        membersCountView.setText(count + "");
    }

    /**
     * Uses INVISIBLE, not GONE, for the off state, matching clearContent so toggling never shifts
     * the other views; setFavorite follows the same rule.
     */
    public void setPremium(boolean premium) {
        if (premium) {
            premiumIcon.setVisibility(View.VISIBLE);
        } else {
            premiumIcon.setVisibility(View.INVISIBLE);
        }
    }

    public void setFavorite(boolean favorite) {
        if (favorite) {
            favoriteIcon.setVisibility(View.VISIBLE);
        } else {
            favoriteIcon.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Visibility and the drawable for the role are both decided inside DeviceUtils.setRoleIcon;
     * this widget always passes false as its last argument.
     */
    public void setRole(boolean visible, GroupRole role) {
        DeviceUtils.setRoleIcon(roleIcon, visible, role, false);
    }

}
