/*
 * Shows a group invite as a description, the invite link styled as a link, a QR code of that link
 * and a share button. onFinishInflate binds the child views by id and sets the description, so
 * setShareString and setInviteLinkShareButtonEnabled need the widget to be inflated first.
 * setShareString stores the string and fills both the link text and the QR image. The share button
 * then sends that string as plain text through an ACTION_SEND intent; until a string is set,
 * tapping it does nothing.
 */
package com.norverex.android.gui.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norverex.android.IdResources;
import com.norverex.android.StringResources;
import com.norverex.android.util.DeviceUtils;
import com.norverex.android.util.QRCodeUtils;

public class GroupProfileShareWidget extends LinearLayout {


    private TextView descriptionText;
    private ImageView qrImageView;
    private TextView linkText;
    private ImageView shareButton;
    /**
     * Null until setShareString is called; shareInviteLink sends nothing while it is null.
     */
    private String shareString;


    public GroupProfileShareWidget(Context context) {
        super(context);
    }

    public GroupProfileShareWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        qrImageView = (ImageView) findViewById(IdResources.invite_qr_imageview);
        descriptionText = (TextView) findViewById(IdResources.invite_desc_textview);
        linkText = (TextView) findViewById(IdResources.invite_link_textview);
        shareButton = (ImageView) findViewById(IdResources.invite_link_share);

        descriptionText.setText(getContext().getResources().getString(StringResources.group_invite_description));

        shareButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                shareInviteLink(getContext());
            }
        });
    }


    /**
     * GONE rather than INVISIBLE, so a hidden button takes no space in the row.
     */
    public void setInviteLinkShareButtonEnabled(boolean isEnabled) {
        if (isEnabled) {
            shareButton.setVisibility(View.VISIBLE);
        } else {
            shareButton.setVisibility(View.GONE);
        }
    }


    public void shareInviteLink(Context context) {
        if (shareString != null) {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, shareString);
            sendIntent.setType("text/plain");
            // The intent names no target component, so the system resolves which app receives the
            // text.
            context.startActivity(sendIntent);
        }
    }


    public void setShareString(String shareString) {
        this.shareString = shareString;
        linkText.setText(shareString);
        DeviceUtils.styleAsLink(linkText);

        // The QR image is generated again on every call, so each new string replaces the previous
        // code.
        QRCodeUtils.showQRCode(getContext(), shareString, 200, qrImageView);
    }
}
