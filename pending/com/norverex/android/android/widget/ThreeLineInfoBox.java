/*
 * Fills a vertical block with a name line, a secondary line, a role tag and three icon-plus-text
 * info boxes for a contact or a group. Boxes 1 and 2 are filled in call order by showNextBox and
 * hideNextBox, which share the boxIndex cursor. Once both are used, further calls are ignored, so
 * the earlier calls in each bind method win the slots. Box 3 is written directly by
 * setInfoBoxReputation or setInfoBox3 and is outside that order. reset rewinds the cursor and must
 * run before the same view is bound again, or every slot call is ignored.
 */
package com.norverex.android.android.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norverex.core.controller.message.MessageController;
import com.norverex.core.model.ContactStore;
import com.norverex.core.model.contact.Contact;
import com.norverex.core.model.contact.ContactLocation;
import com.norverex.core.model.group.Group;
import com.norverex.core.model.id.ContactID;
import com.norverex.core.types.Presence;
import com.norverex.core.types.Presences;
import com.norverex.core.types.Role;
import com.norverex.core.types.Roles;
import com.norverex.core.util.IdUtils;
import com.norverex.android.AttrRes;
import com.norverex.android.ColorRes;
import com.norverex.android.IdRes;
import com.norverex.android.LayoutRes;
import com.norverex.android.StringRes;
import com.norverex.android.gui.ThemeUtils;
import com.norverex.android.preferences.MuteSettings;
import com.norverex.android.util.LanguageList;

public class ThreeLineInfoBox extends LinearLayout {

    private TextView firstLine;
    private TextView secondLine;
    private TextView adminTag;

    private TextView infoBox1Text;
    private ImageView infoBox1Image;

    private TextView infoBox2Text;
    private ImageView infoBox2Image;

    private TextView infoBox3Text;
    private ImageView infoBox3Image;

    /**
     * Next free slot: 0 means box 1, 1 means box 2, and 2 or more means both are used.
     */
    private int boxIndex = 0;

    public ThreeLineInfoBox(Context context) {
        super(context);
        initViews(context);
    }

    public ThreeLineInfoBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    public ThreeLineInfoBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER_VERTICAL);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(LayoutRes.info_item_part_3lines_boxes, this, true);

        firstLine = (TextView) findViewById(IdRes.TextFirstLine);
        secondLine = (TextView) findViewById(IdRes.TextSecondLine);
        adminTag = (TextView) findViewById(IdRes.textAdminTag);

        infoBox1Text = (TextView) findViewById(IdRes.InfoBox1);
        infoBox1Image = (ImageView) findViewById(IdRes.InfoBoxImage1);

        infoBox2Text = (TextView) findViewById(IdRes.InfoBox2);
        infoBox2Image = (ImageView) findViewById(IdRes.InfoBoxImage2);

        infoBox3Text = (TextView) findViewById(IdRes.InfoBox3);
        infoBox3Image = (ImageView) findViewById(IdRes.InfoBoxImage3);


    }

    /**
     * Only text and images are cleared, not visibility, so a box hidden by hideNextBox stays GONE
     * until showNextBox fills it again.
     */
    public void reset() {
        boxIndex = 0;
        infoBox1Text.setText("");
        infoBox1Image.setImageDrawable(null);
        infoBox2Text.setText("");
        infoBox2Image.setImageDrawable(null);
        infoBox3Text.setText("");
        infoBox3Image.setImageDrawable(null);
    }

    /**
     * Consumes the next slot by hiding both its image and text; once both slots are taken it
     * returns without effect.
     */
    public void hideNextBox(int imageResource) {
        TextView text;
        ImageView image;

        switch (boxIndex) {
            case 0:
                text = infoBox1Text;
                image = infoBox1Image;
                break;
            case 1:
                text = infoBox2Text;
                image = infoBox2Image;
                break;
            default:
                return;
        }

        image.setVisibility(View.GONE);
        text.setVisibility(View.GONE);

        boxIndex++;

    }

    /**
     * Example: after reset, a first call fills box 1, a second fills box 2 and a third returns
     * without effect.
     */
    public void showNextBox(int imageResource, String text) {
        TextView t;
        ImageView image;

        switch (boxIndex) {
            case 0:
                t = infoBox1Text;
                image = infoBox1Image;
                break;
            case 1:
                t = infoBox2Text;
                image = infoBox2Image;
                break;
            default:
                return;
        }

        image.setVisibility(View.VISIBLE);
        t.setVisibility(View.VISIBLE);
        image.setImageResource(imageResource);
        t.setText(text);

        boxIndex++;
    }

    /**
     * Owner takes precedence, then admin, mod, banned and silenced; role is only checked when
     * isOwner is false. A non-null roleTagArray supplies every label, and index 5 is read for
     * banned; otherwise string resources are used.
     */
    public void setRoleTag(Role role, boolean isOwner, String[] roleTagArray) {
        String msg = null;
        int c = -1;
        Resources res = getResources();
        // roleTagArray indices: 0 owner, 1 admin, 2 mod, 3 no role, 4 silenced, 5 banned
        if (isOwner) {
            msg = roleTagArray != null ? roleTagArray[0] : getResources().getString(StringRes.owner);
            c = res.getColor(ColorRes.contact_admin);
        } else if (role.equals(Roles.ADMIN)) {
            msg = roleTagArray != null ? roleTagArray[1] : res.getString(StringRes.admin);
            c = res.getColor(ColorRes.contact_admin);
        } else if (role.equals(Roles.MOD)) {
            msg = roleTagArray != null ? roleTagArray[2] : res.getString(StringRes.mod);
            c = res.getColor(ColorRes.contact_mod);
        } else if (role.equals(Roles.BANNED)) {
            msg = roleTagArray != null ? roleTagArray[5] : res.getString(StringRes.banned);
            c = res.getColor(ColorRes.contact_silenced);
        } else if (role.equals(Roles.SILENCED)) {
            msg = roleTagArray != null ? roleTagArray[4] : res.getString(StringRes.silenced);
            c = res.getColor(ColorRes.contact_silenced);
        }

        // No matching role: with a label array, its index 3 entry is shown in the silenced colour;
        // without one, the tag is hidden.
        if (msg == null || c == -1) {
            if (roleTagArray != null) {
                c = res.getColor(ColorRes.contact_silenced);
                msg = roleTagArray[3];

                adminTag.setVisibility(View.VISIBLE);
                adminTag.setText(msg);
                adminTag.setTextColor(c);
            } else {
                adminTag.setVisibility(View.GONE);
            }
        } else {
            adminTag.setVisibility(View.VISIBLE);
            adminTag.setText(msg);
            adminTag.setTextColor(c);
        }
    }

    /**
     * Presence and then device compete for the two slots. An available contact puts its device in
     * box 1, while a busy or away one puts it in box 2; reputation goes to box 3.
     */
    public void bindContact(Contact contact, String partnerName) {
        String name = contact.getName();

        firstLine.setText(name);
        Spannable spannable = new SpannableString(partnerName);
        spannable.setSpan(new StyleSpan(Typeface.ITALIC), 0, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        secondLine.setText(spannable);
        secondLine.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        secondLine.setFocusable(false);
        // A marquee only scrolls while its TextView is selected, so the line is marked selected
        // while kept non-focusable.
        secondLine.setSelected(true);
        Presence presence = contact.getPresence();

        if (presence.equals(Presences.BUSY)) {
            showNextBox(ThemeUtils.resolveAttribute(AttrRes.actionBarIconSmallPresenceBusy, getContext()), getResources().getString(StringRes.busy));
        } else if (presence.equals(Presences.AWAY)) {
            showNextBox(ThemeUtils.resolveAttribute(AttrRes.actionBarIconSmallPresenceAway, getContext()), getResources().getString(StringRes.away));
        }

        setInfoBoxReputation(contact);
        setInfoBoxDevice(contact.getDeviceType());
    }

    /**
     * Writes box 3 directly without moving boxIndex; any running animation on the image is stopped
     * before the new resource is set.
     */
    public void setInfoBox3(String text, int resource) {
        infoBox3Text.setText(text);
        infoBox3Image.clearAnimation();
        infoBox3Image.setImageResource(resource);
    }

    /**
     * Slot order is unread count, presence, location, then device, and whatever comes after two
     * filled slots is dropped. Example: 3 unread messages and busy presence fill boxes 1 and 2, so
     * neither location nor device appears.
     */
    public void setInfoBoxContactContactable(Contact contact) {
        String name = contact.getName();
        firstLine.setText(name);

        // do a contact check now so we can change the status line to awaiting acceptance if the contact is pending
        if (contact.isPending()) {
            Spannable spannable = new SpannableString(getResources().getString(StringRes.awaiting_acceptance));
            spannable.setSpan(new StyleSpan(Typeface.ITALIC), 0, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            secondLine.setText(spannable);
        } else if (contact.getStatusMessage() == null || contact.getStatusMessage().length() == 0) {
            Spannable spannable = new SpannableString(getResources().getString(StringRes.no_status_message));
            spannable.setSpan(new StyleSpan(Typeface.ITALIC), 0, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            secondLine.setText(spannable);
        } else {
            secondLine.setText(contact.getStatusMessage());
        }

        // The unread count is read from the message store at bind time and does not update
        // afterwards.
        int unreadMessageCount = MessageController.getInstance().getMessageStore().getUnreadCount(new ContactID(contact));
        if (unreadMessageCount > 0) {
            String countString = String.format(getContext().getString(StringRes.x_new), unreadMessageCount);
            showNextBox(ThemeUtils.resolveAttribute(AttrRes.actionBarIconSmallMessage, getContext()), countString);
        }

        Presence presence = contact.getPresence();
        if (presence.equals(Presences.BUSY)) {
            showNextBox(ThemeUtils.resolveAttribute(AttrRes.actionBarIconSmallPresenceBusy, getContext()), getResources().getString(StringRes.busy));
        } else if (presence.equals(Presences.AWAY)) {
            showNextBox(ThemeUtils.resolveAttribute(AttrRes.actionBarIconSmallPresenceAway, getContext()), getResources().getString(StringRes.away));
        }

        if (contact.getLocation() != null) {
            setInfoBoxLocation(contact.getLocation());
        }
        setInfoBoxReputation(contact);
        setInfoBoxDevice(contact.getDeviceType());

    }

    /**
     * Takes a slot whenever one is free, whatever the device type.
     */
    public void setInfoBoxDevice(int type) {
        Context context = getContext();
        showNextBox(LanguageList.getDeviceIcon(context, type), LanguageList.getDeviceName(context, type, true));
    }

    /**
     * Slot order is unread count, mute, member count, then location; reputation is written to box
     * 3 before location is tried.
     */
    public void setInfoBoxGroupContactable(Group group) {

        Context context = getContext();
        setPrimaryText(group.getName());

        if (group.getDescription() != null && group.getDescription().length() > 0) {
            setSecondaryText(group.getDescription());
        } else {
            setSecondaryText(getResources().getString(StringRes.group_chat));
        }

        int unreadMessageCount = MessageController.getInstance().getMessageStore().getUnreadCount(new ContactID(group));
        if (unreadMessageCount > 0) {
            String countString = String.format(context.getString(StringRes.x_new), unreadMessageCount);
            showNextBox(ThemeUtils.resolveAttribute(AttrRes.actionBarIconSmallMessage, context), countString);
        }

        // Mute state is looked up by the numeric group ID.
        boolean isMuted = MuteSettings.isMutedGroup(context, Long.valueOf(IdUtils.getGroupId(group)));
        if (isMuted) {
            showNextBox(ThemeUtils.resolveAttribute(AttrRes.actionBarIconSmallMute, context), context.getString(StringRes.muted));
        }
        
        int members = group.getMemberCount();
        int resId = ThemeUtils.resolveAttribute(AttrRes.actionBarIconSmallMembers, context);
        // A negative member count hides a slot rather than skipping it, so it still uses one. For
        // example, with no unread messages and no mute, box 1 is hidden and any location goes to
        // box 2.
        if (members < 0) {
            hideNextBox(resId);
        } else {
            showNextBox(resId, String.format(context.getString(StringRes.x_members), members));
        }


        setInfoBoxReputation(group);

        ContactLocation location = group.getLocation();
        if (location != null) {
            setInfoBoxLocation(location);
        }
    }

    public void setInfoBoxLocation(ContactLocation location) {
        // Only a non-empty country code fills a slot, and the country name, not the code, is
        // displayed.
        if (location.getCountryCode() != null && location.getCountryCode().length() != 0) {
            String country = location.getCountryName();
            Context context = getContext();
            showNextBox(ThemeUtils.resolveAttribute(AttrRes.actionBarIconSmallLocation, context), country);
        }
    }

    public void setInfoBoxReputation(ContactStore contactable) {
        Context context = getContext();

        // A star tag is preferred over a thunderbolt tag; with neither, the previous image stays
        // and only the text is cleared.
        if (contactable.isGroup()) {
            Group group = (Group) contactable;
            if (group.hasStarTag()) {
                infoBox3Image.setImageResource(ThemeUtils.resolveAttribute(AttrRes.actionBarIconSmallTagStar, context));
            } else if (group.hasThunderboltTag()) {
                infoBox3Image.setImageResource(ThemeUtils.resolveAttribute(AttrRes.actionBarIconSmallTagThunderbolt, context));
            }
            infoBox3Text.setText(null);
        } else {
            Contact contact = (Contact) contactable;

            int stars = contact.getReputationLevel();
            float reputation = contact.getReputation();

            // Both the star level and the raw reputation value go to the LanguageList helpers,
            // which set box 3's icon and text.
            LanguageList.setReputationIcon(infoBox3Image, stars, reputation, false, false);
            LanguageList.setReputationText(infoBox3Text, stars, reputation, false, false);
        }
    }

    public void setPrimaryText(String text) {
        firstLine.setText(text);
    }

    public void setSecondaryText(String text) {
        secondLine.setText(text);
    }
}
