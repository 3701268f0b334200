/*
 * Fills the four hidden option slots of a contact list row for one account. After inflation it
 * finds each slot along with that slot's icon and label. setContactData2 picks a numeric option id
 * for each slot from the list section and from the account's blocked, contact and pending-request
 * state. bindOptions then hands each slot, its views, its id and the callbacks to
 * ContactOptionBinder.bindOption, together with the inherited optionsListener.
 */
package com.norverex.android.gui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norverex.android.R;
import com.norverex.android.action.Button1Host;
import com.norverex.android.action.Button2Host;
import com.norverex.android.action.ContactActionListener;
import com.norverex.core.Logger;
import com.norverex.core.model.contact.AccountInfo;
import com.norverex.core.model.identifier.ContactActionData;

public class ContactItemHiddenOptionsWidget extends HiddenOptionsBaseWidget<ContactActionData>
{
    private static final String TAG = ContactItemHiddenOptionsWidget.class.getSimpleName();

    private ContactActionData identifier;

    private ImageView icon1;
    private TextView label1;
    private ImageView icon2;
    private TextView label2;
    private ImageView icon3;
    private TextView label3;
    private ImageView icon4;
    private TextView label4;

    public ContactItemHiddenOptionsWidget(Context context)
    {
        super(context);
    }

    public ContactItemHiddenOptionsWidget(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @TargetApi(11)
    public ContactItemHiddenOptionsWidget(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate()
    {
        Logger.debug(TAG, "onFinishInflate()");
        super.onFinishInflate();

        option1 = (ViewGroup) findViewById(R.id.contact_option_1);
        option2 = (ViewGroup) findViewById(R.id.contact_option_2);
        option3 = (ViewGroup) findViewById(R.id.contact_option_3);
        option4 = (ViewGroup) findViewById(R.id.contact_option_4);

        // Each icon and label is searched inside its own slot, so each id must sit under the
        // matching option view in the layout.
        icon1 = (ImageView) option1.findViewById(R.id.contact_option_1_imageview);
        label1 = (TextView) option1.findViewById(R.id.contact_option_1_textview);

        icon2 = (ImageView) option2.findViewById(R.id.contact_option_2_imageview);
        label2 = (TextView) option2.findViewById(R.id.contact_option_2_textview);

        icon3 = (ImageView) option3.findViewById(R.id.contact_option_3_imageview);
        label3 = (TextView) option3.findViewById(R.id.contact_option_3_textview);

        icon4 = (ImageView) option4.findViewById(R.id.contact_option_4_imageview);
        label4 = (TextView) option4.findViewById(R.id.contact_option_4_textview);
    }

    @Override
    public ContactActionData getIdentifier()
    {
        return getContactableIdentifier();
    }

    public ContactActionData getContactableIdentifier()
    {
        return identifier;
    }

    public void setContactData2(final AccountInfo accountInfo, int rowSection,
                                Button1Host button1Host, Button2Host button2Host,
                                ContactActionListener listener)
    {
        // getIdentifier returns this wrapper until the next call replaces it.
        this.identifier = new ContactActionData(accountInfo);
        // Java zero-fills the array, so any slot the switch below leaves alone keeps id 0.
        int[] optionIds = new int[4];

        // Option id for each of the four slots, chosen by the list section
        optionIds[0] = 0;

        switch(rowSection)
        {
            case 0:
                // Section 0 changes the second option on blocking: an unblocked account gets 1 and
                // a blocked one gets 8.
                if(!accountInfo.isBlocked())
                    optionIds[1] = 1;
                else
                    optionIds[1] = 8;
                optionIds[2] = 5;
                optionIds[3] = 6;
                break;
            case 1:
            // Sections 1 and 2 share one fixed set of ids, whatever the account's state.
            case 2:
                optionIds[1] = 1;
                optionIds[2] = 7;
                optionIds[3] = 4;
                break;
            case 3:
                optionIds[1] = 1;
                optionIds[2] = 8;
                // Section 3 picks the fourth option by relationship, checked in order: an existing
                // contact gets 4, otherwise a pending request gets 6, otherwise 3. For example, an
                // account that is both a contact and pending gets 4.
                if(accountInfo.isContact())
                    optionIds[3] = 4;
                else if(accountInfo.isRequestPending())
                    optionIds[3] = 6;
                else
                    optionIds[3] = 3;
                break;
            default:
                // An unknown section is only logged. Slots two to four stay 0 and are still bound
                // below.
                Logger.error(TAG, "setContactData() unexpected section "+rowSection);
        }

        bindOptions(optionIds, accountInfo, button1Host, button2Host, listener);
    }

    private void bindOptions(int []optionIds, final AccountInfo accountInfo,
                             Button1Host button1Host, Button2Host button2Host,
                             ContactActionListener listener)
    {
        // Each slot gets the same account, hosts, listener and null arguments; only its views and
        // its id differ.
        ContactOptionBinder.bindOption(option1, icon1, label1, optionIds[0], accountInfo, null, null, null, button1Host, button2Host, listener, null, optionsListener);
        ContactOptionBinder.bindOption(option2, icon2, label2, optionIds[1], accountInfo, null, null, null, button1Host, button2Host, listener, null, optionsListener);
        ContactOptionBinder.bindOption(option3, icon3, label3, optionIds[2], accountInfo, null, null, null, button1Host, button2Host, listener, null, optionsListener);
        ContactOptionBinder.bindOption(option4, icon4, label4, optionIds[3], accountInfo, null, null, null, button1Host, button2Host, listener, null, optionsListener);
    }
}
