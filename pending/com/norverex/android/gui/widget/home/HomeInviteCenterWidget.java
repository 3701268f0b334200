/*
 * Shows the recruits on the home screen as a row of overlapping avatars, or as a single invite
 * icon when there are none. Attaching reads the avatar size and starts a background fetch of
 * recruitments. The result goes to setRecruits, which resolves up to six contacts and calls
 * updateWidget; that method removes all children and adds them again, computing every position
 * itself. Each shown contact is registered with the contact controller, so onMemberUpdated can
 * swap in fresh data and rebuild. Detaching cancels the fetch and unregisters the widget;
 * visibility and focus changes also trigger a rebuild.
 */
package com.norverex.android.gui.widget.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import logging.Logger;
import logging.updates.GroupLoadResult;
import logging.updates.GroupMemberListener;

import com.norverex.android.Attr;
import com.norverex.android.Dimens;
import com.norverex.android.DrawableIds;
import com.norverex.android.Strings;
import com.norverex.android.base.model.contact.Contact;
import com.norverex.android.gui.util.AvatarLoader;
import com.norverex.android.gui.widget.avatar.AvatarViewCharmed;
import com.norverex.android.util.AndroidRequestStatus;
import com.norverex.android.util.Languages;
import com.norverex.android.util.UiUtils;
import com.norverex.core.controller.account.AccountController;
import com.norverex.core.controller.account.MyAccountController;
import com.norverex.core.controller.contact.ContactController;
import com.norverex.core.controller.contact.ContactController2;
import com.norverex.core.util.RequestStatus;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Vector;

/**
 * Widget displayed in PalNav home to show invite recruitment icons
 */

public class HomeInviteCenterWidget extends FrameLayout implements GroupMemberListener {

    private static final String TAG = HomeInviteCenterWidget.class.getSimpleName();

    /**
     * The only task whose result the widget accepts. deliverResult compares against it and clears
     * it after delivering, and detaching cancels it.
     */
    private GetRecruitmentsAsyncTask recruitTask;
    /**
     * Contacts shown as avatars, capped at six, in recruitment order, so index 0 is the first
     * recruitment.
     */
    private Vector<Contact> invitees = new Vector<>(6);
    private int avatarSize;
    /**
     * Total number of recruitments returned, which can exceed the six kept in invitees; anything
     * above six is what the count badge reports.
     */
    private int inviteCount = 0;

    public HomeInviteCenterWidget(Context context) {
        super(context);
    }

    public HomeInviteCenterWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeInviteCenterWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // avatarSize must be set before any rebuild because every position and child size uses it.
        // Each attach starts a fresh fetch and replaces recruitTask, so only the newest task can
        // deliver.
        avatarSize = getContext().getResources().getDimensionPixelSize(Dimens.palnav_home_item_avatar_size);
        recruitTask = new GetRecruitmentsAsyncTask();
        recruitTask.execute(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling leads to onCancelled delivering null, which setRecruits drops once the widget
        // is detached. Removing the listener stops contact updates from rebuilding a detached
        // widget.
        if (recruitTask != null) {
            recruitTask.cancel(true);
        }
        ContactController.getInstance().removeListener(this);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        Logger.debug(TAG, "onVisibilityChanged");
        super.onVisibilityChanged(changedView, visibility);
        // Rebuilds from whatever data is already held, so before the fetch returns this shows the
        // plain invite icon, because inviteCount is still 0.
        if (visibility == VISIBLE) {
            updateWidget();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        Logger.debug(TAG, "onWindowFocusChanged");
        super.onWindowFocusChanged(hasWindowFocus);
        // Regaining focus rebuilds again, which re-reads the avatar preference and lays out
        // against the current size.
        if (hasWindowFocus) {
            updateWidget();
        }
    }

    protected void setRecruits(List<MyAccountController.Recruitment> recruits) {
        // Results that arrive after detaching are dropped with only a warning.
        if (isAttachedToWindow()) {
            ContactController2 contactController = ContactController.getInstance();
            // A null list, as delivered on cancel, counts as zero recruitments.
            inviteCount = recruits == null ? 0 : recruits.size();
            invitees.clear();
            for (int i = 0; i < 6 && i < inviteCount; i++) {
                MyAccountController.Recruitment recruitment = recruits.get(i);
                // The contact controller's copy is preferred; the recruitment's own contact is
                // used only when the controller returns none for that id.
                Contact contact = contactController.getContact(recruitment.getContactId());
                if (contact == null) {
                    contact = recruitment.getContact();
                }
                invitees.add(contact);
            }
            updateWidget();
        } else {
            Logger.warn(TAG, "widget detached");
        }
    }

    @SuppressLint("RtlHardcoded")
    private void updateWidget() {
        Logger.debug(TAG, "updateWidget");
        ContactController2 contactController = ContactController.getInstance();
        // Clears this widget's registrations before adding one per shown invitee again, so
        // repeated rebuilds don't pile up listeners.
        contactController.removeListener(this);
        removeAllViews();
        // The preference defaults to true. When it is off, or there are no recruits, only the
        // centered invite icon is added.
        boolean showAvatars = PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean("showHomeRecruitAvatars", true);
        if (!showAvatars || inviteCount == 0) {
            ImageView inviterIcon = createInviteIcon();
            addView(inviterIcon);
        } else {
            boolean isRtl = getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;

            // Overflow means more recruits than six avatars. For example, 10 recruits give six
            // avatars plus a badge for the other four.
            boolean overflow = inviteCount > 6;
            int padLeft = getPaddingLeft();
            int padRight = getPaddingRight();
            int padTop = getPaddingTop();
            int padBottom = getPaddingBottom();

            // the available width and height
            int availableWidth = getWidth() - padLeft - padRight;
            int availableHeight = getHeight() - padTop - padBottom;

            // each avatar is shifted by at most 75% of its size from the previous one
            int overlap = (int) (avatarSize * 0.25f);
            int reductionPerOverlap;
            int contentWidth;
            if (overflow) {
                // six avatars followed by the "count" view
                reductionPerOverlap = avatarSize - ((availableWidth - (avatarSize - overlap) - avatarSize) / 5);
                if (reductionPerOverlap < overlap) {
                    reductionPerOverlap = overlap;
                }
                contentWidth = (avatarSize - reductionPerOverlap) * 5 + avatarSize + (avatarSize - overlap);
            } else {
                if (inviteCount > 1) {
                    // Example: avatarSize 40, width 200, three invitees give 40 - 160 / 2 = -40,
                    // clamped to 10, so contentWidth = 30 * 2 + 40 = 100. With a width of 80 the
                    // result is 20, so the avatars overlap more and fill exactly 80.
                    reductionPerOverlap = avatarSize - ((availableWidth - avatarSize) / (inviteCount - 1));
                } else {
                    // A single avatar has no gaps, so contentWidth ends up as just avatarSize.
                    reductionPerOverlap = overlap;
                }
                if (reductionPerOverlap < overlap) {
                    reductionPerOverlap = overlap;
                }
                contentWidth = (avatarSize - reductionPerOverlap) * (inviteCount - 1) + avatarSize;
            }

            int availableWidthLeftOrRight = availableWidth - contentWidth;
            // Half the leftover width goes on each side. With 200 available and content 100, the
            // row spans 50 to 150.
            int startX = availableWidthLeftOrRight / 2;
            int endX = contentWidth + startX;
            // Centers the avatars vertically inside the padded height.
            int y = (availableHeight - avatarSize) / 2;

            int x = startX;
            if (overflow) {
                // create the "count" view
                int countX;
                if (isRtl) {
                    // In RTL the badge takes the left end and the avatars start three quarters of
                    // an avatar further right, so the first avatar slides under the badge's right
                    // quarter.
                    x = (int) (startX + (avatarSize * 0.75f));
                    countX = startX;
                } else {
                    // In LTR the badge takes the right end and the avatar row ends three quarters
                    // of an avatar earlier. With the 300-wide example, the badge sits at 220 and
                    // the avatars end at 230.
                    countX = endX - avatarSize;
                    endX = (int) (endX - (avatarSize * 0.75f));
                }
                TextView countView = createCountBadge(inviteCount - 6);
                FrameLayout.LayoutParams countLp = new FrameLayout.LayoutParams(countView.getLayoutParams());
                countLp.setMargins(countX, y, 0, 0);
                countLp.gravity = Gravity.LEFT | Gravity.TOP;
                countView.setLayoutParams(countLp);
                addView(countView);
            }

            // create avatar views, starting from the end
            for (int i = invitees.size() - 1; i >= 0; i--) {
                int avatarX;
                if (isRtl) {
                    avatarX = x;
                    x += avatarSize - reductionPerOverlap;
                } else {
                    avatarX = endX - avatarSize; // place the imageview before the edge
                    endX -= avatarSize - reductionPerOverlap;
                }
                Contact invitee = invitees.get(i);
                AvatarViewCharmed inviteeAvatar = createAvatarView(invitee);
                FrameLayout.LayoutParams avatarViewLp = new FrameLayout.LayoutParams(inviteeAvatar.getLayoutParams());
                avatarViewLp.setMargins(avatarX, y, 0, 0);
                avatarViewLp.gravity = Gravity.LEFT | Gravity.TOP;
                inviteeAvatar.setLayoutParams(avatarViewLp);
                addView(inviteeAvatar);

                // Registers each shown invitee's id so onMemberUpdated is called when that contact
                // changes.
                contactController.addListener(invitee.getId(), this);
            }
        }
    }

    private ImageView createInviteIcon() {
        Context context = getContext();
        // The icon uses the avatar size and is centered, unlike the avatars, which are placed by
        // margins.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(avatarSize, avatarSize);
        layoutParams.gravity = Gravity.CENTER;
        ImageView view = new ImageView(context);
        view.setLayoutParams(layoutParams);
        view.setImageResource(DrawableIds.norverex_ic_invite);
        view.setColorFilter(UiUtils.getThemeColor(Attr.themeColorPal8SecondaryTextColor, context), PorterDuff.Mode.MULTIPLY);
        return view;
    }

    private TextView createCountBadge(int count) {
        Context context = getContext();
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(avatarSize, avatarSize);
        TextView view = new TextView(context);
        view.setLayoutParams(layoutParams);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundResource(DrawableIds.circle_filled_gray);
        view.setTextColor(UiUtils.getThemeColor(Attr.themeColorPal8SecondaryTextColor, context));
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, UiUtils.getThemeDimension(Attr.fontSizeCaption, getContext()));
        // Up to nine hidden recruits are shown as a localized plus-count; ten or more show the
        // ellipsis string instead. For example, 10 recruits give 4, while 16 give 10 and so an
        // ellipsis.
        if (count <= 9) {
            view.setText(getContext().getString(Strings.plus_x, Languages.numberFormat.format(count)));
        } else {
            view.setText(Strings.ellipsis);
        }
        return view;
    }

    private AvatarViewCharmed createAvatarView(Contact contact) {
        Context context = getContext();
        FrameLayout.LayoutParams imageViewLp = new FrameLayout.LayoutParams(avatarSize, avatarSize);
        imageViewLp.gravity = Gravity.CENTER;
        AvatarViewCharmed charmed = new AvatarViewCharmed(context);
        charmed.setLayoutParams(imageViewLp);
        // Loads the contact's picture into the view's inner avatar image.
        AvatarLoader.loadAvatar(charmed.getAvatarImageView(), contact, true);
        return charmed;
    }

    /**
     * Static, with a weak reference, so a pending fetch doesn't keep the widget alive.
     */
    private static class GetRecruitmentsAsyncTask extends AsyncTask<HomeInviteCenterWidget, Void, List<MyAccountController.Recruitment>> {

        private final static String TAG = GetRecruitmentsAsyncTask.class.getSimpleName();

        private WeakReference<HomeInviteCenterWidget> widgetRef;
        private RequestStatus requestStatus = new AndroidRequestStatus();

        GetRecruitmentsAsyncTask() {
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected List<MyAccountController.Recruitment> doInBackground(HomeInviteCenterWidget... params) {
            // The reference is taken from the execute argument here. If the task is cancelled
            // before this runs, widgetRef stays null and nothing is delivered.
            widgetRef = new WeakReference<>(params[0]);
            return AccountController.getInstance().getRecruitments(0, 20, requestStatus);
        }

        @Override
        protected void onPostExecute(List<MyAccountController.Recruitment> result) {
            // A failed status is only logged; the result is delivered either way.
            if (!requestStatus.isSuccess()) {
                Logger.error(TAG, "error code: " + requestStatus.getErrorCode());
            }
            deliverResult(result);
        }

        @Override
        protected void onCancelled(List<MyAccountController.Recruitment> recruitments) {
            super.onCancelled(recruitments);
            deliverResult(null);
        }

        private void deliverResult(List<MyAccountController.Recruitment> result) {
            if (widgetRef != null) {
                HomeInviteCenterWidget widget = widgetRef.get();
                // A task left over from an earlier attach no longer matches recruitTask and is
                // ignored. Clearing recruitTask afterwards means a later detach skips cancelling a
                // finished task.
                if (widget != null && widget.recruitTask == this) {
                    widget.setRecruits(result);
                    widget.recruitTask = null;
                }
            }
        }
    }

    @Override
    public void onMemberUpdated(GroupLoadResult member) {
        // check if a recruit contact was updated
        for (int i = 0; i < invitees.size(); i++) {
            Contact contact = invitees.get(i);
            if (member.getId() == contact.getId()) {
                invitees.set(i, (Contact) member);
                break;
            }
        }
        // post queues the rebuild on the view's UI thread, whatever thread the update arrives on.
        post(this::updateWidget);
    }
}
