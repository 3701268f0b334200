/*
 * Wraps the contact row layout in a standalone view so one contact can be shown outside a list:
 * each constructor inflates the layout into this frame and hands it to a ContactViewHolder, and
 * bind passes a Contact through to that holder.
 */
package com.norverex.android.gui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.norverex.android.R;
import com.norverex.android.base.model.contact.Contact;
import com.norverex.android.gui.fragment.expandablelists.ContactViewHolder;

public class ContactItemWidget extends FrameLayout {
    private ContactViewHolder contactViewHolder;

    public ContactItemWidget(Context context) {
        super(context);
        initView();
    }

    public ContactItemWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ContactItemWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // With attachToRoot true, inflate returns this widget itself, so the holder finds the
        // row's views inside this frame.
        View rootView = inflater.inflate(R.layout.palnav_contact_item, this, true);

        contactViewHolder = new ContactViewHolder(rootView);
    }

    public void bind(Contact contact) {
        contactViewHolder.bind(contact);
    }

}
