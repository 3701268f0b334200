/*
 * Shows the signed-in user's own summary: display name, status message, online state, credit
 * balance, pending request count, a staff/VIP/agent tag or reputation level, level progress and
 * avatar. It also offers buttons and menu items for the store, profile, requests, presence and
 * location settings. onCreateView inflates and wires the views. onResume reads the account's
 * contact data, fills the views, and registers as contact observer and location listener. onPause
 * unregisters both, so updates arrive only between resume and pause. Observer and location
 * callbacks touch views through runOnUiThread, and mCurrentReputation/mCurrentPrivileges let
 * updateContactInformation redraw only what changed.
 */
package com.norverex.android.gui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.norverex.android.R;
import com.norverex.android.android.widget.ListImage;
import com.norverex.android.android.widget.ptab.PTab;
import com.norverex.android.gui.ThemeManager;
import com.norverex.android.gui.activity.ActivityLocationSettings;
import com.norverex.android.gui.activity.ActivityProfileContact;
import com.norverex.android.gui.activity.ActivityRequests;
import com.norverex.android.gui.activity.store.ActivityStoreMain;
import com.norverex.android.gui.util.ActivityAvatarUpdater;
import com.norverex.android.util.Generic;
import com.norverex.core.Log;
import com.norverex.core.constants.OnlineConstants;
import com.norverex.core.controller.account.MyAccountController;
import com.norverex.core.controller.account.MyLocationServiceListener;
import com.norverex.core.controller.contactlist.ContactListController;
import com.norverex.core.model.Contactable;
import com.norverex.core.model.ContactableObserver;
import com.norverex.core.model.contact.ContactData;
import com.norverex.core.model.contact.Location;
import com.norverex.core.model.contact.LocationAccessControl;
import com.norverex.core.model.location.IsoCountry;

import java.util.Vector;

public class FragmentHome extends SherlockFragment implements ContactableObserver, MyLocationServiceListener {
    private static final String TAG = FragmentHome.class.getSimpleName();

    private MyAccountController mAccountController;

    private TextView mDisplayName;
    private TextView mStatusMessage;

    private TextView mOnlineStatusText;
    private ImageView mOnlineStatusIcon;

    private TextView mCreditsText;

    private TextView mReputationText;
    private ImageView mReputationIcon;

    private TextView mRequestsText;

    private ListImage mAvatarView;
    private PTab mPTab;

    /**
     * The account's own contact, re-read on every onResume; it may be null, in which case the
     * profile click handlers pass null on.
     */
    private ContactData mMyContact;

    /**
     * Rebuilt on each onResume that has contact data, paused in onPause and released in onDestroy.
     */
    private ActivityAvatarUpdater mAvatarUpdater;

    private LinearLayout mPresenceButton;

    // Last shown reputation and privileges of the user, so the views are only updated on change
    private int mCurrentReputation;
    private int mCurrentPrivileges;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Without this flag the fragment's onCreateOptionsMenu is never called and the home menu
        // items do not appear.
        setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reset to -1 because the views were just inflated blank; unless the contact reports -1,
        // the first updateContactInformation then sees both values as changed and draws the tag,
        // text and PTab.
        mCurrentPrivileges = -1;
        mCurrentReputation = -1;

        mAccountController = MyAccountController.getInstance();

        // Inflated without a parent; the fragment framework attaches the returned view to the
        // container.
        LinearLayout mainView = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.fragment_home, null);

        // Presence
        mPresenceButton = (LinearLayout) mainView.findViewById(R.id.button1);
        // A plain tap opens the presence context menu directly, so no long press is needed.
        mPresenceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenceButton.showContextMenu();
            }
        });
        // Registration is what lets showContextMenu build a menu for this view through
        // onCreateContextMenu below.
        registerForContextMenu(mPresenceButton);

        // Store
        LinearLayout storeButton = (LinearLayout) mainView.findViewById(R.id.button2);
        storeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ActivityStoreMain.class);
                FragmentHome.this.startActivity(intent);
            }
        });

        // Profile
        LinearLayout profileButton = (LinearLayout) mainView.findViewById(R.id.button3);
        profileButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityProfileContact.startActivity(getActivity(), mMyContact);
            }
        });

        // Requests
        LinearLayout requestsButton = (LinearLayout) mainView.findViewById(R.id.button4);
        requestsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ActivityRequests.class);
                FragmentHome.this.startActivity(intent);
            }
        });

        mDisplayName = (TextView) mainView.findViewById(R.id.text_name);
        // The selected state lets a marquee-ellipsized TextView scroll long text, which matters
        // only if the layout sets marquee.
        mDisplayName.setSelected(true);

        mStatusMessage = (TextView) mainView.findViewById(R.id.text_status);
        mStatusMessage.setSelected(true);

        mOnlineStatusText = (TextView) mainView.findViewById(R.id.text_online_status);

        mCreditsText = (TextView) mainView.findViewById(R.id.text_credits);

        mReputationText = (TextView) mainView.findViewById(R.id.text_reputation);

        mRequestsText = (TextView) mainView.findViewById(R.id.text_requests);

        mOnlineStatusIcon = (ImageView) mainView.findViewById(R.id.image_online_status);

        mReputationIcon = (ImageView) mainView.findViewById(R.id.image_reputation);

        mAvatarView = (ListImage) mainView.findViewById(R.id.image_avatar);

        // Apply a listener to the my profile items to inspect the profile
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityProfileContact.startActivity(getActivity(), mMyContact);
            }
        };
        mDisplayName.setOnClickListener(listener);
        mStatusMessage.setOnClickListener(listener);
        mAvatarView.setOnClickListener(listener);

        mPTab = (PTab) mainView.findViewById(R.id.PTab);

        return mainView;
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Items from list context menus are not presence items
        if (!(item.getMenuInfo() instanceof AdapterView.AdapterContextMenuInfo)) {
            // Any item id other than the four presence ids leaves os null, so nothing is changed
            // for it.
            OnlineConstants.OnlineStatus os = null;
            if (item.getItemId() == R.id.menu_context_online) {
                os = OnlineConstants.STATUS_ONLINE;
            } else if (item.getItemId() == R.id.menu_context_away) {
                os = OnlineConstants.STATUS_AWAY;
            } else if (item.getItemId() == R.id.menu_context_busy) {
                os = OnlineConstants.STATUS_BUSY;
            } else if (item.getItemId() == R.id.menu_context_invisible) {
                os = OnlineConstants.STATUS_INVISIBLE;
            }

            // If we have a selected OnlineStatus
            if (os != null) {
                // Label and icon are set right away, before changeOnlineStatus is called, without
                // waiting for any reply.
                mOnlineStatusText.setText(Generic.onlineStateIdToString(os));
                mOnlineStatusIcon.setImageResource(Generic.onlineStateIdToIcon(os, getActivity()));
                MyAccountController.getInstance().changeOnlineStatus(os);
            }
        }

        // The base result is returned whether or not a presence item was handled here.
        return super.onContextItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();

        // My contact
        mMyContact = mAccountController.getContactData();
        
        // Added even when there is no contact data; onPause removes it, so each resume is paired
        // with one removal.
        MyAccountController.getInstance().addLocationControlListener(this);

        // With no contact data the fields keep their previous text and no contact observer is
        // added.
        if (mMyContact != null) {
            updateContactInformation(mMyContact);

            // Observe the contact data
            ContactListController.getInstance().addContactObserver(mMyContact, this);

            // A balance of 25 gives "25 " followed by the localized credits word.
            String creditsText = String.valueOf(mAccountController.getCreditBalance());
            creditsText += " ";
            creditsText += getString(R.string.credits);
            mCreditsText.setText(creditsText);

            // Get the online status to display
            OnlineConstants.OnlineStatus os = MyAccountController.getInstance().getOnlineStatus();
            if (os != null) {
                mOnlineStatusText.setText(Generic.onlineStateIdToString(os));
                mOnlineStatusIcon.setImageResource(Generic.onlineStateIdToIcon(os, getActivity()));
            }

            // Get the number of requests to add to the text
            Vector<ContactData> invites = ContactListController.getInstance().getInvitingContacts();
            // The count is taken once per resume; an invite arriving later does not change this
            // text until the next resume.
            String invitesText = String.valueOf(invites.size());
            invitesText += " ";
            invitesText += getString(R.string.requests);
            mRequestsText.setText(invitesText);

            // Releases the updater from an earlier resume so only one updater is bound to the
            // avatar view.
            if (mAvatarUpdater != null) {
                mAvatarUpdater.onActivityDestory();
            }
            mAvatarUpdater = new ActivityAvatarUpdater(getActivity());

            // Update the avatar
            int avatarSize = getResources().getDimensionPixelSize(R.dimen.avatar_panel_size);
            mAvatarUpdater.bindView(mAvatarView, avatarSize, mMyContact, 8);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Release the avatar updater
        if (mAvatarUpdater != null) {
            mAvatarUpdater.onActivityDestory();
            // Nulled so the null checks in onPause and onResume do not reuse the released
            // instance.
            mAvatarUpdater = null;
        }
    }
    
    /**
     * Mode 1 shows "Auto" and every other value shows "Off"; locationServiceDisabled passes 3,
     * which takes the default branch.
     */
    private void setLocationText(int locatorMode) {
    	switch (locatorMode) {
    		case 1:
    			mReputationText.setText("Auto");
    			break;
    		default:
    			mReputationText.setText("Off");
    	}
    }

    @Override
    public void onPause() {
        super.onPause();

        if (mAvatarUpdater != null) {
            mAvatarUpdater.onActivityPause();
        }
        
        // Mirrors the registration in onResume.
        MyAccountController.getInstance().removeLocationControlListener(this);

        // Stop the contact from being observed
        ContactListController.getInstance().removeContactObserver(this);
    }

    /**
     * Compares each field with what is already shown and sets only the changed ones; it does
     * nothing while the fragment has no activity.
     */
    private void updateContactInformation(ContactData contactData) {
        final Activity activity = getActivity();

        if (activity != null) {
            // Set the display name
            String previous = mDisplayName.getText().toString();
            // Skipping equal names avoids resetting the text, which would restart a running
            // marquee.
            if (!previous.equals(contactData.getDisplayName())) {
                mDisplayName.setText(contactData.getDisplayName());
            }

            // Set the status message
            previous = mStatusMessage.getText().toString();
            if (!previous.equals(contactData.getStatusString())) {
                String statusText = contactData.getStatusString();
                // A null or empty status shows the localized placeholder in italics instead.
                if (statusText != null && statusText.length() > 0) {
                    mStatusMessage.setText(contactData.getStatusString());
                } else {
                    Spannable status = new SpannableString(activity.getString(R.string.no_status_message));
                    // The span covers the whole placeholder; EXCLUSIVE_EXCLUSIVE keeps text later
                    // inserted at either edge from becoming italic.
                    status.setSpan(new StyleSpan(Typeface.ITALIC),
                                   0,
                                   status.length(),
                                   Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    mStatusMessage.setText(status);
                }
            }

            int privileges = contactData.getPriviliges();
            int reputation = contactData.getReputation();
            // The tag follows the first set bit in this order: 0x1000 staff, 0x200000 VIP,
            // 0x10000000 agent. Otherwise the level name from reputation is shown, with a filled
            // icon if 0x100000 is set and a hollow one if not. For example, privileges 0x201000
            // has both the staff and VIP bits and shows staff.
            if (mCurrentPrivileges != privileges || mCurrentReputation != reputation) {
                if ((privileges & 0x1000) != 0) {
                    mReputationIcon.setImageResource(ThemeManager.getThemeAttr(R.attr.actionBarIconSmallTagStaff,
                            getActivity()));
                    mReputationText.setText(getResources().getString(R.string.staff));
                } else if ((privileges & 0x200000) != 0) {
                    mReputationIcon.setImageResource(ThemeManager.getThemeAttr(R.attr.actionBarIconSmallTagVip,
                            getActivity()));
                    mReputationText.setText(getResources().getString(R.string.vip));
                } else if ((privileges & 0x10000000) != 0) {
                    mReputationIcon.setImageResource(ThemeManager.getThemeAttr(R.attr.actionBarIconSmallTagAgent,
                            getActivity()));
                    mReputationText.setText(getResources().getString(R.string.agent));
                } else {
                    if ((privileges & 0x100000) != 0) {
                        mReputationIcon.setImageResource(ThemeManager.getThemeAttr(R.attr.actionBarIconSmallTagReputation, getActivity()));
                    } else {
                        mReputationIcon.setImageResource(ThemeManager.getThemeAttr(R.attr.actionBarIconSmallTagReputationHollow, getActivity()));
                    }
                    mReputationText.setText(Generic.getUserLevelStringFromReputation(getResources(), reputation));
                }
            }

            // Set the reputation to ptab
            if (mCurrentReputation != reputation) {
                Log.d(TAG, "Set reputation derived values: " + reputation);
                // The PTab depends only on reputation, so a change in privileges alone leaves it
                // untouched.
                mPTab.setProgress(Generic.getLevelProgress(reputation));
                mPTab.setLevel(Generic.getLevel(reputation));
            }

            // Stored after both checks so the next call compares against what is now displayed.
            mCurrentPrivileges = privileges;
            mCurrentReputation = reputation;
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        // Inflate the correct menu
        MenuInflater inflater = getActivity().getMenuInflater();
        // Only the presence button gets items; for any other view the menu stays as the base class
        // built it.
        if (v.equals(mPresenceButton)) {
            inflater.inflate(R.menu.context_menu_presence, menu);
            menu.setHeaderTitle(R.string.service_primary_name);
            // Offline is removed, leaving only the four statuses that onContextItemSelected maps.
            menu.removeItem(R.id.menu_context_offline);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, com.actionbarsherlock.view.MenuInflater inflater) {
        Log.d(TAG, "Created options menu.");
        inflater.inflate(R.menu.menu_home_fragment, menu);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {
        // Stays true for the four ids handled here; any other id takes the base class result.
        boolean handled = true;
        int menuId = item.getItemId();

        if (menuId == R.id.menu_store) {
            Intent intent = new Intent(getActivity(), ActivityStoreMain.class);
            startActivity(intent);
        } else if (menuId == R.id.menu_requests) {
            Intent intent = new Intent(getActivity(), ActivityRequests.class);
            startActivity(intent);
        } else if (menuId == R.id.menu_presence) {
            mPresenceButton.showContextMenu();
        } else if (menuId == R.id.menu_location) {
            Intent intent = new Intent(getActivity(), ActivityLocationSettings.class);
            startActivity(intent);
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    public void contactableUpdate(final Contactable contactable) {
        // Only updates for the user's own account id are shown, and they are applied on the UI
        // thread because they set views.
        if (contactable instanceof ContactData) {
            if (contactable.getId() == mAccountController.getId()) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateContactInformation((ContactData) contactable);
                    }
                });
            }
        }
    }

	/**
	 * Access control changes nothing on this screen.
	 */
	@Override
	public void accessControlReceived(LocationAccessControl locationAccess) {
	}

	/**
	 * Location fixes change nothing on this screen.
	 */
	@Override
	public void myLocationReceived(Location location) {
	}

	@Override
	public void autoLocationServiceStarted() {
        // Posted to the UI thread because setLocationText sets a TextView.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "Got location auto.");
        		setLocationText(1);
            }
        });		
	}

	@Override
	public void manualLocationServiceStarted(IsoCountry isoCountry, String areaCode) {
        // Manual mode is only logged; the location text keeps its current value.
        Log.e(TAG, "Android doesn't support manual location mode.");
	}

	@Override
	public void locationServiceDisabled() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "Got location disabled.");
        		setLocationText(3);
            }
        });
	}
}
