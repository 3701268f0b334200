/*
 * Shows a contact's profile (name, status, presence, a privilege- or reputation-based tag and the
 * avatar) above a two-page pager of general and location sub-fragments. onCreate loads the contact
 * named by the CONTACT_ID argument and builds the pager adapter. onCreateView inflates the layout
 * and decides whether the profile is the signed-in user's own. onResume registers this fragment as
 * the contact's observer and fills the views through applyContactInfo, and onPause unregisters it;
 * updates arriving in between through contactableUpdate are replayed on the UI thread. The options
 * menu is trimmed to the actions that fit an own or foreign profile and its block and contact-list
 * state, and an own profile can also change its avatar and identity.
 */
package com.norverex.android.gui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.norverex.android.R;
import com.norverex.android.android.widget.ListImage;
import com.norverex.android.gui.ThemeManager;
import com.norverex.android.gui.activity.ActivityAddContact;
import com.norverex.android.gui.activity.ActivityChatFragment;
import com.norverex.android.gui.activity.ActivityEditProfile;
import com.norverex.android.gui.activity.ActivityFragmentBase;
import com.norverex.android.gui.factory.DialogFactory;
import com.norverex.android.gui.task.AvatarUploadTask;
import com.norverex.android.gui.util.ActivityAvatarUpdater;
import com.norverex.android.util.Generic;
import com.norverex.core.Log;
import com.norverex.core.constants.OnlineConstants;
import com.norverex.core.controller.account.MyAccountController;
import com.norverex.core.controller.contactlist.ContactListController;
import com.norverex.core.model.Contactable;
import com.norverex.core.model.ContactableObserver;
import com.norverex.core.model.contact.ContactData;
import com.viewpagerindicator.TitlePageIndicator;
import com.viewpagerindicator.TitleProvider;

import java.security.InvalidParameterException;
import java.util.Locale;
import java.util.Vector;

public class FragmentContactProfile extends SherlockFragment implements
        ContactableObserver {

    protected static final String TAG = FragmentContactProfile.class
            .getSimpleName();

    /**
     * Checked in onActivityResult; the avatar picker in onCreateView starts its chooser with the
     * literal 0, which equals this value, so the result reaches the upload branch.
     */
    protected static final int PHOTO_SELECTING_REQUEST_CODE = 0;

    /**
     * Stays null when the ID in the arguments matches no contact; then no view is built and no
     * options menu is offered. contactableUpdate swaps in the updated object.
     */
    private ContactData mContactData;

    /**
     * Set in onCreateView when the contact equals the account's own contact data. applyContactInfo
     * reads it to add edit icons, skip link handling and choose where presence comes from, so it
     * has to be set before the first refresh in onResume.
     */
    private boolean mIsOwnProfile = false;

    private TextView mDisplayName;
    private TextView mStatusMessage;

    private ImageView mOnlineStatusIcon;
    private TextView mOnlineStatus;

    private ImageView mReputationIcon;
    private TextView mReputation;

    private ListImage mAvatarView;

    private ViewPager mViewPager;
    private TitlePageIndicator mPageIndicator;
    private ContactDataAdapter mAdapter;

    /**
     * Rebuilt on every refresh in applyContactInfo, with the previous instance released first so
     * only one updater stays bound to the avatar view.
     */
    private ActivityAvatarUpdater mAvatarUpdater;

    /**
     * Returns null, and builds no widgets, when there is no container or no contact; every later
     * view access in applyContactInfo is null-guarded for that reason. Otherwise it wires the
     * header widgets, attaches the pager to the adapter made in onCreate, and adds edit handlers
     * only for the user's own profile.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mainView = null;

        if (container != null) {
            if (mContactData == null) {
                Log.e(TAG, "Couldnt find contact credentials!!!");
            } else {
                mainView = getActivity().getLayoutInflater().inflate(R.layout.fragment_profile, null);

                mDisplayName = (TextView) mainView.findViewById(R.id.text_name);
                mDisplayName.setSelected(true);

                mStatusMessage = (TextView) mainView.findViewById(R.id.text_status);
                mStatusMessage.setSelected(true);

                mOnlineStatusIcon = (ImageView) mainView.findViewById(R.id.image_line_1);
                mOnlineStatus = (TextView) mainView.findViewById(R.id.text_line_1);

                mReputationIcon = (ImageView) mainView.findViewById(R.id.image_line_2);
                mReputation = (TextView) mainView.findViewById(R.id.text_line_2);

                mAvatarView = (ListImage) mainView.findViewById(R.id.image_avatar);

                mViewPager = (ViewPager) mainView.findViewById(R.id.view_pager);
                mPageIndicator = (TitlePageIndicator) mainView.findViewById(R.id.page_indicator);
                mPageIndicator.setTextColor(getResources().getColor(ThemeManager.getThemeAttr(R.attr.textColorPrimary, getActivity())));
                mPageIndicator.setSelectedColor(getResources().getColor(ThemeManager.getThemeAttr(R.attr.textColorPrimary, getActivity())));
                mViewPager.setPageMargin(getResources().getDimensionPixelSize(R.dimen.main_pager_margin));
                mViewPager.setPageMarginDrawable(ThemeManager.getThemeAttr(R.attr.listDivider, getActivity()));
                // mAdapter already exists because onCreate always runs before onCreateView, and
                // its pages were instantiated there from mContactData.
                mViewPager.setAdapter(mAdapter);
                mPageIndicator.setViewPager(mViewPager);

                // For an "ar" locale the adapter stores its pages in reverse order, so starting on
                // item 1 still opens the General page first.
                if (Locale.getDefault().getLanguage().toLowerCase().equals("ar")) {
                    mViewPager.setCurrentItem(1);
                }

                ContactData me = MyAccountController.getInstance().getContactData();
                // With no account contact data the profile is treated as someone else's, so the
                // edit controls stay hidden.
                if (me != null && mContactData.equals(me)) {
                    mIsOwnProfile = true;
                }

                if (!mIsOwnProfile) {
                    View editAvatarView = mainView.findViewById(R.id.edit_avatar);
                    editAvatarView.setVisibility(View.GONE);
                } else {
                    // Any image content type can be picked; the chosen URI comes back through
                    // onActivityResult and is passed to AvatarUploadTask.
                    mAvatarView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.setType("image/*");
                            intent.setAction(Intent.ACTION_GET_CONTENT);
                            startActivityForResult(Intent.createChooser(intent, null), 0);
                        }
                    });

                    // One listener serves both the name and the status text, since the identity
                    // dialog edits both values together.
                    View.OnClickListener listener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Open the identity dialog
                            SetIdentityDialog d = new SetIdentityDialog(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The refresh runs only while the fragment is attached; the
                                    // inner click argument is ignored.
                                    if (isAdded())
                                        applyContactInfo();
                                }
                            });
                            // Retaining the instance keeps the dialog object, and with it the
                            // listener passed to the constructor, across configuration changes;
                            // after a rotation that listener's fragment is gone, so it refreshes
                            // nothing.
                            d.setRetainInstance(true);
                            d.show(getFragmentManager(), "IDENTITY_SET");
                        }
                    };
                    mDisplayName.setOnClickListener(listener);
                    mStatusMessage.setOnClickListener(listener);
                }
            }
        }
        return mainView;
    }

    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    /**
     * The full menu is inflated and the unfitting items are removed. For example, another user's
     * profile that is blocked and not in the contact list keeps chat, unblock and add, and loses
     * edit profile, block and delete. It is only called when onCreate saw a contact, so
     * mContactData is not null here.
     */
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_fragment_contact_profile, menu);

        ContactData me = MyAccountController.getInstance().getContactData();

        if (me != null && mContactData.equals(me)) {
            // Own profile, we dont need some of the menu items here...
            menu.removeItem(R.id.menu_chat);
            menu.removeItem(R.id.menu_contact_block);
            menu.removeItem(R.id.menu_contact_unblock);
            menu.removeItem(R.id.menu_contact_add);
            menu.removeItem(R.id.menu_contact_delete);
        } else {
            // Somebody elses profile, we dont need the edit my profile button...
            menu.removeItem(R.id.menu_edit_profile);
            if (mContactData.isBlocked()) {
                // Person has been blocked, we show unblock option...
                menu.removeItem(R.id.menu_contact_block);
            } else {
                // Person hasnt been blocked, we should show them the block option...
                menu.removeItem(R.id.menu_contact_unblock);
            }

            // Lets see if we already have this person in our contact list or not...?
            if (mContactData.isPersonalContact()) {
                // Already exists in the contact list...
                menu.removeItem(R.id.menu_contact_add);
            } else {
                // Not in contact list, we should show add contact item...
                menu.removeItem(R.id.menu_contact_delete);
            }
        }

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Try to extract contact settings...
        long contactId = getArguments().getLong("CONTACT_ID", -1);

        if (contactId == -1) {
            // ID was not found in the fragment arguments, we cant do this...
            throw new InvalidParameterException("Must supply contact and bridge ID's in intent extras!!!");
        } else {
            // Attempt to load the contact...
            mContactData = ContactListController.getInstance().getContact(contactId);
            // Construct the adapter for view pager's fragments...
            mAdapter = new ContactDataAdapter(getFragmentManager());
        }

        // We have menus, when there is a contact for them to act on...
        setHasOptionsMenu(mContactData != null);
    }

    public void onResume() {
        super.onResume();

        // Add an observer to this contact...
        ContactListController.getInstance().addContactObserver(mContactData, this);
        // Perform an update on view...
        applyContactInfo();

        // Update the options menu, so that items which shouldnt appear dont...
        getSherlockActivity().invalidateOptionsMenu();
    }

    public void onPause() {
        super.onPause();

        ContactListController.getInstance().removeContactObserver(mContactData, this);
    }

    /**
     * Copies the contact's current state into whichever header views exist. It is called from
     * onResume, from contactableUpdate on the UI thread, and after the identity dialog closes, so
     * every call has to be safe to repeat.
     */
    private void applyContactInfo() {
        if (mContactData != null) {
            if (mDisplayName != null) {
                mDisplayName.setText(mContactData.getDisplayName());

                if (mIsOwnProfile) {
                    // This is our own profile, we have to make the display name editable...
                    Drawable img = getResources().getDrawable(ThemeManager.getThemeAttr(R.attr.actionBarIconEdit, getActivity()));
                    int size = getResources().getDimensionPixelSize(R.dimen.small_text);
                    img.setBounds(0, 0, size, size);
                    // The gap is half the icon size; with a 12 px small_text dimension the icon is
                    // 12 by 12 and the padding is 6 px.
                    mDisplayName.setCompoundDrawablePadding(size / 2);
                    if (Locale.getDefault().getLanguage().toLowerCase().equals("ar")) {
                        mDisplayName.setCompoundDrawables(null, null, img, null);
                    } else {
                        mDisplayName.setCompoundDrawables(img, null, null, null);
                    }
                }
            }

            if (mStatusMessage != null) {
                String statusText = mContactData.getStatusString();

                // A null or empty status shows the no_status_message string in italics instead of
                // a blank line.
                if (statusText != null && statusText.length() > 0) {
                    mStatusMessage.setText(mContactData.getStatusString());
                } else {
                    // No status string, so we just use a placeholder...
                    Spannable status = new SpannableString(getString(R.string.no_status_message));
                    status.setSpan(new StyleSpan(android.graphics.Typeface.ITALIC), 0, status.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    mStatusMessage.setText(status);
                }

                if (mIsOwnProfile) {
                    // This is our own profile, we have to make the status message editable...
                    Drawable img = getResources().getDrawable(ThemeManager.getThemeAttr(R.attr.actionBarIconEdit, getActivity()));
                    int size = getResources().getDimensionPixelSize(R.dimen.small_text);
                    img.setBounds(0, 0, size, size);
                    mStatusMessage.setCompoundDrawablePadding(size / 2);
                    if (Locale.getDefault().getLanguage().toLowerCase().equals("ar")) {
                        mStatusMessage.setCompoundDrawables(null, null, img, null);
                    } else {
                        mStatusMessage.setCompoundDrawables(img, null, null, null);
                    }
                } else {
                    // Links are turned clickable only on other people's statuses; an own status
                    // keeps its tap handler for the identity dialog.
                    Generic.addWebLinksGroupFiltered(mStatusMessage);
                    Generic.addGroupLinks(mStatusMessage, getActivity());
                }
            }

            Context context = getActivity();

            if (mOnlineStatus != null) {
                if (mIsOwnProfile) {
                    // Use our own account's online status...
                    OnlineConstants.OnlineStatus status = MyAccountController.getInstance().getOnlineStatus();

                    // A null account status leaves the previous text and icon in place.
                    if (status != null) {
                        mOnlineStatus.setText(Generic.onlineStateIdToString(status));
                        mOnlineStatusIcon.setImageResource(Generic.onlineStateIdToIcon(status, getActivity()));
                    }
                } else {
                    // Use the presence notified to the contact class, which should be more in tuned with the truth...
                    mOnlineStatus.setText(Generic.onlineStateIdToString(mContactData.getOnlineStatus()));
                    mOnlineStatusIcon.setImageResource(Generic.onlineStateIdToIcon(mContactData.getOnlineStatus(), getActivity()));
                }
            }

            if (mReputation != null) {

                int privs = mContactData.getPriviliges();
                int drawableId;
                String text;

                // So we are going through priv codes and choose the appropriate icon and string value...
                if ((privs & 0x1000) != 0) {
                    // Is a staff member...
                    drawableId = ThemeManager.getThemeAttr(R.attr.actionBarIconSmallTagStaff, context);
                    text = getResources().getString(R.string.staff);
                } else if ((privs & 0x200000) != 0) {
                    // Is a VIP...
                    drawableId = ThemeManager.getThemeAttr(R.attr.actionBarIconSmallTagVip, context);
                    text = getResources().getString(R.string.vip);
                } else if ((privs & 0x10000000) != 0) {
                    // Is an agent...
                    drawableId = ThemeManager.getThemeAttr(R.attr.actionBarIconSmallTagAgent, context);
                    text = getResources().getString(R.string.agent);
                } else if ((privs & 0x40000) != 0) {
                    // Is a pest, only appears as such to staff/vip...
                    if (MyAccountController.getInstance().isStaff() ||
                            MyAccountController.getInstance().isVip()) {
                        // We are staff/VIP, we should show this contact as a pest...
                        drawableId = ThemeManager.getThemeAttr(R.attr.actionBarIconSmallTagPest, context);
                        text = getResources().getString(R.string.pest);
                    } else {
                        // We are not staff, we just display reputation...
                        int rep = mContactData.getReputation();
                        // The 0x100000 bit only picks between the filled and hollow reputation
                        // icons; the text always comes from the reputation value.
                        if ((privs & 0x100000) != 0) {
                            drawableId = ThemeManager.getThemeAttr(R.attr.actionBarIconSmallTagReputation, context);
                        } else {
                            drawableId = ThemeManager.getThemeAttr(R.attr.actionBarIconSmallTagReputationHollow, context);
                        }
                        text = Generic.getUserLevelStringFromReputation(getResources(), rep);
                    }
                } else {
                    // A normal user, we just display reputation...
                    int rep = mContactData.getReputation();

                    if ((privs & 0x100000) != 0) {
                        drawableId = ThemeManager.getThemeAttr(R.attr.actionBarIconSmallTagReputation, context);
                    } else {
                        drawableId = ThemeManager.getThemeAttr(R.attr.actionBarIconSmallTagReputationHollow, context);
                    }

                    text = Generic.getUserLevelStringFromReputation(getResources(), rep);
                }

                // Update the reputation UI...
                mReputation.setText(text);
                mReputationIcon.setImageResource(drawableId);
            }

            if (mAvatarView != null) {
                // Releasing the old updater before binding a new one stops a stale updater from
                // still acting on the same view after repeated refreshes.
                if (mAvatarUpdater != null) {
                    mAvatarUpdater.onActivityDestory();
                }
                mAvatarUpdater = new ActivityAvatarUpdater(getActivity());
                int avatarSize = getResources().getDimensionPixelSize(R.dimen.avatar_panel_size);
                mAvatarUpdater.bindView(mAvatarView, avatarSize, mContactData, 8);
            }

        }
    }

    @Override
    public void contactableUpdate(Contactable contactable) {
        // Receives updates for any observed contactable and acts only on one equal to this
        // contact. It may run off the UI thread, so the view work is posted to it with
        // runOnUiThread.
        if (mContactData.equals(contactable)) {
            // The updated contact is identical to our contact object, so we need to yell at the UI thread and update it...
            mContactData = (ContactData) contactable;

            // Shove this off to the UI thread...
            Activity a = getActivity();

            // A detached fragment or a finishing activity gets no UI update, because there are no
            // live views to refresh.
            if (a != null && !a.isFinishing()) {
                a.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Update the UI...
                        applyContactInfo();
                        getSherlockActivity().invalidateOptionsMenu();
                    }
                });
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Edit profile and chat report the item as handled; every other branch returns whatever
        // the superclass returns, even after acting on the item.
        boolean handled = true;
        int menuId = item.getItemId();

        if (menuId == R.id.menu_edit_profile) {
            // Launch the edit profile...
            Intent intent = new Intent(getActivity(), ActivityEditProfile.class);
            startActivity(intent);
        } else if (menuId == R.id.menu_chat) {
            // Start a one on one with this person...
            ActivityChatFragment.startActivity(getActivity(), mContactData);
        } else {
            if (menuId == R.id.menu_contact_block) {
                // Block the user...
                Dialog dialog = DialogFactory.createAlert(getActivity(), R.string.warning,
                        R.string.contact_block_confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // First lets get control of the contact list controller...
                                ContactListController controller = ContactListController.getInstance();
                                if (controller != null) {
                                    // Blocking happens only when the user confirms; the menu then
                                    // flips to unblock once the contact update reaches
                                    // contactableUpdate and the menu is invalidated.
                                    controller.blockContact(mContactData.getId());
                                }
                            }
                        }, null);

                // The host activity has to be an ActivityFragmentBase, otherwise this cast throws
                // ClassCastException.
                final ActivityFragmentBase activity = (ActivityFragmentBase) getActivity();
                activity.getUiHandler().showCustomDialogue(dialog);
            } else if (menuId == R.id.menu_contact_unblock) {
                // Unblock the user....
                ContactListController.getInstance().unblockContact(mContactData.getId());
            } else if (menuId == R.id.menu_contact_add) {
                // Add person to the contact list...
                ActivityAddContact.startActivity(getActivity(), mContactData);
            } else if (menuId == R.id.menu_contact_delete) {
                // Delete person from the contact list...
                Dialog dialog = DialogFactory.createAlert(getActivity(), R.string.warning,
                        R.string.contact_delete_confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // First lets get control of the contact list controller...
                                ContactListController controller = ContactListController.getInstance();
                                if (controller != null) {
                                    controller.deletePersonalContact(mContactData);
                                    // The profile screen closes after the deletion, so it is not
                                    // left showing a removed contact.
                                    getActivity().finish();
                                }
                            }
                        }, null);

                final ActivityFragmentBase activity = (ActivityFragmentBase) getActivity();
                activity.getUiHandler().showCustomDialogue(dialog);
            }
            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
        Log.d(TAG, "onActivityResult - reqCode:" + requestCode + ", resultCode:" + resultCode + ", intent:" + imageReturnedIntent);
        switch (requestCode) {
            case PHOTO_SELECTING_REQUEST_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    // A null result intent still starts the upload task, with a null URI.
                    Uri selectedImage = imageReturnedIntent != null ? imageReturnedIntent.getData() : null;
                    new AvatarUploadTask((ActivityFragmentBase) getActivity()).execute(selectedImage);
                }
                break;
        }
    }

    /**
     * Edits the account's own nickname and status through a presence dialog and calls back the
     * listener given to it when the user confirms.
     */
    public static class SetIdentityDialog extends DialogFragment {

        View.OnClickListener mListener;

        /**
         * A public no-arg constructor is what the fragment framework uses to re-create a
         * DialogFragment; an instance made this way has no listener, hence the null check before
         * calling it.
         */
        public SetIdentityDialog() {
        }

        public SetIdentityDialog(View.OnClickListener listener) {
            mListener = listener;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Dialog dialog;
            final MyAccountController mac = MyAccountController.getInstance();
            ContactData me = mac.getContactData();

            // With no account contact data there is nothing to pre-fill, and a null dialog is
            // returned.
            if (me == null)
                dialog = null;
            else {
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        String nickname;
                        String status;

                        Dialog dialog = (Dialog) dialogInterface;
                        EditText nicknameEditor = ((EditText)dialog.findViewById(R.id.nickname_editor));
                        EditText statusEditor = ((EditText) dialog.findViewById(R.id.status_editor));

                        // A missing editor counts as an empty string, and both values are trimmed
                        // before being sent, so whitespace-only input becomes empty.
                        nickname = nicknameEditor != null ? nicknameEditor.getText().toString() : "";
                        status = statusEditor != null ? statusEditor.getText().toString() : "";

                        nickname = nickname != null ? nickname.trim() : "";
                        status = status != null ? status.trim() : "";

                        // The new identity goes to the account controller; the profile views pick
                        // it up through the listener refresh or a later contact update.
                        mac.setIdentity(nickname, status);
                        if (mListener != null)
                            mListener.onClick(getView());
                    }
                };

                // The dialog is pre-filled with the account's current display name and status
                // string.
                dialog = Generic.createPresenceDialog(getString(R.string.app_name),
                                                      me.getDisplayName(),
                                                      me.getStatusString(),
                                                      listener,
                                                      false,
                                                      getActivity());
            }

            return dialog;
        }
    }

    /**
     * Supplies the General and Location sub-fragments and their page titles. Both fragments are
     * created in the constructor and kept in mFragments, so the pager always gets the same
     * instances back. For an "ar" locale both the page order and the titles are reversed.
     */
    private class ContactDataAdapter extends FragmentStatePagerAdapter implements TitleProvider {

        /**
         * Empty when there is no contact, which makes getCount zero and leaves the pager blank.
         */
        private Vector<Fragment> mFragments = new Vector<Fragment>();

        public ContactDataAdapter(FragmentManager fm) {
            super(fm);

            if (mContactData != null) {
                Fragment f;

                if (Locale.getDefault().getLanguage().toLowerCase().equals("ar")) {
                    f = Fragment.instantiate(getActivity(), FragmentContactProfileLocation.class.getName(), getFragmentArguments());
                    mFragments.add(f);
                    f = Fragment.instantiate(getActivity(), FragmentContactProfileGeneral.class.getName(), getFragmentArguments());
                    mFragments.add(f);
                } else {
                    f = Fragment.instantiate(getActivity(), FragmentContactProfileGeneral.class.getName(), getFragmentArguments());
                    mFragments.add(f);
                    f = Fragment.instantiate(getActivity(), FragmentContactProfileLocation.class.getName(), getFragmentArguments());
                    mFragments.add(f);
                }
            }
        }

        /**
         * A fresh bundle per child carries the same CONTACT_ID key this fragment reads in
         * onCreate, so each child loads the same contact.
         */
        private Bundle getFragmentArguments() {
            Bundle bundle = new Bundle();
            bundle.putLong("CONTACT_ID", mContactData.getId());
            return bundle;
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            Fragment fragment = (Fragment) object;
            // A page belongs to a fragment when the view is that fragment's own root view.
            return view == fragment.getView();
        }

        /**
         * The positions mirror the order used in the constructor, so each title matches its
         * fragment; any position other than 0 or 1 gets "???".
         */
        @Override
        public String getTitle(int position) {
            String title;

            if (Locale.getDefault().getLanguage().toLowerCase().equals("ar")) {
                switch (position) {
                    case 0:
                        title = getString(R.string.location);
                        break;

                    case 1:
                        title = getString(R.string.general);
                        break;

                    default:
                        title = "???";
                        break;
                }
            } else {
                switch (position) {
                    case 0:
                        title = getString(R.string.general);
                        break;

                    case 1:
                        title = getString(R.string.location);
                        break;

                    default:
                        title = "???";
                        break;
                }
            }
            return title;
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the stored instance rather than creating a new one, so the pager and
            // mFragments refer to the same fragments.
            return mFragments.get(position);
        }
    }
}
