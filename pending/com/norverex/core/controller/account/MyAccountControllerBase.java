/*
 * Keeps the signed-in user's account state (credentials, own contact data, online and handshake
 * status, location-service mode and access control, credit balance and add-on expiry times) and
 * relays connection events to the listeners registered here. setJswitch registers one inner
 * PrivateLoginListener with the connection. Its callbacks update this state and then fan out to
 * login, online-status, version, location, contact-data and credit observers. Outgoing requests
 * such as sign-in, presence, location settings and balance queries go straight to the connection.
 * Most senders dereference getJswitch() without a check, so setJswitch, and for contact
 * observation setControllers, must run before signIn. mOnlineStatus changes only inside
 * notifyOnlineStatusChange.
 */
package com.norverex.core.controller.account;

import com.norverex.core.Log;
import com.norverex.core.constants.HandshakeConstants;
import com.norverex.core.constants.OnlineConstants;
import com.norverex.core.controller.ControllerListenerManager;
import com.norverex.core.controller.NorverexController;
import com.norverex.core.controller.contactlist.ContactListControllerBase;
import com.norverex.core.integration.HandshakeListener;
import com.norverex.core.integration.LoginListener;
import com.norverex.core.integration.PersonalAccountListener;
import com.norverex.core.integration.jswitch.JSwitchConnection;
import com.norverex.core.model.Contactable;
import com.norverex.core.model.ContactableObserver;
import com.norverex.core.model.contact.AccountAddon;
import com.norverex.core.model.contact.ContactData;
import com.norverex.core.model.contact.ContactExtendedProfile;
import com.norverex.core.model.contact.Location;
import com.norverex.core.model.contact.LocationAccessControl;
import com.norverex.core.model.location.Locator;
import com.norverex.core.model.notifications.NotificationManager;
import com.norverex.core.model.notifications.ServerNotification;
import com.norverex.core.model.store.CreditAccount;
import com.norverex.core.security.DefaultSecurityManager;
import com.norverex.core.util.StringUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

/**
 * This controller class deals primarily with the current user of the application.
 * An instance of this class manage the following:
 * <UL><LI>The User's identity, represented by a ContactData object.
 * <LI>User credentials, ie userName/password
 * <LI>Login connection status functions and listeners
 * <LI>The user's online status
 * </UL>
 *
 */
public class MyAccountControllerBase extends NorverexController implements HandshakeConstants, CreditAccount {
    
    /**
     * Bit values that are ORed into mFlags; for example 1 | 2 = 3 enables both, and signIn tests
     * each one with a bitwise AND.
     */
    public static final int PROPERTY_XPAX_ID = 1;
    public static final int PROPERTY_NORVEREX_SPAM_FILTER = 2;
    /**
     * logonSuccess requests this default stay-connected period, in seconds, after every successful
     * sign-in.
     */
    public static final int STAY_CONNECTED_SEC_DEFAULT = 14400; // 4 hours
    public static final int STAY_CONNECTED_SEC_PREMIUM = 259200; // 3 days
    
    /**
     * Passed to the base constructor as this controller's name and also used as the log tag.
     */
    private static String TAG = "MyAccountController";
    // Property flags, see PROPERTY_XPAX_ID and PROPERTY_NORVEREX_SPAM_FILTER.
    private int mFlags = 0;
    /**
     * Location listeners go through ControllerListenerManager, unlike the other listener kinds,
     * which are kept in Hashtables that map each listener to itself.
     */
    private final ControllerListenerManager mLocationServiceListeners = new ControllerListenerManager();
    /**
     * Because each listener is its own key, adding the same listener twice keeps one entry.
     * Hashtable rejects null keys, so adding or removing a null listener throws
     * NullPointerException. Listeners are notified in no fixed order.
     */
    private final Hashtable<MyLoginListener, MyLoginListener> loginListeners = new Hashtable<MyLoginListener, MyLoginListener>();
    private final Hashtable<MyOnlineStatusListener, MyOnlineStatusListener> onlineStatusListeners = new Hashtable<MyOnlineStatusListener, MyOnlineStatusListener>();
    private final Hashtable<MyContactDataInitializedListener, MyContactDataInitializedListener> contactDataInitializedListeners =
        new Hashtable<MyContactDataInitializedListener, MyContactDataInitializedListener>();
    private final Hashtable<MyVersionListener, MyVersionListener> newVersionListeners = new Hashtable<MyVersionListener, MyVersionListener>();

	/**
	 * Optional: every use is null-checked, so all notification features do nothing until
	 * setNotificationManager is called.
	 */
	private NotificationManager	mNotificationManager;
    /**
     * Null before the server sends personal contact data, and again after cleanSignedInInfo or a
     * non-resumed new session; getId and getCreditAccountId then return -1 and the privilege
     * checks return false.
     */
    private ContactData mAccountContactData;
    /**
     * Holds the last ACL received from the server or set locally by
     * setLocationServiceAccessControl; cleanSignedInInfo clears it.
     */
    private LocationAccessControl myLocationAcl;
    /**
     * While null, start and stop tracking calls are skipped and the mode setters do nothing; see
     * setLocator.
     */
    private Locator mLocationService;
    /**
     * -1 means no handshake status has been seen. signIn resets it to -1 so the first status of
     * each attempt always counts as a change in setHandshakeStatus.
     */
    private int connectionStatus = -1;
    // the current online status.
    private OnlineConstants.OnlineStatus mOnlineStatus = OnlineConstants.STATUS_OFFLINE;
    // the desired online status - when the user logs in, this is saved until
    // the status changes again.
    private OnlineConstants.OnlineStatus mDesiredStatus = OnlineConstants.STATUS_OFFLINE;
    // 1 = automatic, 3 = disabled
    private int mLocationServiceMode = 3;
    /**
     * The private listener uses this field without null checks; that works because the listener is
     * registered only in setJswitch, after this field is assigned.
     */
    private JSwitchConnection mJswitch;
    /**
     * cleanSignedInInfo keeps this but clears mPasswordMD5, so after a sign-out the next signIn
     * skips the credential comparison.
     */
    private String mUsername;
    /**
     * Hex text of the MD5 digest of the password; signIn compares it to the next attempt ignoring
     * case.
     */
    private String mPasswordMD5;
    /**
     * Sent with the sign-in request only when the PROPERTY_XPAX_ID bit is set in mFlags.
     */
    private String xpaxUserId;
    /**
     * A Vector allows duplicates, so an observer added twice is called twice per change, and
     * removeElement drops only its first entry.
     */
    private Vector<CreditBalanceObserver> mCreditBalanceObservers = new Vector<CreditBalanceObserver>();
    /**
     * cleanSignedInInfo zeroes this directly, so credit observers are not told about that reset.
     */
    private long mCreditBalance;
    // The list of enhancements.
    private HashMap<Integer, Long> mEnabledEnhancements = new HashMap<Integer, Long>();
    
    /**
     * A single instance is registered with the connection and as the contact observer, so
     * setContactData can remove exactly the observer it added earlier.
     */
    private final PrivateLoginListener mPrivateListener = new PrivateLoginListener();
    
    /**
     * Set by the last signIn call that passed validation, even if that login later failed.
     */
    public String getUserName() {
        return mUsername;
    }
    
    /**
     * Null after cleanSignedInInfo, which runs after a failed login, a sign-out or ghosting.
     */
    public String getPasswordMD5() {
        return mPasswordMD5;
    }
    
    /**
     * Receives connection, handshake, personal-account and own-contact callbacks, turns them into
     * controller state changes and forwards them to the public listener collections.
     */
    private class PrivateLoginListener implements LoginListener, ContactableObserver,
                HandshakeListener, PersonalAccountListener {
        
        /**
         * Last location passed to listeners; cleanSignedInInfo resets it so the next contact
         * update reports a location again.
         */
        private Location currentLocation;
        
        @Override
        public void contactableUpdate(Contactable contactable) {
            // Called when the user's own ContactData changes, as long as setContactData registered
            // this observer with the contact list controller.
            OnlineConstants.OnlineStatus newStatus = contactable.getOnlineStatus();
            // The user's own contact reports offline while the chosen status is invisible, so the
            // status is mapped back to invisible and listeners do not see a sign-out.
            if (OnlineConstants.STATUS_OFFLINE.equals(newStatus) &&
                OnlineConstants.STATUS_INVISIBLE.equals(mDesiredStatus)) {
                /* we became invisible */
                newStatus = mDesiredStatus;
            }
            // Safe to call on every contact update because notifyOnlineStatusChange ignores a
            // status that has not changed.
            notifyOnlineStatusChange(newStatus);
            
            // Check for location changes
            Location ourLocation = contactable.getLocation();
            // A reference comparison: a new Location object with equal values still notifies. A
            // null location is stored here but notifyLocationReceived drops it.
            if (ourLocation != currentLocation) {
                currentLocation = ourLocation;
                notifyLocationReceived(ourLocation);
            }
        }
        
        @Override
        public void handshakeStatusChanged(final int status, final int percent) {
            // Forwards to setHandshakeStatus, which may move the online status to CONNECTING.
            setHandshakeStatus(status, percent);
        }
        
        @Override
        public void logonConnectionLost() {
            // Unlike the failure, sign-out and ghosting handlers, this one leaves contact data,
            // credentials and credit balance in place.
            stopLocationService();
            notifyOnlineStatusChange(OnlineConstants.STATUS_OFFLINE);
            Enumeration<MyLoginListener> e = loginListeners.keys();
            while (e.hasMoreElements()) {
                e.nextElement().connectionLost();
            }
        }
        
        @Override
        public void logonFailed(String errorMessage) {
            /* login failed - clean up our stored info */
            cleanSignedInInfo();
            
            // The status is set before loginFailed runs, so listeners already see offline. The
            // location service is not stopped on this path.
            notifyOnlineStatusChange(OnlineConstants.STATUS_OFFLINE);
            Enumeration<MyLoginListener> e = loginListeners.keys();
            while (e.hasMoreElements()) {
                e.nextElement().loginFailed(errorMessage);
            }
        }
        
        @Override
        public void logonSuccess(final OnlineConstants.OnlineStatus logonStatus) {
            // Starts tracking only when automatic mode (1) is set.
            startLocationService();
            // Set before the listeners below run, so loginSuccess listeners see isOnline() true
            // unless logonStatus itself is offline or connecting.
            notifyOnlineStatusChange(logonStatus);
            
			if (mNotificationManager != null) {
	            // Local notifications are removed before the server check for this user's id;
	            // getId() is -1 if personal contact data has not arrived yet.
	            mNotificationManager.removeLocalNotifications();
				mNotificationManager.checkForLoginNotifications(mJswitch, getId());
			}
            // Request the default stay-connected period
            mJswitch.sendStayConnectedBye(STAY_CONNECTED_SEC_DEFAULT);
            
            // Login listeners are called last, after status, location and notification handling.
            Enumeration<MyLoginListener> e = loginListeners.keys();
            while (e.hasMoreElements()) {
                e.nextElement().loginSuccess();
            }
        }
        
        @Override
        public void logonNewVersion(String version, String updateUrl,
                String description, boolean forceUpdate) {
            // Version details are only relayed; no controller state changes.
            Enumeration<MyVersionListener> e = newVersionListeners.keys();
            while (e.hasMoreElements()) {
                e.nextElement().newVersionAvailable(version, updateUrl, description, forceUpdate);
            }
        }
        
        @Override
        public void logonSignedOut() {
            // signed out - clean up our stored info.
            cleanSignedInInfo();
            // Runs after cleanSignedInInfo, so listeners notified below see cleared contact data
            // and credentials.
            stopLocationService();
            notifyOnlineStatusChange(OnlineConstants.STATUS_OFFLINE);
            
            Enumeration<MyLoginListener> e = loginListeners.keys();
            while (e.hasMoreElements()) {
                e.nextElement().loggedOut();
            }
        }
        
        @Override
        public void logonGhosted() {
            // ghosted - clean up our stored info.
            cleanSignedInInfo();
            stopLocationService();
            // Code 8 is not in the connecting set in setHandshakeStatus, so this records 8 and
            // reports progress (8, 0) without switching to CONNECTING; offline follows.
            setHandshakeStatus(8, 0);
            notifyOnlineStatusChange(OnlineConstants.STATUS_OFFLINE);
            
            Enumeration<MyLoginListener> e = loginListeners.keys();
            while (e.hasMoreElements()) {
                e.nextElement().ghosted();
            }
        }
        
        @Override
        public void logonNewSession(boolean bResumed) {
            // A resumed session keeps the existing contact data. A new session drops it, so
            // getId() returns -1 until personalContactDataReceived supplies new data.
            if (!bResumed) {
                mAccountContactData = null;
            }
        }
        
        @Override
        public void personalContactDataReceived(ContactData contactData) {
            // Goes through setContactData, which moves the contact observer and fires
            // contact-data-initialized listeners.
            setContactData(contactData);
        }
        
        @Override
        public void personalCreditBalanceReceived(int creditAmount) {
            // The int amount widens to long; setCreditBalance ignores a value equal to the current
            // balance.
            setCreditBalance(creditAmount);
        }
        
        @Override
        public void personalAccessControlReceived(LocationAccessControl acl) {
            // Stored before notifying; a null ACL still overwrites the field, but
            // notifyLocationACLReceived does not forward it.
            myLocationAcl = acl;
            notifyLocationACLReceived(acl);
        }
        
		@Override
		public void personalNotificationPoke()
		{
			if (mNotificationManager != null) {
				// Each poke asks the manager to check the server for new notifications for the
				// current user id.
				mNotificationManager.checkForNewNotifications(mJswitch, getId());
			}
		}
        
        @Override
        public void personalNotificationLogonTimestamp(long timestamp)
		{
            if (mNotificationManager != null) {
                // Without a manager the timestamp is dropped and not kept for later.
                mNotificationManager.setLoginTimestamp(timestamp);
            }

        }
        
        @Override
        public void personalAddonDataReceived(AccountAddon aAccountAddon)
        {
            // An expiry of 0 removes the add-on. For example, addon 7 with expiry 5000 makes
            // getEnhancementExpiryTime(7) return 5000; a later record for 7 with expiry 0 makes it
            // return -1.
            if(aAccountAddon.getExpiryTime() == 0)
            {
                mEnabledEnhancements.remove(Integer.valueOf(aAccountAddon.getAddonId()));
                Log.d(TAG, "Removed addon ID " + aAccountAddon.getAddonId());
            }
            else
            {
                mEnabledEnhancements.put(aAccountAddon.getAddonId(), aAccountAddon.getExpiryTime());
                Log.d(TAG, "Added addon ID " + aAccountAddon.getAddonId());
            }
        }
    };
    
    public MyAccountControllerBase() {
        super(TAG);
    }
    
    /**
     * A null listener is ignored here, whereas the Hashtable-based add methods throw on null.
     */
    public void addLocationControlListener(MyLocationServiceListener aListener) {
        if (aListener != null) {
            mLocationServiceListeners.addControllerListener(aListener);
        }
    }
    
    public void addLoginListener(MyLoginListener listener) {
        // See loginListeners: adding a listener twice keeps one entry, and null throws.
        loginListeners.put(listener, listener);
    }
    
    public void addOnlineStatusListener(MyOnlineStatusListener listener) {
        onlineStatusListeners.put(listener, listener);
    }
    
    public void addContactDataInitializedListener(MyContactDataInitializedListener listener) {
        contactDataInitializedListeners.put(listener, listener);
    }
    
    public void addNewVersionListener(MyVersionListener listener) {
        newVersionListeners.put(listener, listener);
    }
    
	public void addNotificationListener(NotificationManager.NotificationListener listener)
	{
		// A listener added before setNotificationManager is silently dropped and never added
		// later.
		if (mNotificationManager != null) {
			mNotificationManager.addNotificationListener(listener);
		}
  	}

	public void removeNotificationLListener(NotificationManager.NotificationListener listener)
	{
		if (mNotificationManager != null) {
			mNotificationManager.removeNotificationListener(listener);
		}
	}
	
	/**
	 * 
	 * @return 1 for automatic mode, 3 for disabled
	 */
    public int getLocatorMode() {
    	// Starts at 3 and changes only through setLocationServiceAutoMode,
    	// setLocationServiceDisabled and setLocator(null).
    	return mLocationServiceMode;
    }

    /**
     * Sets the location service. Passing null disables the location service mode.
     * @param svc The locator service.
     */
	public void setLocator(Locator svc) {
    	mLocationService = svc;
    	// Switches straight to mode 3 without notifying location listeners or sending anything; a
    	// non-null locator keeps the current mode.
    	if (svc == null) {
    		mLocationServiceMode = 3;
    	}
    }

	public Vector<ServerNotification> getNotifications()
  	{
      // Returns null rather than an empty vector when no manager is set.
      return (mNotificationManager != null) ? mNotificationManager.getNotifications() : null;
  	}
	
	public void setNotificationManager(NotificationManager manager)
	{
		mNotificationManager = manager;
	}

    public void removeOnlineStatusListener(MyOnlineStatusListener listener) {
        onlineStatusListeners.remove(listener);
    }
    
    public void removeLoginListener(MyLoginListener listener) {
        loginListeners.remove(listener);
    }
    
    public void removeLocationControlListener(MyLocationServiceListener aListener) {
        if (aListener != null) {
            mLocationServiceListeners.removeControllerListener(aListener);
        }
    }

    @Override
    public JSwitchConnection getJswitch() {
        return mJswitch;
    }
    
    @Override
    public void setJswitch(JSwitchConnection jswitch) {
        super.setJswitch(jswitch);
        mJswitch = jswitch;
        // Registers the private listener for three callback kinds; own-contact updates are wired
        // separately in setContactData. A null argument throws at this call, after both fields are
        // already set.
        jswitch.addLoginListener(mPrivateListener);
        jswitch.addHandshakeListener(mPrivateListener);
        jswitch.addPersonalAccountListener(mPrivateListener);
    }
    
    /**
     * Set the desired online status.
     */
    public void changeOnlineStatus(OnlineConstants.OnlineStatus status) {
        // While offline the call is ignored and the desired status is not stored; the status for
        // the next login is passed to signIn instead.
        if (!OnlineConstants.STATUS_OFFLINE.equals(mOnlineStatus)) {
            // send the status change to the JSwitch.
            mDesiredStatus = status;
            // While still connecting, the desired status is only recorded and not sent. For
            // example, choosing a new status during the handshake changes mDesiredStatus alone.
            if (isOnline()) {
                JSwitchConnection jswitch = getJswitch();
                jswitch.sendMyPresenceOnlineStatus(status);
                // Notify status change.
                notifyOnlineStatusChange(status);
            }
        }
    }
    
    private void fireContactDataInitialized() {
        Enumeration<MyContactDataInitializedListener> e = contactDataInitializedListeners.keys();
        while (e.hasMoreElements()) {
            // Only setContactData calls this, right after assigning a non-null value, so every
            // listener receives that same object.
            e.nextElement().contactDataInitialized(mAccountContactData);
        }
    }
    
    public int getConnectionStatus() {
        return connectionStatus;
    }

    public ContactData getContactData() {
        return mAccountContactData;
    }
    
    /**
     * @return current user id
     */
    public long getId() {
    	// -1 when no personal contact data has been received or it has been cleared.
    	return (mAccountContactData == null ? -1 : mAccountContactData.getId());
    }
    
    public OnlineConstants.OnlineStatus getOnlineStatus() {
        return mOnlineStatus;
    }
    
    public boolean isOnline() {
        OnlineConstants.OnlineStatus currentStatus = mOnlineStatus;
        // Only offline and connecting count as not online; any other status, invisible included,
        // counts as online.
        return !OnlineConstants.STATUS_OFFLINE.equals(currentStatus) &&
               !OnlineConstants.STATUS_CONNECTING.equals(currentStatus);
    }
    
    private void setHandshakeStatus(final int status, int percentComplete) {
        // The online status changes only when the handshake code differs from the previous one, so
        // repeated reports of the same code do not re-notify.
        if (status != connectionStatus) {
            connectionStatus = status;
            // handshake states that still count as connecting
            switch (connectionStatus) {
            // These codes report CONNECTING, for example 2. Any other code, such as 5 or 8, is
            // recorded without touching the online status.
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 6:
                notifyOnlineStatusChange(OnlineConstants.STATUS_CONNECTING);
                break;
            }
        }
        // Progress is reported on every call, including repeats of the same code.
        notifyLoginProgressChange(status, percentComplete);
    }
    
    public void setContactData(final ContactData data) {
        // A null argument is logged and ignored, so the previous contact data stays.
        if (data == null) {
            Log.e(TAG, "setContactData - the parameter cannot be null.");
            return;
        }
        // The observer moves from the old contact to the new one. If setControllers has not been
        // called, no observer is added and contactableUpdate never fires for this data.
        if (mAccountContactData != null && mContactListController != null) {
            mContactListController.removeContactObserver(mAccountContactData, mPrivateListener);
        }
        mAccountContactData = data;
        if (mContactListController != null) {
            mContactListController.addContactObserver(data, mPrivateListener);
        }
        // Fires even when the same object is set again.
        fireContactDataInitialized();
    }

    public void setIdentity(String nickname, String statusMessage) {
        setIdentity(nickname, statusMessage, null);
    }

    /**
     * Set our identity.
     * @param nickname The new nickname
     * @param statusMessage The new status message
     * @param onlineStatus The desired online status, or null to use the most recently set online status.
     */
    public void setIdentity(String nickname, String statusMessage, OnlineConstants.OnlineStatus onlineStatus) {
        JSwitchConnection jswitch = getJswitch();
        // The request goes out before the local copy is updated. A null onlineStatus is passed
        // unchanged to both calls, and this throws if setJswitch has not run.
        jswitch.sendMyPresence(statusMessage, onlineStatus, nickname);
        // Optimistically update the contact that will soon be updated.
        ContactData data = getContactData();
        if (data != null) {
            data.setIdentity(nickname, statusMessage, onlineStatus);
        }
    }
    
    public void setExtendedProfile(final ContactExtendedProfile extProfile) {
        // Without contact data, neither the local update nor the server update happens.
        if (mAccountContactData != null) {
            mAccountContactData.setExtendedProfile(extProfile);
            JSwitchConnection jswitch = getJswitch();
            jswitch.sendExtendedProfileUpdate(extProfile);
        } else {
            Log.e(TAG, "MyAccountController has null contact data!!!");
        }
    }
    
    /**
     * Attempts to start the location service in "automatic" mode, meaning that
     * once positioned, the location service will never stop listening for a new location. 
     */
    public void setLocationServiceAutoMode() {
        Locator localService = mLocationService;
        // startLocationService tracks only if the mode is already 1. When switching from disabled,
        // tracking starts below only if online; otherwise it starts at the next logonSuccess.
        startLocationService();
        // If the mode is already automatic, or there is no locator, nothing else happens and no
        // notification is sent.
        if (localService != null && mLocationServiceMode != 1) {
            // if we're already online, start tracking immediately.
            if (isOnline()) {
                localService.startTracking();
            }
            mLocationServiceMode = 1;
            notifyLocationServiceAutomatic();
        }
    }
    
    /**
     * Set the location service to "disabled" mode, meaning no location information will be sent to the server.
     */
    public void setLocationServiceDisabled() {
        Locator localService = mLocationService;
        if (localService != null && mLocationServiceMode != 3) {
            // mLocationService is the same locator read into localService above.
            mLocationService.stopTracking();
            // Send a disabled message here
            JSwitchConnection j = getJswitch();
            // The connection is null-checked here, so disabling still works locally before
            // setJswitch.
            if (j != null) {
                j.sendMyLocationServiceDisabled();
            }
            mLocationServiceMode = 3;
            notifyLocationServiceDisabled();
        }
    }
    
    private void notifyLocationACLReceived(final LocationAccessControl aACL) {
        // Skipped when no location listener is registered or the ACL is null.
        if (mLocationServiceListeners.size() == 0 || aACL == null) {
            return;
        }
        ControllerListenerManager.ListenerAction action = new ControllerListenerManager.ListenerAction() {
            @Override
            public boolean performAction(Object aListener) {
                ((MyLocationServiceListener)aListener).accessControlReceived(aACL);
                return true;
            }
        };
        // The manager applies this action object to each registered location listener; the other
        // location notifiers follow the same pattern.
        mLocationServiceListeners.performListenerAction(action);
    }
    
    private void notifyLocationServiceDisabled() {
        if (mLocationServiceListeners.size() == 0) {
            return;
        }
        ControllerListenerManager.ListenerAction action = new ControllerListenerManager.ListenerAction() {
            @Override
            public boolean performAction(Object aListener) {
                ((MyLocationServiceListener)aListener).locationServiceDisabled();
                return true;
            }
        };
        mLocationServiceListeners.performListenerAction(action);
    }
    
    private void notifyLocationServiceAutomatic() {
        if (mLocationServiceListeners.size() == 0) {
            return;
        }
        ControllerListenerManager.ListenerAction action = new ControllerListenerManager.ListenerAction() {
            @Override
            public boolean performAction(Object aListener) {
                ((MyLocationServiceListener)aListener).autoLocationServiceStarted();
                return true;
            }
        };
        mLocationServiceListeners.performListenerAction(action);
    }
    
    private void notifyLocationReceived(final Location aLocation) {
        if (mLocationServiceListeners.size() == 0 || aLocation == null) {
            return;
        }
        ControllerListenerManager.ListenerAction action = new ControllerListenerManager.ListenerAction() {
            @Override
            public boolean performAction(Object aListener) {
                ((MyLocationServiceListener)aListener).myLocationReceived(aLocation);
                return true;
            }
        };
        mLocationServiceListeners.performListenerAction(action);
    }
    
    /**
     * Set location service access control. The set options are only
     * used to inform the server of any changes -- these settings themselves
     * are not persisted.
     * @param allowContacts Allow your contact's to see your location
     * @param allowGroups Allow your groups members to see your location
     * @param allowEveryone Allow everyone to see your location
     */
    public void setLocationServiceAccessControl(boolean allowContacts, boolean allowGroups, boolean allowEveryone) {
        // The local copy is replaced before sending, so getMyLocationAccessControl reflects the
        // request right away; a later ACL from the server overwrites it.
        myLocationAcl = new LocationAccessControl(allowContacts, allowGroups, allowEveryone);
        JSwitchConnection jswitch = getJswitch();
        jswitch.sendMyLocationAccessControl(allowContacts, allowGroups, allowEveryone);
    }

    public Location getMyLocation() {
        // Null when there is no contact data or the contact has no location.
        return mAccountContactData == null ? null : mAccountContactData.getLocation();
    }
    
    public LocationAccessControl getMyLocationAccessControl() {
        return myLocationAcl;
    }
    
    private void notifyOnlineStatusChange(OnlineConstants.OnlineStatus status) {
        // Null and unchanged statuses are ignored; two offline reports in a row notify once. The
        // field is updated before the loop, so listeners that read getOnlineStatus see the new
        // value.
        if (status == null || status.equals(mOnlineStatus)) {
            return;
        }
        mOnlineStatus = status;
        Enumeration<MyOnlineStatusListener> e = onlineStatusListeners.keys();
        while (e.hasMoreElements()) {
            e.nextElement().myOnlineStatusChanged(status);
        }
    }
    
    private void notifyLoginProgressChange(int state, int lineRead) {
        // Login progress goes to the online-status listeners, not to the login listeners.
        Enumeration<MyOnlineStatusListener> e = onlineStatusListeners.keys();
        while (e.hasMoreElements()) {
                e.nextElement().myLoginProgressChanged(state, lineRead);
        }
    }
        
    public void setXpaxUserId(String xpaxUserId) {
        this.xpaxUserId = xpaxUserId;
    }
    
    public void signIn(String aUserName, String aPassword, OnlineConstants.OnlineStatus status, final String zoneId) {
        // Returns silently on a missing or empty name or password, a null status, or any current
        // status other than offline, including connecting.
        if (aUserName == null || aUserName.length() == 0 || aPassword == null || aPassword.length() == 0
                || status == null || !OnlineConstants.STATUS_OFFLINE.equals(mOnlineStatus)) {
            return;
        }
        
        // reset connection status
        connectionStatus = -1;
        // The password is digested as UTF-8 bytes; the platform default charset is used only if
        // UTF-8 is reported unsupported.
        byte[] md5Password = null;
        try {
        	md5Password = DefaultSecurityManager.md5(aPassword.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
        	md5Password = DefaultSecurityManager.md5(aPassword.getBytes());
        }
        // The digest is stored as hex text, which is also what constructAutoSigninRedirectUrl
        // sends as md5.
        final String md5PasswordStr = StringUtil.asHexString(md5Password);
        // If a previous user name and MD5 exist and either differs (ignoring case), the previous
        // user's signed-in data is cleared before the new credentials are stored.
        if (mUsername != null && mPasswordMD5 != null &&
        		!(mUsername.equalsIgnoreCase(aUserName) && mPasswordMD5.equalsIgnoreCase(md5PasswordStr))) {
            cleanSignedInInfo();
        }
        mUsername = aUserName;
        mPasswordMD5 = md5PasswordStr;
        
        // With mFlags = 1 the xpax id is sent and the spam filter is off; with 2 the reverse; with
        // 3 both are on.
        final boolean sendPaxmodeptPing = ((mFlags & PROPERTY_XPAX_ID) != 0);
        final boolean norverexSpamFilter = ((mFlags & PROPERTY_NORVEREX_SPAM_FILTER) != 0);
        final String xPax = sendPaxmodeptPing ? xpaxUserId : null;
        // Stored so contactableUpdate can map an offline report to invisible when the user chose
        // invisible.
        mDesiredStatus = status;
        
        final JSwitchConnection jswitch = getJswitch();
        // The connection receives the plain password; the MD5 is kept only locally, for comparison
        // and for the auto-signin URL.
        jswitch.sendSignInRequest(aUserName, aPassword, status, xPax, norverexSpamFilter, zoneId);
    }
    
    public void setProperties(int aFlags) {
        // Replaces every flag at once; to change a single bit, combine it with getProperties()
        // first.
        mFlags = aFlags;
        Log.d(TAG, "Properties flags set to: " + aFlags);
    }
    
    /**
     * Gets the properties flags, useful for doing a GET, OR, XOR, operation before a #setProperties call.
     * @return the property flags
     */
    public int getProperties() {
        return mFlags;
    }
    
    /**
     * Sends a request to the JSwitch to sign out. This always contains "0" to indicate offline.
     */
    public void signOut() {
        // A keep-alive of 0 makes every controller receive signedOut(false).
        processSignOut(0);
    }
    
    /**
     * Sends a request to the JSwitch to sign out with the given keep-alive time.
     * @param afterTimeSeconds The keep-alive time; a value above 0 keeps the session alive.
     */
    public void signOut(final int afterTimeSeconds) {
        processSignOut(afterTimeSeconds);
    }
    
    private void processSignOut(final int keepAliveTime) {
        // Read before anything is sent, so the decision below uses the state at the time of the
        // call.
        boolean bWasOnline = isOnline();
        final JSwitchConnection jswitch = getJswitch();
        // A missing connection is tolerated; the local sign-out steps still run.
        if (jswitch != null) {
            jswitch.sendSignOut(keepAliveTime);
        }
        
        // in any case we make sure that all controllers will get this event locally
        Vector<NorverexController> aliveControllers = getAliveControllers();
        if (aliveControllers != null) {
            Enumeration<NorverexController> listenerIter = aliveControllers.elements();
            // For example, 300 gives true, while 0 or a negative value gives false.
            boolean sessionAlive = keepAliveTime > 0;
            while (listenerIter.hasMoreElements()) {
                final NorverexController controller = listenerIter.nextElement();
                controller.signedOut(sessionAlive);
            }
        }
        
        // When the user was offline or still connecting, the private sign-out handler runs here,
        // so stored info is cleared, tracking stops and loggedOut reaches login listeners.
        if (!bWasOnline && mPrivateListener != null) {
            // always make sure the non controller "listeners" of logon events are notified
            mPrivateListener.logonSignedOut();
        }
    }
    
    /**
     * Clears out all of our logged in only information such as contact data, credit balance, etc
     */
    private void cleanSignedInInfo() {
        // Keeps the user name, property flags, xpax id, desired status, location mode and
        // notification manager.
        mAccountContactData = null;
        mCreditBalance = 0;
        myLocationAcl = null;
        // Reset so the next contact update that carries a location notifies listeners again.
        mPrivateListener.currentLocation = null;
        mPasswordMD5 = null;
        mEnabledEnhancements.clear();
    }
    
    public void clearNotifications() { 
        if (mNotificationManager != null) {
            // Does nothing when no notification manager is set.
            mNotificationManager.clearNotifications(mJswitch);
        }
    }
    
    /**
     * Starts the location service if one is connected and automatic mode is set
     */
    private void startLocationService() {
        // Both a locator and automatic mode are needed; in disabled mode, sign-in does not start
        // tracking.
        if (mLocationService != null && mLocationServiceMode == 1) {
            mLocationService.startTracking();
        }
    }
    
    /**
     * Stops the location service if one is connected
     */
    private void stopLocationService() {
        // Stops tracking in either mode whenever a locator is set.
        if (mLocationService != null) {
            mLocationService.stopTracking();
        }
    }
    
    /**
     * Attempts to retrieve premium account from the user's data.
     */
    @Override
    public boolean isPremiumAccount()
    {
        // Tests a single privilege bit of the user's contact data; returns false when no contact
        // data is present.
        final boolean isPremium = mAccountContactData != null && (mAccountContactData.getPriviliges() & 0x100000) != 0;
        return isPremium;
    }
    
    public long getEnhancementExpiryTime(final int aAddonID)
    {
        // Returns -1 for an add-on that was never received or was removed with expiry 0; otherwise
        // returns its stored expiry.
        return !mEnabledEnhancements.containsKey(Integer.valueOf(aAddonID)) ?
            -1 : mEnabledEnhancements.get(Integer.valueOf(aAddonID));
    }
    
    /**
     * Attempts to retrieve staff status from the user's data.
     */
    public boolean isStaff()
    {
        // Same pattern as isPremiumAccount, with a different privilege bit.
        final boolean isStaff = mAccountContactData != null && (mAccountContactData.getPriviliges() & 0x1000) != 0;
        return isStaff;
    }
    
    /**
     * Attempts to retrieve VIP status from the user's data.
     */
    public boolean isVip()
    {
        // Same pattern as isPremiumAccount, with a different privilege bit.
        final boolean isVip = mAccountContactData != null && (mAccountContactData.getPriviliges() & 0x200000) != 0;
        return isVip;
    }
    
    /**
     * Attempts to retrieve agent status from the user's data.
     */
    public boolean isAgent()
    {
        // Same pattern as isPremiumAccount, with a different privilege bit.
        final boolean isAgent = mAccountContactData != null && (mAccountContactData.getPriviliges() & 0x10000000) != 0;
        return isAgent;
    }
    
    /**
     * Sends an impression message to the server indicating that the user 
     * has viewed the requested advert ID.
     */
    public void sendAdvertImpression(String advertImpressionId) {
        final JSwitchConnection jswitch = getJswitch();
        // Throws if setJswitch has not run, since the connection is not null-checked.
        jswitch.sendAdvertImpression(advertImpressionId);
    }
    
    /**
     * Requests the current credit balance of the connected user.
     */
    public void sendBalanceQuery() {
        final JSwitchConnection jswitch = getJswitch();
        // Like the other senders, this requires setJswitch to have run first.
        jswitch.sendCreditBalanceQuery();
    }
    
    /**
     * Constructs and returns an URL to allow automatically signing in a user.
     * @param autoSigninLocation The auto-signin page location. 
     * @param relativePath The relative path to redirect the user after login, for example "/store/?item=123"
     * @return A webserver URL that will automatically sign in the user if their credentials match the ones
     * that they supplied.
     */
    public String constructAutoSigninRedirectUrl(final String autoSigninLocation, final String relativePath)
    {
        String url = null;
        
        // Either argument being null gives null, with a warning logged.
        if ((autoSigninLocation == null) || (relativePath == null))
        {
            Log.w(TAG, "constructAutoSigninRedirectUrl(): Null parameters passed, returning null."); 
            return url;
        }
        
        // Missing credentials are only logged; the URL is still built, with the text "null" for
        // the user name (via String.valueOf) and for the md5 (via concatenation).
        if ((getUserName() == null) || (getPasswordMD5() == null))
        {
            Log.e(TAG, "Null user information!!! User:" + getUserName() + ", MD5:"
                    + (getPasswordMD5() == null ? "null" : "<set>"));
        }
        
        Log.d(TAG, "Constructing auto-signin URL: " + autoSigninLocation + "...&redirect=" + relativePath);
        
        url = autoSigninLocation;
        // Form encoding turns a space into "+" and "/" into "%2F"; for example, the relative path
        // "/store/?item=123" becomes "%2Fstore%2F%3Fitem%3D123".
        url += "?email=" + urlEncode(String.valueOf(getUserName()));
        // The hex digest is appended without encoding, since hex characters need none.
        url += "&md5=" + getPasswordMD5();
        url += "&redirect=" + urlEncode(relativePath);
        
        return url;
    }
    
    private static String urlEncode(final String value)
    {
        try {
            // URLEncoder applies application/x-www-form-urlencoded rules with UTF-8.
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // If UTF-8 is reported unsupported, the value is returned unencoded.
            return value;
        }
    }
    
    /**
     * Assigns some required controllers for this instance. 
     */ 
   private ContactListControllerBase mContactListController;
   /**
    * Must be called before setContactData; otherwise no own-contact observer is registered and
    * status and location updates from contact data never arrive.
    */
   public void setControllers(ContactListControllerBase contacts)
   {
       this.mContactListController = contacts;
   }
   
   @Override
   public boolean isCreditSupported()
   {
       // Compares the connection's app identifier with a fixed value; throws if setJswitch has not
       // run.
       boolean isCreditSupported = "00000".equals(mJswitch.getAppIdentifier());
       return isCreditSupported;
   }
   
   @Override
   public long getCreditAccountId()
   {
       // Same value as getId().
       long id = mAccountContactData != null ? mAccountContactData.getId() : -1;
       return id;
   }
   
   @Override
   public long getCreditBalance()
   {
       return mCreditBalance;
   }
   
   @Override
   public void setCreditBalance(final long creditBalance)
   {
       // An unchanged balance notifies no observer.
       if (mCreditBalance == creditBalance)
       {
           return;
       }
       mCreditBalance = creditBalance;
       // Observers are called in the order they were added, on the caller's thread.
       final Enumeration<CreditBalanceObserver> e = mCreditBalanceObservers.elements();
       while (e.hasMoreElements())
       {
           e.nextElement().onCreditBalanceChanged(creditBalance);
       }
   }
   
   @Override
   public void addCreditBalanceObserver(CreditBalanceObserver observer)
   {
       // No duplicate check is made; see mCreditBalanceObservers.
       mCreditBalanceObservers.addElement(observer);
   }
   
   @Override
   public void removeCreditBalanceObserver(CreditBalanceObserver observer)
   {
       mCreditBalanceObservers.removeElement(observer);
   }
}
