/*
 * Receives an Android share (ACTION_SEND) of plain text or a single image, shows it in a preview,
 * and offers an autocomplete field listing every contact and group as a recipient. onCreate routes
 * the intent by MIME type to handleSendText or handleSendImage2. These store the payload in
 * sharedText and isImageShare and hide whichever preview view is not used. The field, clear icon
 * and buttons are each handed this activity through their listener objects. If the user is not
 * logged in, the share intent is forwarded to ActivityMain and this activity finishes. The avatar
 * panel follows the activity's pause, resume and destroy calls.
 */
package com.norverex.android;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.KeyListener;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.norverex.core.Logger;
import com.norverex.core.controller.contact.ContactController;
import com.norverex.core.controller.group.GroupController;
import com.norverex.core.model.ContactStore;
import com.norverex.core.model.contact.Contact;
import com.norverex.core.model.group.Group;
import com.norverex.android.android.widget.ZeroThresholdAutoCompleteTextView;
import com.norverex.android.gui.ImageLoader2;
import com.norverex.android.gui.ScaleMode;
import com.norverex.android.gui.activity.ActivityMain;
import com.norverex.android.gui.avatar.AvatarPanel;
import com.norverex.android.helper.LanguageList;

import java.util.ArrayList;
import java.util.Vector;

public class ActivitySharing extends SherlockFragmentActivity {

    private static final String TAG = ActivitySharing.class.getSimpleName();

    TextView sharingText;
    private ImageView sharingImage;
    ContactStore session;
    /**
     * Payload of the share: the text itself for a text share, or the content URI as a string for
     * an image share; isImageShare tells which of the two it holds.
     */
    String sharedText;
    boolean isImageShare;
    AvatarPanel avatarPanel;
    int avatarPanelSize;

    KeyListener keyListener;

    /**
     * Reads EXTRA_TEXT; when it is null nothing changes, so both preview views stay visible and
     * sharedText stays null.
     */
    void handleSendText(Intent intent) {

        String text = intent.getStringExtra(Intent.EXTRA_TEXT);

        if (
            text != null
            ) {

            sharingImage.setVisibility(View.GONE);
            sharingText.setText(text);

            sharedText = text;
            isImageShare = false;
        }
    }

    /**
     * Decodes the EXTRA_STREAM image scaled to the max product image width and height dimension
     * resources, using the BEST_SPEED scale mode.
     */
    void handleSendImage2(Intent intent) {

        Uri imageUri = (Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM);

        if (
            imageUri != null
            ) {

            final Resources res = getResources();

            final int d_image_width = res.getDimensionPixelSize(
                    DimenRes.max_product_image_width
            );

            final int d_image_height = res.getDimensionPixelSize(
                    DimenRes.max_product_image_height
            );

            // A decode failure is only logged; the text view is still hidden and the URI still
            // recorded, so the share goes ahead with no preview bitmap.
            try {
                Bitmap favatar = ImageLoader2.decodeScaledBitmap(
                        this,
                        imageUri,
                        d_image_width,
                        d_image_height,
                        ScaleMode.BEST_SPEED
                );

                sharingImage.setImageBitmap(favatar);

            } catch (Exception e) {
                Logger.error(TAG, "handleSendImage() " + e.getClass().getName() + ": " + e.getMessage());
            }

            sharingText.setVisibility(View.GONE);

            sharedText = imageUri.toString();
            isImageShare = true;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.debug(TAG, "onCreate()");

        super.onCreate(savedInstanceState);

        if (
                LanguageList.isLoggedIn(this)
                ) {

            setContentView(LayoutRes.activity_activity_sharing);

            setTitle(getResources().getString(StringRes.share_via_norverex) );

            Intent intent = getIntent();

            String action = intent.getAction();
            String type = intent.getType();

            sharingText = (TextView) findViewById(IdRes.sharing_text);
            sharingText.setMovementMethod(new ScrollingMovementMethod());

            sharingImage = (ImageView) findViewById(IdRes.sharing_image);

            if (
                    Intent.ACTION_SEND.equals(action) && type != null
                    ) {

                if (
                        "text/plain".equals(type)
                        ) {

                    handleSendText(intent); // Handle text being sent

                } else if (
                        type.startsWith("image/")
                        ) {

                    handleSendImage2(intent); // Handle single image being sent
                }

            } else {

                // finish() does not return from onCreate, so the view setup below still runs on
                // this instance.
                finish();
            }

            Button cancelButton = (Button) findViewById(IdRes.BtnColorPickerCancel);
            Button confirmButton = (Button) findViewById(IdRes.BtnColorPickerOk);
            ImageView clearView = (ImageView) findViewById(IdRes.sharing_clear_contact);

            cancelButton.setOnClickListener(
                    new CancelClickListener(ActivitySharing.this)
            );

            confirmButton.setOnClickListener(new ConfirmClickListener(ActivitySharing.this));
            // Confirm starts disabled; the item-click and clear listeners below are the ones
            // handed this button.
            confirmButton.setEnabled(false);

            // Recipients go into one list, all contacts first and then all groups, both as
            // ContactStore, so the adapter can offer either kind.
            Vector<Contact> contacts = ContactController.getInstance().getContacts();
            Group[] groups = GroupController.getInstance().getGroups();
            ArrayList<ContactStore> contactStores = new ArrayList<ContactStore>();

            for (Contact contact : contacts) {
                contactStores.add(contact);
            }

            for (int i = 0; i < groups.length; i++) {
                contactStores.add(groups[i]);
            }

            final ZeroThresholdAutoCompleteTextView toField = (ZeroThresholdAutoCompleteTextView) findViewById(IdRes.sharing_to_field);
            final ContactAdapter adapter = new ContactAdapter(ActivitySharing.this, getApplicationContext(), LayoutRes.simple_contacts_dropdown, contactStores);

            toField.addTextChangedListener(
                    new ContactTextWatcher(ActivitySharing.this, adapter)
            );

            toField.setAdapter(adapter);
            toField.setOnItemClickListener(
                    new ContactItemClickListener(ActivitySharing.this, adapter, confirmButton, toField, clearView)
            );
            toField.setOnClickListener(
                    new FieldClickListener(ActivitySharing.this, toField)
            );

            clearView.setOnClickListener(
                    new ClearClickListener(ActivitySharing.this, toField, confirmButton, clearView, adapter)
            );

            // The panel is made only on the logged-in path; the lifecycle methods below check it
            // for null because of that.
            avatarPanel = AvatarPanel.create(this);
            avatarPanelSize = getResources().getDimensionPixelSize(DimenRes.avatar_panel_size);

        } else {

            Intent i = new Intent(this, ActivityMain.class);
            // The original share intent is passed to ActivityMain under the extra "PARCEL".
            i.putExtra("PARCEL", getIntent());

            Toast.makeText(getApplicationContext(), getString(StringRes.share_login_first), Toast.LENGTH_LONG).show();

            startActivity(i);
            finish();
        }
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();

        if (avatarPanel != null) {
            avatarPanel.destroy();
            // Nulled after destroy so later lifecycle calls skip the panel.
            avatarPanel = null;
        }
    }

    @Override
    protected void onPause() {

        super.onPause();

        if (avatarPanel != null) {
            avatarPanel.pause();
        }
    }

    @Override
    protected void onResume() {

        super.onResume();

        if (avatarPanel != null) {
            avatarPanel.resume(this);
        }
    }
}
