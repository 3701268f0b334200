/*
 * Hidden option strip for a group row. Four click actions are wired to a ContactActionData
 * identifier supplied by the caller, and the third slot shows mute or unmute according to the
 * session's mute state for that id. onFinishInflate must run before bind, since bind relies on the
 * mute icon and text found there. The first two actions are attached only when the hosting Context
 * implements the matching host interface.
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
import com.norverex.android.listener.Button1ClickListener;
import com.norverex.android.listener.Button1Host;
import com.norverex.android.listener.Button2ClickListener;
import com.norverex.android.listener.Button2Host;
import com.norverex.android.gui.widget.Button4ClickListener;
import com.norverex.android.listener.GroupOptionListener;
import com.norverex.core.Logger;
import com.norverex.core.controller.session.AppSession;
import com.norverex.core.model.identifier.ContactActionData;

public class GroupItemHiddenOptionsWidget extends HiddenOptionsBaseWidget<ContactActionData> {

    private static final String TAG = GroupItemHiddenOptionsWidget.class.getSimpleName();

    /**
     * Both live inside the third option container, which is the slot the mute click listener is
     * attached to.
     */
    private ImageView muteIcon;
    private TextView muteText;

    private ContactActionData identifier;

    public GroupItemHiddenOptionsWidget(Context context) {
        super(context);
    }

    public GroupItemHiddenOptionsWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public GroupItemHiddenOptionsWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        Logger.debug(TAG, "onFinishInflate()");
        super.onFinishInflate();

        optionContainer1 = (ViewGroup) findViewById(R.id.group_option_1);
        optionContainer2 = (ViewGroup) findViewById(R.id.group_option_2);
        optionContainer3 = (ViewGroup) findViewById(R.id.group_option_3);
        optionContainer4 = (ViewGroup) findViewById(R.id.group_option_4);

        // Looked up inside container three rather than the whole widget, so these ids only need to
        // be unique within that slot.
        muteIcon = (ImageView) optionContainer3.findViewById(R.id.mute_icon);
        muteText = (TextView) optionContainer3.findViewById(R.id.mute_text);
    }

    @Override
    public ContactActionData getIdentifier() {
        return getContactableIdentifier();
    }

    public ContactActionData getContactableIdentifier() {
        return identifier;
    }

    /**
     * Stores the identifier before anything else, because updateMuteState and all the listeners
     * read it. A null identifier would fail at the first getId call.
     */
    public void bind(ContactActionData identifier,
                     final GroupOptionListener optionListener) {
        this.identifier = identifier;

        Context context = getContext();

        // If the Context does not implement Button1Host, no new listener is set, so whatever the
        // base class holds for button 1 from an earlier bind stays in place; the same holds for
        // Button2Host.
        if (context instanceof Button1Host) {
            setButton1ClickListener(new Button1ClickListener(((Button1Host) context), this.identifier));
        }
        if (context instanceof Button2Host) {
            setButton2ClickListener(new Button2ClickListener(((Button2Host) context), this.identifier));
        }

        // Refreshes the label before the mute listener is attached, so the row shows the current
        // state even if it is never tapped. The listener receives this widget, so it can drive a
        // later refresh.
        updateMuteState();
        setButton3ClickListener(new MuteClickListener(this, identifier));
        // Passes only the id, unlike the first two listeners, which receive the whole identifier.
        setButton4ClickListener(new Button4ClickListener(optionListener, this.identifier.getId()));

    }

    /**
     * A muted id shows the speaker-on icon with the unmute text, and an unmuted id shows
     * speaker-off with the mute text, so the row shows the action a tap would take. The state is
     * read fresh from the AppSession singleton each call.
     */
    private void updateMuteState() {
        if (AppSession.getInstance().isMuted(identifier.getId())) {
            muteIcon.setImageResource(R.drawable.norverex_ic_speaker_on);
            muteText.setText(R.string.unmute);
        } else {
            muteIcon.setImageResource(R.drawable.norverex_ic_speaker_off);
            muteText.setText(R.string.mute);
        }
    }

}
