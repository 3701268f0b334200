/*
 * Header of a group profile: short description, owner avatar and name, a chat or join button, and
 * a background that can fade to highlight. bind fills these from a GroupInfo and an optional owner
 * AccountInfo. Click listeners created there receive this widget and reach the hosts through the
 * package-private getters. Hosts are held only through weak references set by the setOn… methods,
 * so callers must keep them alive and set them before any click arrives. onFinishInflate must run
 * before bind or setHighlighted, since it finds the views and builds the transition drawable.
 */
package com.norverex.android.gui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norverex.android.R;
import com.norverex.android.android.widget.LabeledButton;
import com.norverex.android.gui.util.AvatarLoader;
import com.norverex.android.gui.widget.avatar.AvatarViewContactItem;
import com.norverex.android.listener.Button1Host;
import com.norverex.android.listener.Button2Host;
import com.norverex.android.listener.GroupJoinActionListener;
import com.norverex.android.util.DeviceUtils;
import com.norverex.core.Logger;
import com.norverex.core.model.contact.AccountInfo;
import com.norverex.core.model.group.GroupInfo;

import java.lang.ref.WeakReference;

public class GroupProfileInfoWidget extends RelativeLayout {

    static final String TAG = GroupProfileInfoWidget.class.getSimpleName();

    private AvatarViewContactItem avatarView;
    /**
     * Public, and the view that receives the transition background, so a caller can reach the
     * highlighted area directly.
     */
    public RelativeLayout groupHolder;
    private TextView shortDescriptionView;
    private TextView ownerTitleView;
    private TextView ownerNameView;
    private LabeledButton chatButton;
    private LabeledButton joinButton;

    /**
     * Read once at inflation and used for both width and height when loading the owner avatar, so
     * the request is always square.
     */
    private int avatarSize;

    /**
     * Weak references, so this view does not keep its hosts alive; if a host is collected the
     * getters return null.
     */
    private WeakReference<Button1Host> goToProfileListener;
    private WeakReference<Button2Host> startChatListener;
    private WeakReference<GroupJoinActionListener> groupJoinListener;

    TransitionDrawable transitionBackground = null;

    public GroupProfileInfoWidget(Context context) {
        super(context);
    }

    public GroupProfileInfoWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        avatarView = (AvatarViewContactItem) findViewById(R.id.avatar);
        groupHolder = (RelativeLayout) findViewById(R.id.group_holder);
        shortDescriptionView = (TextView) findViewById(R.id.group_short_description);
        ownerTitleView = (TextView) findViewById(R.id.owner_title);
        ownerNameView = (TextView) findViewById(R.id.owner_name);
        chatButton = (LabeledButton) findViewById(R.id.chat_button);
        joinButton = (LabeledButton) findViewById(R.id.join_button);

        avatarSize = getResources().getDimensionPixelSize(R.dimen.avatar_list_size);

        // Two layers, a translucent menu background and black; cross-fade means the first layer
        // fades out while the second fades in, rather than the second being drawn on top.
        transitionBackground = new TransitionDrawable(new ColorDrawable[] {
                new ColorDrawable(getResources().getColor(R.color.translucent_menu_bg)), 
                new ColorDrawable(Color.BLACK) });
        transitionBackground.setCrossFadeEnabled(true);
        DeviceUtils.setBackground(groupHolder, transitionBackground);
    }

    public void setOnGoToProfileListener(Button1Host listener) {
        goToProfileListener = new WeakReference<Button1Host>(listener);
    }

    /**
     * Package-private so click listeners in this package can fetch the host. Returns null, with a
     * warning, both when no listener was set and when the referenced one was collected; callers
     * must check for null. The other two getters follow the same pattern.
     */
    final Button1Host getOnGoToProfileListener() {
        Button1Host listener = null;
        if (null != goToProfileListener) {
            listener = goToProfileListener.get();
        }
        if (null == listener) {
            Logger.warn(TAG, "getOnGoToProfileListener() no listener set");
        }
        return listener;
    }

    public void setOnStartChatListener(Button2Host listener) {
        startChatListener = new WeakReference<Button2Host>(listener);
    }

    final Button2Host getOnStartChatListener() {
        Button2Host listener = null;
        if (null != startChatListener) {
            listener = startChatListener.get();
        }
        if (null == listener) {
            Logger.warn(TAG, "getOnStartChatListener() no listener set");
        }
        return listener;
    }

    public void setOnGroupJoinActionListener(GroupJoinActionListener listener) {
        groupJoinListener = new WeakReference<GroupJoinActionListener>(listener);
    }

    final GroupJoinActionListener getOnGroupJoinActionListener() {
        GroupJoinActionListener listener = null;
        if (null != groupJoinListener) {
            listener = groupJoinListener.get();
        }
        if (null == listener) {
            Logger.warn(TAG, "getOnGroupJoinActionListener() no listener set");
        }
        return listener;
    }

    /**
     * Safe to call repeatedly: each branch sets visibility and listeners on both sides, so nothing
     * from an earlier group stays wired.
     */
    public void bind(GroupInfo groupInfo, AccountInfo originator, AvatarLoader avatarLoader) {
        shortDescriptionView.setText(groupInfo.getShortDescription());

        // With no owner, the avatar, title and name go INVISIBLE, keeping their space, and the
        // avatar's listener is cleared so it cannot open a stale profile.
        if (null != originator) {
            avatarView.setVisibility(VISIBLE);
            ownerTitleView.setVisibility(VISIBLE);
            ownerNameView.setVisibility(VISIBLE);
            ownerNameView.setText(originator.getName());
            // Loads into the avatar's bindable inner view at avatarSize by avatarSize; the final
            // argument is passed through to AvatarLoader unchanged.
            avatarLoader.load(avatarView.getBindableAvatarView(), avatarSize, avatarSize, originator, 12);
            avatarView.setOnClickListener(new OwnerAvatarClickListener(this, groupInfo));
        } else {
            avatarView.setVisibility(INVISIBLE);
            ownerTitleView.setVisibility(INVISIBLE);
            ownerNameView.setVisibility(INVISIBLE);
            avatarView.setOnClickListener(null);
        }

        // Membership picks exactly one button: members see chat, others see join. The hidden one
        // is GONE, and only the visible one gets a new listener.
        if (groupInfo.isMember()) {
            chatButton.setVisibility(VISIBLE);
            joinButton.setVisibility(GONE);
            chatButton.setOnClickListener(new ChatButtonClickListener(this, groupInfo));
        } else {
            chatButton.setVisibility(GONE);
            joinButton.setVisibility(VISIBLE);
            joinButton.setOnClickListener(new JoinButtonClickListener(this, groupInfo));
        }
    }

    /**
     * Durations are in milliseconds. Highlighting resets to the translucent layer and fades to
     * black over 250 ms. Clearing first jumps straight to the black end with a zero-length
     * transition, then reverses back to translucent over 250 ms, so the fade-out always starts
     * from fully black whatever state the drawable was in.
     */
    @SuppressLint("NewApi")
    public void setHighlighted(boolean highlighted) {
        if (highlighted) {
            transitionBackground.resetTransition();
            transitionBackground.startTransition(250);
        } else {
            transitionBackground.startTransition(0);
            transitionBackground.reverseTransition(250);
        }
    }
    
}
