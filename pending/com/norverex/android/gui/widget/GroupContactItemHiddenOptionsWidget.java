/*
 * Turns a contact's account state into four option codes and hands each code, with the contact,
 * group, both memberships and the host callbacks, to ContactOptionBinder so the four hidden option
 * slots get their icon, label and click handling. onFinishInflate must run first, because it looks
 * up the containers and their icon and text children that bind later fills. Only the fourth slot's
 * code varies; the first three are fixed. The bound contact is wrapped in a ContactActionData and
 * served through getIdentifier, which the generic base class is typed on.
 */
package com.norverex.android.gui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norverex.android.R;
import com.norverex.android.listener.Button1Host;
import com.norverex.android.listener.Button2Host;
import com.norverex.android.listener.ContactActionListener;
import com.norverex.android.listener.FragmentHost;
import com.norverex.core.Logger;
import com.norverex.core.model.contact.AccountInfo;
import com.norverex.core.model.group.GroupInfo;
import com.norverex.core.model.group.GroupMembership;
import com.norverex.core.model.identifier.ContactActionData;

public class GroupContactItemHiddenOptionsWidget extends HiddenOptionsBaseWidget<ContactActionData> {

    private static final String TAG = GroupContactItemHiddenOptionsWidget.class.getSimpleName();

    /**
     * Icon and label pairs for each slot, found inside that slot's container in onFinishInflate;
     * they are null until inflation finishes.
     */
    private ImageView optionOneIcon;
    private TextView optionOneText;

    private ImageView optionTwoIcon;
    private TextView optionTwoText;

    private ImageView optionThreeIcon;
    private TextView optionThreeText;

    private ImageView optionFourIcon;
    private TextView optionFourText;

    /**
     * Set only by bind, so getIdentifier returns null on a widget that has not been bound yet.
     */
    private ContactActionData identifier;

    public GroupContactItemHiddenOptionsWidget(Context context) {
        super(context);
    }

    public GroupContactItemHiddenOptionsWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public GroupContactItemHiddenOptionsWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        Logger.debug(TAG, "onFinishInflate()");
        super.onFinishInflate();

        // The option containers are not declared here, so they come from the base class;
        // super.onFinishInflate must run before this so the children exist, and each container
        // must be found before its children are looked up inside it.
        optionContainer1 = (ViewGroup) findViewById(R.id.contact_option_1);
        optionContainer2 = (ViewGroup) findViewById(R.id.contact_option_2);
        optionContainer3 = (ViewGroup) findViewById(R.id.contact_option_3);
        optionContainer4 = (ViewGroup) findViewById(R.id.contact_option_4);

        optionOneIcon = (ImageView) optionContainer1.findViewById(R.id.contact_option_1_imageview);
        optionOneText = (TextView) optionContainer1.findViewById(R.id.contact_option_1_textview);

        optionTwoIcon = (ImageView) optionContainer2.findViewById(R.id.contact_option_2_imageview);
        optionTwoText = (TextView) optionContainer2.findViewById(R.id.contact_option_2_textview);

        optionThreeIcon = (ImageView) optionContainer3.findViewById(R.id.contact_option_3_imageview);
        optionThreeText = (TextView) optionContainer3.findViewById(R.id.contact_option_3_textview);

        optionFourIcon = (ImageView) optionContainer4.findViewById(R.id.contact_option_4_imageview);
        optionFourText = (TextView) optionContainer4.findViewById(R.id.contact_option_4_textview);

    }

    @Override
    public ContactActionData getIdentifier() {
        return getContactableIdentifier();
    }

    /**
     * Returns the same object as getIdentifier; both read the field that bind replaces on every
     * call.
     */
    public ContactActionData getContactableIdentifier() {
        return identifier;
    }

    /**
     * Rebinds all four slots on each call, which suits recycled list rows: a new identifier is
     * created and every slot is rebound, so nothing from the previous contact stays wired.
     */
    public void bind(AccountInfo contactInfo, GroupInfo groupInfo, GroupMembership userRole, GroupMembership managerRole,
                     Button1Host button1Host,
                     Button2Host button2Host,
                     ContactActionListener actionListener,
                     FragmentHost fragment) {

        identifier = new ContactActionData(contactInfo);

        // Each array index is one slot, in order, and each value is the option code
        // ContactOptionBinder receives for that slot.
        int[] options = new int[4];
        options[0] = 0;
        options[1] = 1;
        options[2] = 2;

        // The fourth option depends on the contact's state
        if (contactInfo.isSelf()) {
            options[3] = 4;
        } else if (contactInfo.isSystemAccount()) {
            options[3] = 4;
        } else if (contactInfo.isBlocked()) {
            options[3] = 5;
        } else {
            options[3] = 3;
        }

        bindOptions(options, contactInfo, groupInfo, userRole, managerRole, button1Host, button2Host, actionListener, fragment);
    }


    /**
     * Same arguments for every slot except the container, icon, text and code, so the slot-to-code
     * mapping comes entirely from the options array.
     */
    private void bindOptions(int[] options,
                             AccountInfo contactInfo,
                             GroupInfo groupInfo,
                             GroupMembership userRole, GroupMembership managerRole, Button1Host button1Host, Button2Host button2Host, ContactActionListener actionListener,
                             FragmentHost fragment) {

        // mHiddenListener is not declared here, so it comes from the base class; the same listener
        // is passed to all four slots.
        ContactOptionBinder.bind(optionContainer1, optionOneIcon, optionOneText, options[0], contactInfo, groupInfo, userRole, managerRole, button1Host, button2Host, actionListener, fragment, mHiddenListener);
        ContactOptionBinder.bind(optionContainer2, optionTwoIcon, optionTwoText, options[1], contactInfo, groupInfo, userRole, managerRole, button1Host, button2Host, actionListener, fragment, mHiddenListener);
        ContactOptionBinder.bind(optionContainer3, optionThreeIcon, optionThreeText, options[2], contactInfo, groupInfo, userRole, managerRole, button1Host, button2Host, actionListener, fragment, mHiddenListener);
        ContactOptionBinder.bind(optionContainer4, optionFourIcon, optionFourText, options[3], contactInfo, groupInfo, userRole, managerRole, button1Host, button2Host, actionListener, fragment, mHiddenListener);
    }
}
