/*
 * Binds the hidden options row of a chat list item to one contactable, which may be a group or an
 * account. After inflation it looks up the four option slots and the third option's icon and
 * label. setContactable wraps the contactable in a ContactActionData and wires the first two
 * buttons only when the hosting context implements the matching host interface. It then sets the
 * third option's icon and label from the mute or block state and attaches listeners for the third
 * and fourth buttons. The contact action listener is kept separately, through a weak reference.
 */
package com.norverex.android.gui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norverex.android.R;
import com.norverex.android.action.Button1ClickListener;
import com.norverex.android.action.Button1Host;
import com.norverex.android.action.Button2ClickListener;
import com.norverex.android.action.Button2Host;
import com.norverex.android.action.ContactActionListener;
import com.norverex.core.Logger;
import com.norverex.core.controller.session.AppSession;
import com.norverex.core.model.Contactable;
import com.norverex.core.model.contact.AccountInfo;
import com.norverex.core.model.identifier.ContactActionData;

import java.lang.ref.WeakReference;

public class ChatItemHiddenOptionsWidget extends HiddenOptionsBaseWidget<ContactActionData>
{
    private static final String TAG = ChatItemHiddenOptionsWidget.class.getSimpleName();

    private WeakReference<ContactActionListener> contactActionListener; // held weakly, may be unset

    ContactActionData identifier;

    private ImageView icon;
    private TextView label;

    public ChatItemHiddenOptionsWidget(Context context)
    {
        super(context);
    }

    public ChatItemHiddenOptionsWidget(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @TargetApi(11)
    public ChatItemHiddenOptionsWidget(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate()
    {
        Logger.debug(TAG, "onFinishInflate()");
        super.onFinishInflate();

        option1 = (ViewGroup) findViewById(R.id.chat_option_1);
        option2 = (ViewGroup) findViewById(R.id.chat_option_2);
        option3 = (ViewGroup) findViewById(R.id.chat_option_3);
        option4 = (ViewGroup) findViewById(R.id.chat_option_4);

        // Only the third option's icon and label are kept, because updateState rewrites just that
        // one slot.
        icon = (ImageView) findViewById(R.id.button_3_image);
        label = (TextView) findViewById(R.id.button_3_text);
    }

    @Override
    public ContactActionData getIdentifier()
    {
        return getContactableIdentifier();
    }

    public void setOnContactActionListener(ContactActionListener onContactActionListener)
    {
        this.contactActionListener = new WeakReference<ContactActionListener>(onContactActionListener);
    }

    final ContactActionListener getOnContactActionListener()
    {
        // Yields null both when no listener was ever set and when the weakly held one has been
        // collected. Either case logs a warning, so callers must check for null.
        ContactActionListener onContactActionListener = (contactActionListener != null) ? contactActionListener.get() : null;
        if (onContactActionListener == null)
        {
            Logger.warn(TAG, "getOnContactActionListener() not set");
        }
        return onContactActionListener;
    }

    public ContactActionData getContactableIdentifier()
    {
        return identifier;
    }

    public void setContactable(Contactable contactable)
    {
        // Built first because the button listeners below capture this identifier. It is also what
        // getIdentifier returns afterwards.
        identifier = new ContactActionData(contactable);

        Context context = getContext();
        if(context instanceof Button1Host)
            setButton1ClickListener(new Button1ClickListener((Button1Host)context, identifier));
        if(context instanceof Button2Host)
            setButton2ClickListener(new Button2ClickListener((Button2Host)context, identifier));

        // Relies on onFinishInflate having run, since icon and label are used directly.
        updateState(contactable);

        setButton3ClickListener(new Button3ClickListener(this, contactable));
        setButton4ClickListener(new Button4ClickListener(this));
    }

    private void updateState(Contactable contactable) {

        // A group toggles its mute state, and anything else is cast to AccountInfo to toggle
        // blocking, so a non-group contactable must be an AccountInfo. Each branch offers the
        // opposite action: a muted group shows unmute, and a blocked account shows unblock.
        if (contactable.isGroup()) {
            // check if group is muted
            if (AppSession.getInstance().isGroupMuted(contactable.getId())) {
                icon.setImageResource(R.drawable.norverex_ic_speaker_on);
                label.setText(R.string.unmute);
            } else {
                icon.setImageResource(R.drawable.norverex_ic_speaker_off);
                label.setText(R.string.mute);
            }
        } else // contact is blocked or not
        {
            if (((AccountInfo)contactable).isBlocked()) {
                icon.setImageResource(R.drawable.norverex_ic_thumbsup);
                label.setText(R.string.unblock);
            } else {
                icon.setImageResource(R.drawable.norverex_ic_block);
                label.setText(R.string.block);
            }
        }
    }
}
