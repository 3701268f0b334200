/*
 * Bridges the switch-level connector and the app: inbound packets arrive through the on*
 * callbacks, and outbound requests are built in the send* methods from mPacketFactory packets and
 * handed to mConnector. An int state moves from disconnected to signing in or reconnecting in
 * sendSignInRequest, through the AUTH challenge in onAuth, to the SUB PROFILE in onSubProfile,
 * then either straight to connected or through a stored-message catch-up that onMessageStored
 * completes. Replies to outgoing packets are matched by message id through mResponseInterpreter's
 * custom interpreters, and results reach the app through mDataNotifier. The avatar, image,
 * achievements, URL and provisioning requests block the calling thread on a lock until a response,
 * an error status or a timer wakes it. The connector, packet factory, security manager, contact
 * provider, group provider and group controller are injected by setters and used without null
 * checks, so they need to be set before signing in.
 */
package com.norverex.core.integration.jswitch;

import com.norverex.core.Log;
import com.norverex.core.constants.GroupAdminConstants;
import com.norverex.core.constants.OnlineConstants;
import com.norverex.core.constants.NorverexError;
import com.norverex.core.controller.ErrorMessageController;
import com.norverex.core.controller.account.MyAccountController;
import com.norverex.core.controller.group.GroupControllerBase;
import com.norverex.core.controller.ptab.UserAchievementsListener;
import com.norverex.core.integration.CommandResponseListener;
import com.norverex.core.integration.ContactIntegrationListener;
import com.norverex.core.integration.CustomResponseListener;
import com.norverex.core.integration.DataMap;
import com.norverex.core.integration.GroupIntegrationListener;
import com.norverex.core.integration.GroupProvider;
import com.norverex.core.integration.HandshakeListener;
import com.norverex.core.integration.LoginListener;
import com.norverex.core.integration.MessageSink;
import com.norverex.core.integration.PersonalAccountListener;
import com.norverex.core.integration.jswitch.interfaces.ICallbackInterpreter;
import com.norverex.core.integration.jswitch.interfaces.NorverexConnector;
import com.norverex.core.integration.jswitch.interfaces.SwitchFacingClient;
import com.norverex.core.integration.jswitch.interfaces.SwitchFacingServer;
import com.norverex.core.integration.jswitch.packet.Packet;
import com.norverex.core.integration.jswitch.packet.PacketFactory;
import com.norverex.core.model.Contactable;
import com.norverex.core.model.contact.ContactCollection;
import com.norverex.core.model.contact.ContactData;
import com.norverex.core.model.contact.ContactExtendedProfile;
import com.norverex.core.model.contact.Location;
import com.norverex.core.model.location.AccessPoint;
import com.norverex.core.model.location.CellInfo;
import com.norverex.core.model.location.GPSInfo;
import com.norverex.core.model.location.IsoCountry;
import com.norverex.core.model.location.WiFiInfo;
import com.norverex.core.model.message.MessageData;
import com.norverex.core.util.AppVersion;
import com.norverex.core.util.ArrayUtil;
import com.norverex.core.util.ByteBufferArray;
import com.norverex.core.util.StringUtil;
import com.norverex.core.util.TimeUtil;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Array;
import java.util.Enumeration;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

/**
 * Implementation of the Client and Server data switch interfaces. Also responsible for tracking session
 * state.
 */
public class JSwitchConnection
        implements SwitchFacingClient, SwitchFacingServer {
    /**
     * Tag passed to every Log call in this class.
     */
    private static final String TAG = "JSwitchConnection";


    /**
     * 24000 ms, the wake-up delay for the image, achievements and URL/provisioning blocking
     * requests; sendAvatarRequest uses its own 30000 ms instead.
     */
    private static final long CLIENT_TIMEOUT = 1000 * 24;

    /**
     * Logon information which may be needed on reconnection attempts.
     */
    private class LogonInformation {
        /**
         * Kept after sign in; sendSignInRequest compares it with the next name to decide between a
         * session resume and a fresh logon, and buildLoginPacket refuses to build a LOGON while it
         * is null.
         */
        String username;
        /**
         * Held in memory because onAuth needs it for the encrypted AUTH reply and onLogonFailed
         * replays it when following a redirect.
         */
        String password;
        OnlineConstants.OnlineStatus status;
        /**
         * Sent as ZONE only when non-null and non-empty.
         */
        String zoneId;
        /**
         * Replayed unchanged into the new LOGON when onLogonFailed follows a redirect.
         */
        String paxUserId;
        /**
         * -1 means no session. onSubProfile sets it from the parsed profile, onSessionEnded puts
         * it back to -1, and doMessageStored, sendPing and the SUB-ID header in buildLoginPacket
         * all check it first.
         */
        long subscriberId = -1;
    }


    /**
     * Application details reported to the server at login.
     */
    private class ApplicationData {
        /**
         * Set once by the constructor; sent as CLIENT-VERSION in the LOGON and compared in onAuth
         * against the server's CLIENT-VERSION to detect an available update.
         */
        String currentVersion;
        /** app type reported to the server at login */
        String appType;
        /** operator name reported to the server at login */
        String operator;
        /** client identifier reported to the server at login */
        String appIdentifier;
        /** version data to help server users customise client. e.g. nokia40 */
        String versionData;
        /** customised firmware version string **/
        String firmwareVersion;
        /** unique client ID String **/
        String uniqueClientId;
    }

    /**
     * Last location the app sent, either automatic (cell, GPS, WiFi) or manual (country, area),
     * kept so sendMyLocationAccessControl can resend it after changing the access control list.
     */
    private class CachedLocation {
        CellInfo[] cachedCellInfo;
        GPSInfo cachedGPSInfo;
        /**
         * Filled by sendLocationInfo and resent with the cell and GPS data from
         * sendMyLocationAccessControl.
         */
        WiFiInfo cachedWiFiInfo;
        String cachedCountry;
        String cachedArea;
    }

    // client states
    private static final int STATE_DISCONNECTED = 1;
    /**
     * Entered by sendSignInRequest for a fresh logon, and from the reconnecting state when onAuth
     * cannot resume the old session.
     */
    private static final int STATE_SIGNING_IN = 2;
    /**
     * Held from a SUB PROFILE carrying LAST-ONLINE until the MESG STORED request gets its final
     * response; inbound messages in this state are marked as coming from the stored request.
     */
    private static final int STATE_STORED_MESG = 3;
    /**
     * Attempt to resume an existing session; buildLoginPacket adds SUB-ID only in this state, and
     * onAuth treats a negative ENCRYPTION-TYPE here as permission to resume.
     */
    private static final int STATE_RECONNECTING = 4;
    /**
     * Most send* methods act only in this state and silently do nothing otherwise.
     */
    private static final int STATE_CONNECTED = 5;

    /**
     * The three holders are final and mutated field by field, so the objects themselves are never
     * replaced.
     */
    private final LogonInformation mLogonInfo = new LogonInformation();
    private final ApplicationData mApplicationData = new ApplicationData();
    private final CachedLocation mCachedLocation = new CachedLocation();

    /**
     * Serializes sendBlockFofUrlProvIf, so only one URL or provisioning query blocks at a time; a
     * second caller waits for the first to finish or time out.
     */
    private final Object mUrlLock = new Object();
    /**
     * Serializes sendImageRequest in the same way, one image fetch at a time.
     */
    private final Object mImageLock = new Object();
    /**
     * Shared by the global and the user achievements requests, so the two never wait concurrently.
     */
    private final Object mAchievementsLock = new Object();

    /**
     * Sent as REDIRECT-COUNT. onLogonFailed increments it for each redirect it follows;
     * onConnectionLost and closeConnection with a non-zero reason reset it, and the redirect path
     * closes with reason 0 precisely so the count survives into the next LOGON.
     */
    private int mRedirectCount = 0;

    /**
     * Capability flags set by the app, sent to the server at logon.
     */
    private int mFlags = 0;

    /**
     * Changed only through setState and read through getState; it is a plain int with no
     * synchronization.
     */
    private int mState = STATE_DISCONNECTED;

    /**
     * Contact whose private history was last requested; onMesg uses it to decide the direction of
     * HIST messages and onMessageStored resets it to -1 when a history request ends while
     * connected.
     */
    private long mHistoryContactId = -1;

    /**
     * Maps outgoing message ids to the custom interpreters registered by the send* methods;
     * onResponse, onURL and onImage feed it, and it also supplies the unacked packets that
     * resendPackets sends again.
     */
    private final ResponseInterpreter mResponseInterpreter = new ResponseInterpreter();
    
    /**
     * A Vector so that iteration in onCallback and changes from add/remove use the Vector's own
     * locking; registration order decides which interpreter is offered a packet first.
     */
    private final Vector<ICallbackInterpreter> mCallbackInterpreters = new Vector<ICallbackInterpreter>();

    /**
     * Transport used for connect, close, send, sendFirst and the packet sequence counter; set by
     * setConnector.
     */
    private NorverexConnector mConnector;
    /**
     * Cache that onMesg and onSubProfile read from and write newly learned contacts into.
     */
    private ContactCollection mContactProvider;

    /**
     * Receives the group create and join failure events; must be set through setControllers before
     * those requests are sent.
     */
    private GroupControllerBase mGroupController;

    /**
     * Resolves the target group of inbound group messages in onMesg.
     */
    private GroupProvider mGroupProvider;

    /**
     * Source of every outgoing packet, including its message id used as the correlation key.
     */
    private PacketFactory mPacketFactory;

    /**
     * Replayed with the other logon parameters on redirect and turned into a capability bit in
     * buildLoginPacket.
     */
    private boolean mIsSpamFilterEnabled = false;
    private boolean mIsRedirectEnabled = true;
    private boolean mIsDeveloperConnectionEnabled = false;
    
    /**
     * Single dispatcher for every event this class raises to app listeners.
     */
    private final DataNotifier mDataNotifier;
    
    /**
     * Parses DataMap payloads from SUB PROFILE, group updates and profile queries.
     */
    private final DatamapHandler mDataMapHandler;

    /**
     * Owns the encryption type, the reconnection key and the AUTH reply computation;
     * onSessionEnded resets its encryption state.
     */
    private com.norverex.core.security.SecurityManager mSecurityManager;

    /**
     * The DataMapHandler is given the same DataNotifier, so group updates it parses reach the
     * listeners registered through this class.
     */
    public JSwitchConnection(String version) {
        this.mApplicationData.currentVersion = version;

        this.mDataNotifier = new DataNotifier();

        this.mDataMapHandler = new DatamapHandler();
        this.mDataMapHandler.setDataNotifier(this.mDataNotifier);

    }
    
    /**
     * Presets the subscriber id, so doMessageStored and sendPing already pass their subscriber
     * checks before any SUB PROFILE has been received.
     */
    public JSwitchConnection(String version, long incomingSubscriberId) {
        this(version);
        this.mLogonInfo.subscriberId = incomingSubscriberId;
    }

    /**
     * The add/remove listener methods only delegate to mDataNotifier, which holds the
     * registrations and dispatches the events.
     */
    public void addUserAchievementsListener(UserAchievementsListener userAchievements) {
        this.mDataNotifier.addUserAchievementsListener(userAchievements);
    }

    public void addContactDetailsReceivedListener(ContactIntegrationListener contactIntegrationListener) {
        this.mDataNotifier.addContactDetailsReceivedListener(contactIntegrationListener);
    }

    public void addGroupIntegrationListener(GroupIntegrationListener groupIntegrationListener) {
        this.mDataNotifier.addGroupIntegrationListener(groupIntegrationListener);
    }

    public void addHandshakeListener(HandshakeListener handshakeListener) {
        this.mDataNotifier.addHandshakeListener(handshakeListener);
    }

    public void addLoginListener(LoginListener loginListener) {
        this.mDataNotifier.addLoginListener(loginListener);
    }

    /**
     * Login listeners are the only kind this class offers a remove for; the others stay
     * registered.
     */
    public void removeLoginListener(LoginListener loginListener){
        this.mDataNotifier.removeLoginListener(loginListener);
    }

    public void addMessageSink(MessageSink messageSink) {
        this.mDataNotifier.addMessageSink(messageSink);
    }

    public void addPersonalAccountListener(PersonalAccountListener personalAccountListener) {
        this.mDataNotifier.addPersonalAccountListener(personalAccountListener);
    }
    
    /**
	 * Add interpreter for callback packet
	 * 
	 * @param interpreter
	 */
    public void addCallbackInterpreter(ICallbackInterpreter interpreter) {
    	// The contains check and the add run under the Vector's lock together, so two threads
    	// adding the same interpreter cannot both insert it.
    	synchronized (mCallbackInterpreters) {
			if (!mCallbackInterpreters.contains(interpreter)) {
				mCallbackInterpreters.addElement(interpreter);
			}
		}
    }
    
    public void removeCallbackInterpreter(ICallbackInterpreter interpreter) {
    	// removeElement is a synchronized Vector call, so no extra lock is taken here; removing an
    	// interpreter that was never added does nothing.
    	this.mCallbackInterpreters.removeElement(interpreter);
    }

    /**
     * This generates a suitable logon packet for sending to the server.
     * 
     * @return The logon packet ready for sending, or null if the logon information has not been set.
     */
    protected Packet buildLoginPacket(String paxUserId) {

        // Returns null before the first sendSignInRequest, because the username is unset;
        // onConnectionReestablished then sends nothing, while sendSignInRequest stores the
        // username first, so it gets a packet.
        Packet packet;
        if (this.mLogonInfo.username == null) {
            packet = null;
        } else {
            packet = this.mPacketFactory.getNewPacketInstance(true);

            packet.setCommand("LOGON");
            packet.setHeader("APP-TYPE", this.mApplicationData.appType);
            // A null operator is reported as UNKNOWN rather than leaving the header out.
            packet.setHeader("OPERATOR", this.mApplicationData.operator != null ? this.mApplicationData.operator : "UNKNOWN");
            packet.setHeader("PROTOCOL-VERSION", "2.0");
            // SUB-ID is added only while reconnecting with a known subscriber id, letting the
            // server match the LOGON to the existing session.
            if (this.mLogonInfo.subscriberId != -1 && this.getState() == STATE_RECONNECTING) {
                packet.setHeader("SUB-ID", mLogonInfo.subscriberId);
            }
            packet.setHeader("CLIENT-VERSION", this.mApplicationData.currentVersion);
            if (this.mApplicationData.appIdentifier != null) {
                packet.setHeader("APP-IDENTIFIER", this.mApplicationData.appIdentifier);
            }
            if (this.mApplicationData.firmwareVersion != null) {
                packet.setHeader("fw", this.mApplicationData.firmwareVersion);
            }
            if (this.mApplicationData.uniqueClientId != null) {
                packet.setHeader("CLIENT-ID", this.mApplicationData.uniqueClientId);
            }
            if (paxUserId != null) {
                packet.setHeader("X-PAX-USER-ID", paxUserId);
            }

            // Lowercased here as well as in setVersionData; with no version data set, "generic" is
            // reported.
            packet.setHeader("VERSION-DATA", this.mApplicationData.versionData != null ? this.mApplicationData.versionData.toLowerCase() : "generic");
            packet.setHeader("NAME", this.mLogonInfo.username);
            // An empty zone string is treated like no zone at all.
            if (this.mLogonInfo.zoneId != null && this.mLogonInfo.zoneId.length() > 0) {
                packet.setHeader("ZONE", this.mLogonInfo.zoneId);
            }
            // Works on a copy, so the fixed bits and the toggle bits are never written back into
            // mFlags. Example: mFlags 0x20 with spam filter and redirect on and developer mode off
            // gives 0x20|4|0x80000|0x1000|0x40000 = 0xC1024.
            int flagsTemp = this.mFlags;
            flagsTemp |= 4 | 0x80000;
            if (this.mIsSpamFilterEnabled) {
                flagsTemp |= 0x1000;
            }
            if (this.mIsRedirectEnabled) {
                flagsTemp |= 0x40000;
            }
            if (this.mIsDeveloperConnectionEnabled) {
                flagsTemp |= 0x100;
            }
            packet.setHeader("CAPABILITIES", flagsTemp);

            // Tells the server how many redirects have been followed in this logon attempt, 0 on a
            // first try.
            packet.setHeader("REDIRECT-COUNT", this.mRedirectCount);

            Log.v(TAG, "Logon packet built: \n" + packet);
        }

        return packet;
    }

    /**
     * Clears cell, GPS, country and area; called on connection loss, ghosting, sign out and when
     * location service is disabled with cache cleaning.
     */
    private void clearCachedLocationData() {
        this.mCachedLocation.cachedCellInfo = null;
        this.mCachedLocation.cachedGPSInfo = null;
        this.mCachedLocation.cachedCountry = null;
        this.mCachedLocation.cachedArea = null;
    }

    /**
     * Close the connection.
     * 
     * @param disconnectReason The reason for closing the connection.
     */
    @Override
    public void closeConnection(int disconnectReason) {
        // Logs the numeric reason; the callers in this class pass 0 for a redirect, 1 for sign
        // out, 2 for ghosting, 3 for a logon failure and 4 for a server timeout.
        Log.d(TAG, "Closing connection - reason:" + disconnectReason);
        // Any exception from the connector is swallowed so that the state below still becomes
        // disconnected.
        try {
            this.mConnector.close(disconnectReason);
        } catch (Exception e) {
            // We do not care
            Log.w(TAG, "Exception while closing connection, we don't usually care.");
        }
        // Reason 0 skips the sign-out notification and keeps mRedirectCount, which is what lets
        // onLogonFailed reconnect quietly to the redirect host.
        if (disconnectReason != 0) {
            this.mDataNotifier.notifySignOut();
            this.mRedirectCount = 0;
        }
        // State changes to disconnected even when closing the connector failed.
        this.setState(STATE_DISCONNECTED);
    }

    @Override
    public void onConnectionReestablished() {

        // The state is set before building the LOGON so buildLoginPacket sees the reconnecting
        // state and adds SUB-ID.
        this.setState(STATE_RECONNECTING);

        // Connects only when the connector is not already connected, so a live link is reused.
        if (!this.mConnector.isConnected()) {
            this.mConnector.connect();
        }

        Packet packet = this.buildLoginPacket(null);
        if (packet != null) {
            // The LOGON goes out through sendFirst, as pings and the BYE do, rather than through
            // the regular send.
            this.mConnector.sendFirst(packet);
        }

    }

    /**
     * Creates an empty container holding only the id; callers fill in just the fields they
     * learned, so listeners receive partial contact updates.
     */
    private ContactData createContactContainer(long aContactId) {
        return new ContactData(aContactId);
    }

    /**
     * Requests the messages stored while offline. A -1 for either time leaves that FROM header
     * out; times are microseconds formatted by TimeUtil. onSubProfile calls it with count 0, the
     * LAST-ONLINE time for private messages, no group time and false.
     */
    protected void doMessageStored(int aCount, long aPrivateRequestMicroSecs, long aGroupRequestMicroSecs, boolean aSinceLimit) {
        // Without a subscriber id the request is only logged and not sent, and no handshake status
        // is raised.
        if (this.mLogonInfo.subscriberId != -1) {
            // Build and register interpreter.
            Packet storedPacket = this.mPacketFactory.getNewPacketInstance(true);
            storedPacket.setCommand("MESG STORED");
            storedPacket.setHeader("COUNT", aCount);

            if (aPrivateRequestMicroSecs != -1L) {
                String timeString = TimeUtil.toTimestampFormat(aPrivateRequestMicroSecs);
                storedPacket.setHeader("FROM-PRIVATE", timeString);
            }

            if (aGroupRequestMicroSecs != -1L) {
                String timeString = TimeUtil.toTimestampFormat(aGroupRequestMicroSecs);
                storedPacket.setHeader("FROM-GROUP", timeString);
            }

            
	        // INCLUDE-SELF is 1 when aSinceLimit is true and 0 otherwise.
	        int option = 0;
	        if(aSinceLimit){
	        	option=1;
	        }
            storedPacket.setHeader("INCLUDE-SELF", option);

            // The interpreter reports an answer only for a non-zero status; that status is what
            // calls onMessageStored and ends the catch-up, while zero-status responses are left
            // unanswered.
            this.mResponseInterpreter.registerCustomInterpreter(storedPacket.getMesgId(), storedPacket, new ResponseInterpreter.ICustomInterpreter() {

                @Override
                public boolean onResponse(long aId, int aWhat, int aStatus, long aTimestamp, String aErrorMessage) {

                    boolean answered = false;
                    if (aStatus != 0) {
                        JSwitchConnection.this.onMessageStored(aStatus);
                        answered = true;
                    }
                    return answered;
                }
            });

            // Send.
            this.mConnector.send(storedPacket);

            // Raises the same (4, -1) handshake status that onMesg raises for a message arriving
            // while reconnecting.
            this.mDataNotifier.notifyHandshakeStatusChange(4, -1);
        } else {
            Log.w(TAG, "Tried to send a 'MESG_STORED' but no subscriber ID is set!");
        }
    }

    /**
     * Plain read of the int state without locking.
     */
    private int getState() {
        return this.mState;
    }

    /** get current user's id. */
    public long getSubscriberId() {
        return this.mLogonInfo.subscriberId;
    }

    /**
     * Returns whether or not we're in the process of logging in or reconnecting.
     */
    @Override
    public boolean isInSignInState() {
        // onSubProfile uses this both to tell the DataMap parser it is part of a logon and to
        // decide whether to start the stored-message catch-up.
        int state = this.getState();
        return state == STATE_SIGNING_IN || state == STATE_RECONNECTING;
    }

    /**
     * Handles the server's AUTH challenge. Outside signing in or reconnecting it only logs;
     * otherwise it syncs the server time, tries to resume while reconnecting, reports new session
     * and version, then answers with an encrypted AUTH or ends the logon.
     */
    @Override
    public void onAuth(final Packet packet) {
        int state = this.getState();
        if (state != STATE_SIGNING_IN && state != STATE_RECONNECTING) {
            Log.e(TAG, "Got AUTH when we are in a bad state. Our state = " + this.getState() + ", allowed states are 2 and 4");
        } else {
            this.mDataNotifier.notifyHandshakeStatusChange(1, 5);

            // Check the encryption type before going any further.
            int encType = packet.getHeaderInt("ENCRYPTION-TYPE");

            // A missing TIMESTAMP comes back as -1 and leaves the stored server time unchanged.
            long serverTime = packet.getHeaderTimestamp("TIMESTAMP");
            if (serverTime != -1L) {
                TimeUtil.setServerTime(serverTime);
            }

            boolean resuming = false;

            // If we're reconnecting...
            if (state == STATE_RECONNECTING) {
                // A negative encryption type while reconnecting means the server accepts a resume:
                // the sequence is stepped back by one, the reconnection AUTH is built from the
                // challenge body, and on success the method returns before any new-session or
                // password handling.
                if (encType < 0) {
                    resuming = true;
                    this.mConnector.deduct1fromPacketSequence();
                    Log.d(TAG, "onAuth(): Resuming session.");
                    // Returns false when the security manager produces no reconnection key; the
                    // session is then dropped and the flow continues as a fresh sign-in.
                    boolean couldRecon = this.sendReconnectionAuth(packet.getBody());
                    if (couldRecon) {
                        return;
                    }
                    Log.w(TAG, "Client couldnt resume session.");
                    // Couldn't resume | the session has likely ended.
                    this.onSessionEnded();
                    this.setState(STATE_SIGNING_IN);
                } else {
                    // Server is refusing to resume at this time.
                    Log.d(TAG, "onAuth(): Server refuses to resume session.");
                    // Any non-negative encryption type while reconnecting is a refusal to resume:
                    // the session data is discarded and the packet sequence restarts at 1 before
                    // the fresh sign-in continues below.
                    this.onSessionEnded();
                    this.mConnector.setPacketSequence(1);
                    this.setState(STATE_SIGNING_IN);
                }
            }

            // Notify about the new session, then about version updates.
            this.mDataNotifier.notifyNewSession(resuming);
            String stringVersionServer = null;
            stringVersionServer = packet.getHeader("CLIENT-VERSION");
            if (stringVersionServer != null) {
                // The server version header is parsed as a double, so a non-numeric value throws a
                // NumberFormatException out of onAuth; the client version goes through
                // AppVersion's string form.
                AppVersion versionServer = new AppVersion(Double.parseDouble(stringVersionServer));
                AppVersion versionClient = new AppVersion(this.mApplicationData.currentVersion);
                // Only a strictly higher server version is reported; VERSION-DATA carries the
                // update location in this packet, not the device family it carries in the LOGON.
                if (versionServer.isHigherThan(versionClient)) {
                    Log.d(TAG, "Update Available");
                    Log.d(TAG, "Our version: " + versionClient + ", Server version: " + versionServer);
                    String updateUrl = packet.getHeader("VERSION-DATA");
                    String updateDesc = packet.getHeader("UPGRADE-DESC");
                    boolean isMandatory = packet.getHeaderBool("MANDATORY-UPGRADE");
                    this.mDataNotifier.notifyNewVersion(versionServer.toString(), updateUrl, updateDesc, isMandatory);
                }
            }

            // See what verison of encryption the server is enforcing and correspond to that.
            if (encType == 1) {
                try {
                    Log.d(TAG, "onAuth - Signing in using encryption.");
                    // The password is encoded as UTF-8 for the AUTH reply; the encoding exception
                    // is only logged and skips the reply, though the (1, 10) handshake status is
                    // still raised.
                    byte[] passwordArray = this.mLogonInfo.password.getBytes("UTF-8");
                    this.sendSALSAEncryptedAuth(packet.getBody(), passwordArray, this.mLogonInfo.status);
                } catch (UnsupportedEncodingException use) {
                    Log.e(TAG, "onAuth", use);
                }
                this.mDataNotifier.notifyHandshakeStatusChange(1, 10);
            } else {
                // Clean out our residual packets, we don't care these are going nowhere.
                this.onSessionEnded();
                // Any encryption type other than 1 ends the logon: the session is reset, the
                // connection closes with reason 3 and the failure reaches the login listeners.
                this.closeConnection(3);
                this.mDataNotifier.notifyHandshakeStatusChange(5, 100);
                this.mDataNotifier.notifyLogonFailed("Server no longer supports required encoding!");
            }
        }
    }

    @Override
    public void onAvatar(final Packet packet) {
        // The avatar body is delivered as a custom response keyed by message id, which is how
        // sendAvatarRequest's waiting listener receives its data.
        this.mDataNotifier.notifyCustomResponse(packet.getMesgId(), packet.getBody());
    }

    @Override
    public void onConnectionLost() {
        // Connection loss keeps the state and the session data, so a later reconnect can still
        // resume; only cached location and the redirect count are cleared.
        Log.d(TAG, "Connection lost at packet sequence " + this.mConnector.getPacketSequence());
        this.clearCachedLocationData();
        this.mRedirectCount = 0;
        this.mDataNotifier.notifyHandshakeStatusChange(6, 0);
    }

    @Override
    public void onContactDetail(final Packet p) {
        // Contact details arriving while disconnected are dropped.
        if (this.getState() == STATE_DISCONNECTED) {
            Log.w(TAG, "onContactDetail(): Called while disconnected.");
            return;
        }

        // -1 marks a CONTACT-ID that could not be parsed; the packet is then ignored apart from
        // the log.
        long contactId = p.parseHeaderID("CONTACT-ID");

        if (contactId == -1) {
            Log.w(TAG, "onContactDetail(): Contact ID could not be parsed");
        } else {

            // Starts as offline and stays so when the header is absent or throws;
            // OnlineConstants.get may still yield null, which the check below skips.
            OnlineConstants.OnlineStatus onlineStatus = OnlineConstants.STATUS_OFFLINE;
            try {
              int onlineStatusHeader = p.getHeaderInt("ONLINE-STATUS");
              onlineStatus = OnlineConstants.get(onlineStatusHeader);
            } catch(Exception ex) {
                // The online status header may be missing; keep the offline default.
            }
            String statusMessage = p.getHeader("STATUS");
            String nickName = p.getHeader("NICKNAME");
            String contact = p.getHeader("CONTACT");

            ContactData container = this.createContactContainer(contactId);
            if (statusMessage != null) {
                container.setStatusMessage(statusMessage);
            }
            if (nickName != null) {
                container.setNickName(nickName);
            }
            if (onlineStatus != null) {
                container.setOnlineStatus(onlineStatus);
            }
            if (contact != null) {
                // "T" in any case or "1" marks a personal contact; any other present value marks
                // it as not personal.
                container.setPersonalContact("T".equalsIgnoreCase(contact) || "1".equals(contact));
            }

            this.mDataNotifier.notifyContactDetailsReceived(container);
        }
    }

    /**
     * Process the incoming CREDIT BALANCE packet.
     */
    @Override
    public void onCreditBalance(Packet p) {
        try {
            // A missing or bad BALANCE header is caught and logged, and no balance is reported.
            int newBalance = p.getHeaderInt("BALANCE");
            Log.d(TAG, "New balance of " + newBalance + " received from server.");
            this.mDataNotifier.notifyCreditBalanceReceived(newBalance);
        } catch (Exception ex) {
            Log.e(TAG, "onCreditBalance: Failed to get balance header.", ex);
        }
    }

    /**
     * Another login has taken over this session. The session is ended before closing so the
     * sequence and keys are reset, close reason 2 raises the sign-out notification, and listeners
     * then hear about the ghosting.
     */
    @Override
    public void onGhosted(final Packet packet) {
        Log.d(TAG, "onGhosted");

        // Clean out our residual packets.
        this.onSessionEnded();

        this.clearCachedLocationData();

        this.closeConnection(2);

        // And propagate this message to our listeners.
        this.mDataNotifier.notifyGhosted();
    }

    /**
     * Ignored while disconnected; otherwise the group, target and source ids and the ACTION code
     * are passed through as a group admin status update, with unparsable ids left as -1.
     */
    @Override
    public void onGroupAdmin(final Packet packet) {
        if (this.getState() == STATE_DISCONNECTED) {
            Log.w(TAG, "onGroupAdmin(): Called while disconnected.");
            return;
        }
      long groupId = packet.parseHeaderID("GROUP-ID");
      long toId = packet.parseHeaderID("TARGET-ID");
      long fromId = packet.parseHeaderID("SOURCE-ID");

      int actionHeader = packet.getHeaderInt("ACTION");

      // The numeric ACTION header is mapped to a GroupAdminStatus by GroupAdminConstants.
      GroupAdminConstants.GroupAdminStatus status = GroupAdminConstants.get(actionHeader);
      this.mDataNotifier.notifyAdminStatusUpdated(groupId, fromId, toId, status);
    }

    /**
     * The body is parsed as a DataMap and handed to the DataMapHandler, which notifies the group
     * listeners itself.
     */
    @Override
    public void onGroupUpdate(Packet packet) {
      DataMap dataMap = new DataMap(packet.getBody());
      this.mDataMapHandler.parseGroupUpdate(dataMap);
    }

    /**
     * Reached from onSubProfile and onMessageStored once logon completes. A non-online initial
     * status is sent as presence; for offline this reaches sendSignOut(3600) through
     * sendMyPresenceOnlineStatus, so the client signs out right after logging in while staying
     * connected.
     */
    @Override
    public void onLogonSuccessful(OnlineConstants.OnlineStatus onlineStatus) {
        Log.d(TAG, "onLogonSuccessful - onlineStatus:" + onlineStatus);

        this.mDataNotifier.notifyHandshakeStatusChange(5, 100);
        this.mDataNotifier.notifyLogonSuccess(onlineStatus);
        if (!OnlineConstants.STATUS_ONLINE.equals(onlineStatus)) {
            // if we are busy or away we need to communicate that with the server.
            this.sendMyPresenceOnlineStatus(onlineStatus);
        }
    }

    /**
     * Handles a LOGON failure, which also carries redirects. Outside signing in or reconnecting it
     * only logs.
     */
    @Override
    public void onLogonFailed(final Packet packet) {

        int state = this.getState();
        if (state != STATE_SIGNING_IN && state != STATE_RECONNECTING) {
            // Client could not be in this state
            Log.w(TAG, "onLogonFailed() While not signing in or reconnecting");
            return;
        }
      String reason = packet.getHeader("REASON");
        // A non-numeric REASON keeps -1, so the packet is treated as a plain failure and the
        // reason text itself is reported.
        int nReason = -1;
        try {
            nReason = Integer.parseInt(reason);
        } catch (NumberFormatException e) {
            // Not a numeric reason.
        }
        // 31 and 32 are redirects; the body holds the host to connect to.
        if ((nReason == 31 || nReason == 32)
                && packet.getBody() != null) {
            // Reason 32 discards the session before redirecting; 31 only steps the packet sequence
            // back by one and keeps the session.
            if (nReason == 32) {
                this.onSessionEnded();
            } else {
                this.mConnector.deduct1fromPacketSequence();
            }
            String serverToConnectTo;
            try {
                // The redirect host is decoded as UTF-8, falling back to the platform charset.
                serverToConnectTo = new String(packet.getBody().toByteArray(), "UTF-8");
            } catch (UnsupportedEncodingException ex) {
                serverToConnectTo = new String(packet.getBody().toByteArray());
            }
            Log.w(TAG, "onLogonFailed(): We have been told to connect to somewhere else: " + serverToConnectTo);
            // This is a redirection
            if (serverToConnectTo != null && this.mConnector.getPrefferedHost().equalsIgnoreCase(serverToConnectTo)) {
                Log.e(TAG, "We have been redirected to the same host...");
                this.mConnector.clearPreferredServer();
                // Clean out remaining packets.
                this.onSessionEnded();
                this.closeConnection(3);
                this.mDataNotifier.notifyHandshakeStatusChange(5, 100);
                this.mDataNotifier.notifyLogonFailed("Error: Circular redirection.");
            } else {
                // Disconnect and attempt to again with none-default server.
                this.closeConnection(0);
                // Closing with reason 0 left the state disconnected without a sign-out
                // notification, so sendSignInRequest below passes its state check; with reason 31
                // the kept subscriber id and same username make it a reconnect, with 32 a fresh
                // sign-in.
                this.mRedirectCount++;
                this.mConnector.setPreferredServer(serverToConnectTo, null);
                // Replays the cached credentials, status, pax user id, spam filter choice and zone
                // against the new preferred server.
                this.sendSignInRequest(this.mLogonInfo.username, this.mLogonInfo.password, this.mLogonInfo.status, this.mLogonInfo.paxUserId, this.mIsSpamFilterEnabled,
                        this.mLogonInfo.zoneId);
            }
        } else {
            // A redirect reason without a body cannot be followed, so its reason text is replaced
            // by an explanatory message.
            if ((nReason == 31 || nReason == 32) && packet.getBody() == null) {
                reason = "Error: Server gave no redirect IP.";
            }
            // Clean out remaining packets.
            this.onSessionEnded();

            this.closeConnection(3);
            this.mDataNotifier.notifyHandshakeStatusChange(5, 100);
            this.mDataNotifier.notifyLogonFailed(reason);
        }
    }

    /**
     * Turns an inbound MESG into MessageData. The first chunk of a message gets its sender and
     * recipient resolved according to the current state; later chunks, which carry a
     * CORRELATION-ID, are built without contacts.
     */
    @Override
    public void onMesg(final Packet packet) {
        int state = this.getState();
        Log.d(TAG, "onMesg - Current state " + state);

        // Packets with a BRIDGE-ID are only logged and dropped.
        if (packet.getHeaderLong("BRIDGE-ID") != -1) {
            // TODO Handle bridge messages better
            Log.e(TAG, "Bridge message received!");
        } else {
            long messageId = packet.parseHeaderID("MESG-ID");
            long correlationId = packet.getHeaderLong("CORRELATION-ID");
            long timeStamp = packet.getHeaderTimestamp("TIMESTAMP");
          long contact = packet.parseHeaderID("SOURCE-ID");
          long destination = packet.parseHeaderID("TARGET-ID");
            // A target id of 0 or more marks a group message addressed to that group.
            boolean isEventTo = destination >= 0;

            String name = packet.getHeader("NAME");
            // Sender details the server may include; privileges and rep are used only when not -1,
            // and only when NAME is present.
            int privileges = packet.getHeaderInt("privileges");
            int rep = packet.getHeaderInt("rep");

            // LAST and HIST are presence flags; their values are not read.
            boolean isLast = packet.getHeader("LAST") != null;
            boolean isOldFormat = packet.getHeader("HIST") != null;

            ByteBufferArray rawBody = packet.getBody();
            byte[] body;
            // A missing body becomes an empty array, so MessageData is never built with a null
            // body.
            if (rawBody != null) {
                body = rawBody.toByteArray();
            } else {
                body = new byte[0];
            }

            MessageData message;
            // A negative correlation id marks the first or only chunk of a message; only these are
            // attributed to contacts.
            if (correlationId < 0) {
                // Our own contact, looked up by the subscriber id set in onSubProfile.
                ContactData us = this.mContactProvider.getContact(this.mLogonInfo.subscriberId);
                Contactable to = null;
                Contactable from = null;

                if (isEventTo) {
                    to = this.mGroupProvider.getGroup(destination);
                } else {
                    // Deliberate fall-through: signing in logs and continues into reconnecting,
                    // which raises the (4, -1) handshake status and continues into the
                    // stored-message case, so in all three a private message is addressed to us
                    // and its HIST flag is ignored.
                    switch (state) {
                        case STATE_SIGNING_IN:
                            Log.d(TAG, "onMesg(...): Got message while connecting.");
                        case STATE_RECONNECTING:
                            Log.d(TAG, "onMesg(...): Got message while reconnecting.");
                            this.mDataNotifier.notifyHandshakeStatusChange(4, -1);
                        case STATE_STORED_MESG:
                            to = us;
                            from = null;
                            isOldFormat = false;
                            break;
                        // While connected, a HIST message belongs to the pending history request:
                        // if its source is our id we sent it to the history contact, otherwise the
                        // history contact sent it to us. Without a pending request it is dropped.
                        case STATE_CONNECTED:
                            // If message returned with the history flag set.
                            if (isOldFormat) {
                                if (this.mHistoryContactId < 0) {
                                    Log.e(TAG, "onMesg(...): Private history message received with no outstanding request.");
                                    return;
                                }
                                ContactData other = this.mContactProvider.getContact(this.mHistoryContactId);
                                if (contact == us.getId()) {
                                    from = us;
                                    to = other;
                                } else {
                                    from = other;
                                    to = us;
                                }
                            } else {
                                to = us;
                            }
                            break;
                        default:
                            // Warning!
                            Log.e(TAG, "onMesg(...): Invalid state " + state);
                            return;
                    }
                }

                // Attempt a cache lookup on possible new contacts.
                if (from == null) {
                    // Groups and ordinary private messages leave the sender unresolved until here,
                    // where it is looked up by source id.
                    from = this.mContactProvider.getContact(contact);
                }
                if (from == null) {
                    // An unknown sender with a negative id cannot be recorded, so the message is
                    // dropped.
                    if (contact < 0) {
                        Log.e(TAG, "onMesg(...): Bad message source ID.");
                        return;
                    } else {
                        // Try to use name header information.
                        ContactData contactData = new ContactData(contact);
                        // An unknown sender is created from the NAME, privileges and rep headers
                        // and stored; putContact's returned instance is used from then on and
                        // listeners are told about it.
                        if (name != null) {
                            contactData.setNickName(name);
                            if (privileges != -1) {
                                contactData.setPriviliges(privileges);
                            }
                            if (rep != -1) {
                                contactData.setReputation(rep);
                            }
                            contactData = this.mContactProvider.putContact(contactData);
                            this.mDataNotifier.notifyContactDetailsReceived(contactData);
                        } else {
                            Log.e(TAG, "onMesg(...): Server assumes we know about this contact - we do not.");
                            // Without a NAME the sender is stored under a placeholder nickname
                            // built from its id, e.g. id 42 becomes "??? 42 ???".
                            contactData.setNickName("??? " + contact + " ???");
                            contactData = this.mContactProvider.putContact(contactData);
                            this.mDataNotifier.notifyContactDetailsReceived(contactData);
                        }
                        from = contactData;
                    }
                }
                // Reached when the group lookup or our own contact lookup failed; the message is
                // dropped.
                if (to == null || from == null) {
                    Log.e(TAG, "onMesg(...): One of the message contacts is unknown. Discarding the message.");
                    return;
                }

                // Extract the 'ADVERT-URL' header if present - if it exists, its an ADVERT message.
                String advertUrl = packet.getHeader("ADVERT-URL");
                // ADVERT-URL turns the message into an advert carrying the IMP-ID impression id
                // that sendAdvertImpression later reports back.
                if (advertUrl != null) {
                    String impressionId = packet.getHeader("IMP-ID");
                    message = MessageData.createAdvertMsg(messageId, from, to, advertUrl, body, isLast, isOldFormat, timeStamp, packet.getHeader("CONTENT-TYPE"),
                            packet.getHeaderLong("TOTAL-LENGTH"), correlationId, impressionId);
                } else {
                    message = MessageData.createInboundMsg(messageId, from, to, body, isLast, isOldFormat, timeStamp, packet.getHeader("CONTENT-TYPE"),
                            packet.getHeaderLong("TOTAL-LENGTH"), correlationId);
                }

                // We need to notify the message if it was from the stored message request.
                message.setIsFromMesStoredRequest(this.getState() == STATE_STORED_MESG);
            } else {
              // Continuation chunk: no contacts and no stored-request flag; the correlation id
              // ties it to the first chunk.
              message = MessageData.createInboundMsg(messageId, null, null, body, isLast, isOldFormat, timeStamp, packet.getHeader("CONTENT-TYPE"), packet.getHeaderLong("TOTAL-LENGTH"), correlationId);
            }

            // Multimedia filtering
            boolean noMedia = (this.mFlags & 0x20) != 0;
            // Bit 0x20 of mFlags, set through setLogonFlag, makes any image/ or audio/ message be
            // dropped here before it reaches the app.
            if (noMedia) {
                if (message.getMimeType().startsWith("image/") || message.getMimeType().startsWith("audio/")) {
                    Log.w(TAG, "onMesg(...): We sent the NO multimedia flag but we recieved one, ignore.");
                    return;
                }
            }

            // Post the received message to the interface.
            this.mDataNotifier.notifyMessageReceived(message);
        }
    }

    /**
     * Ends a MESG STORED or MESG HIST request; both interpreters call it only with a non-zero
     * status. In the stored-message state it completes logon; while connected it closes a history
     * request; in other states only the status check below runs.
     */
    protected void onMessageStored(int aStatusCode) {
        switch (this.getState()) {
            case STATE_STORED_MESG:
                // Ends the logon catch-up that started in onSubProfile: the session becomes
                // connected and logon success is reported.
                this.setState(STATE_CONNECTED);
                onLogonSuccessful(this.mLogonInfo.status);
                break;
            case STATE_CONNECTED:
                // Register end of history request.
                this.mHistoryContactId = -1;
                this.mDataNotifier.notifyEndOfMessageStored();
                break;
        }

        // Status codes other than 8 and 6 are logged, but the state change above has already
        // happened.
        if (aStatusCode != 8 && aStatusCode != 6) {
            Log.e(TAG, "onMessageStored - Invalid statusCode - " + aStatusCode);
        }
    }

    /**
     * The server signals new notifications; this only forwards the poke to listeners.
     */
    public void onNotificationPoke(Packet p) {
        // Received a message from the server saying there are new notifications.
        Log.d(TAG, "Server poke! Need to update notifications.");
        this.mDataNotifier.notifyNotificationPoke();
    }

    /**
     * No reply is sent to a server ping; receiving one while not connected is only logged.
     */
    @Override
    public void onPing(Packet p) {
        if (this.getState() != STATE_CONNECTED) {
            Log.w(TAG, "onP(): Called not connected.");
        }
    }

    /**
     * Decodes a RESP packet and passes id, WHAT, status, timestamp and error text to
     * mResponseInterpreter. Responses arriving while disconnected are dropped.
     */
    @Override
    public void onResponse(Packet packet) {
        if (this.getState() == STATE_DISCONNECTED) {
            Log.w(TAG, "onResponse(): Called while disconnected.");
            return;
        }

        int what = packet.getHeaderInt("WHAT");
        int type = packet.getHeaderInt("TYPE");
        long packetId = packet.parseHeaderID("MESG-ID");

        // TIMESTAMP is read here as a plain long, unlike getHeaderTimestamp elsewhere, and handed
        // to the interpreters as is.
        long timeStamp = packet.getHeaderLong("TIMESTAMP");

        int statusCode = -1;
        String message = null;

        // Grab status/message information if there is any.
        ByteBufferArray data = packet.getBody();
        // Without a body the status stays -1 and the message null.
        if (packet.getBody() != null) {
            // Status code
            if (type == 0) {
                // TYPE 0 carries the status as an 8-byte big-endian long narrowed to int, e.g.
                // bytes 00 00 00 00 00 00 00 08 give status 8; a short body throws and leaves -1.
                DataInputStream din = null;
                try {
                    ByteArrayInputStream bais = new ByteArrayInputStream(data.toByteArray());
                    din = new DataInputStream(bais);
                    statusCode = (int) din.readLong();
                } catch (Exception e) {
                    Log.e(TAG, "onResponse(...): Problem parsing status code.", e);
                    // Statuscode is already -1
                }
            } // Error message
            else if (type == 1) {
                // TYPE 1 carries an error text in the body.
                message = packet.getBody().toString();
            } // Unknown
            else {
                Log.e(TAG, "onResponse(...): Wrong type in response: " + type);
            }
        }

        // The interpreter registered for this message id decides what the WHAT and status mean for
        // its request.
        this.mResponseInterpreter.onResponse(packetId, what, statusCode, timeStamp, message);
    }

    /**
     * Discards the session: the packet sequence restarts, the subscriber id becomes -1 so the next
     * sign-in cannot resume, the encryption type and plain reconnection key are cleared, and
     * queued outgoing messages are dropped.
     */
    private void onSessionEnded() {
        this.mConnector.resetPacketSequence();
        this.mLogonInfo.subscriberId = -1;
        this.mSecurityManager.setEncryptionType(-1);
        this.mSecurityManager.setPlainReconnectionKey(null);
        // Not supporting retry sends for new packet sequence
        this.mResponseInterpreter.clearOutgoingMessages();
    }

    /**
     * SUB PROFILE completes authentication. During a fresh sign-in it carries the reconnection
     * key; its body holds the IV, the profile DataMap and, with encryption, the reconnection key.
     * In a sign-in state it then starts the stored-message catch-up or moves straight to
     * connected.
     */
    @Override
    public void onSubProfile(final Packet p) {
        Log.d(TAG, "onSubProfile() - current state:" + getState());

        // Only process a sub profile while not disconnected.
        int state = this.getState();
        if (state == STATE_DISCONNECTED) {
            Log.e(TAG, "Got SUB PROFILE while we were supposed to be disconnected.");
        } else {

            int rkBodyLength = 0;
            // The reconnection key is only captured on a fresh sign-in; on a resume the earlier
            // key is kept.
            if (state == STATE_SIGNING_IN) {

                // With encryption type 1 the RK header gives the length of the key in the body and
                // the security manager extracts it; otherwise the RK header value itself is stored
                // as the plain key.
                if (this.mSecurityManager.getEncryptionType() == 1) {
                    // The RK header gives the length of the reconnection key in the body.
                    String rk = p.getHeader("RK");
                    if (rk != null) {
                        rkBodyLength = Integer.parseInt(rk);
                    }
                    try {
                        this.mSecurityManager.subProfileCommandReceived(p.getBody(), rkBodyLength);
                    } catch (Exception ex) {
                        Log.e(TAG, "onSubProfile", ex);
                    }
                } else {
                    String rk = p.getHeader("RK");
                    if (rk != null) {
                        this.mSecurityManager.setPlainReconnectionKey(rk.getBytes());
                    }
                }
            }

            // Regardless of whether we are in sign in state we need to process this for logon and reconnect.
            int ivBodyLength = 0;
            // The IV length comes from the IV header; -1 or a throwing lookup leaves it at 0.
            try {
                ivBodyLength = p.getHeaderInt("IV");
                if (ivBodyLength == -1) {
                    ivBodyLength = 0;
                }
            } catch (Exception ex) {
                Log.e(TAG, "onSubProfile", ex);
            }
            // The DataMap follows the IV in the body.
            ByteBufferArray buffer = p.getBody();
            if (buffer != null) {
                // Payload length is the body size minus the IV and key lengths, e.g. a 100-byte
                // body with IV 16 and RK 20 gives 64, and the section is built from offset 16 with
                // 80 as its third argument.
                int lengthPayload = buffer.size() - (ivBodyLength + rkBodyLength);

                ByteBufferArray datamapSection = new ByteBufferArray(buffer.getOriginalBytes(), ivBodyLength, lengthPayload + ivBodyLength);

                if (datamapSection != null) {
                  DataMap dataMap = new DataMap(datamapSection);
                  // The DataMap parser is told whether this is part of a logon; a null result
                  // means no own-contact data was found.
                  ContactData incomingContactData = this.mDataMapHandler.parseSubProfile(dataMap, this.isInSignInState());
                    if (incomingContactData != null) {
                        // storeContact may return a different instance, so the extended profile
                        // from the parsed data is copied onto the stored one.
                        ContactExtendedProfile backedUpExtendedProfile = incomingContactData.getExtendedProfile();
                        incomingContactData = this.mContactProvider.storeContact(incomingContactData);
                        incomingContactData.setExtendedProfile(backedUpExtendedProfile);
                        // From here on doMessageStored and sendPing pass their subscriber checks.
                        this.mLogonInfo.subscriberId = incomingContactData.getId();
                        this.mDataNotifier.notifyPersonalContactDataReceived(incomingContactData);
                    }
                }
            }

            // The message store request should only fire after a logon.
            if (this.isInSignInState()) {
                // LAST-ONLINE decides the next step: with it the client fetches what arrived since
                // that time and onMessageStored finishes logon later; without it logon completes
                // here.
                long timeStamp = p.getHeaderTimestamp("LAST-ONLINE");

                if (timeStamp != -1L) {
                    // Start message catch up.
                    this.setState(STATE_STORED_MESG);
                    this.doMessageStored(0, timeStamp, -1L, false);
                } else {
                    // Only a resumed session resends the unacked packets; a fresh sign-in went
                    // through onSessionEnded, which cleared them.
                    if (this.getState() == STATE_RECONNECTING) {
                        // Resends unacked packets without waiting for any view to resend them.
                        this.resendPackets();
                    }
                    this.setState(STATE_CONNECTED);
                    this.onLogonSuccessful(this.mLogonInfo.status);
                }
            }
        }
    }

    /**
     * Reply to sendSubProfileQuery: the SUB-ID inside the DataMap (or -1) identifies the contact,
     * and the rest is parsed into a fresh container sent to the contact listeners.
     */
    @Override
    public void onSubProfileQuery(final Packet packet) {
      DataMap dataMap = new DataMap(packet.getBody());
        long id = dataMap.getValueLong("SUB-ID", -1);

        ContactData contactData = this.createContactContainer(id);
        this.mDataMapHandler.parseContactUpdate(contactData, dataMap);
        this.mDataNotifier.notifyContactDetailsReceived(contactData);
    }

    // CALLBACKS
    @Override
    public void onURL(final Packet p) {
        // Reply to a URL request; if the state is disconnected, the request used tempConnect and
        // the transport is closed again now that the answer is here.
        if (this.getState() == STATE_DISCONNECTED) {
            this.tempDisconnect();
        }

        long packetID = p.getHeaderLong("MESG-ID");
        // WHAT 20 with status 0 resolves the request's interpreter without an error, so its
        // null-data path does not fire, and then the body reaches the waiting listener.
        this.mResponseInterpreter.onResponse(packetID, 20, 0, -1, null);
        this.mDataNotifier.notifyCustomResponse(packetID, p.getBody());
    }

    /**
     * Reply to GET IMAGE: the interpreter is resolved with status 0 so it does not fire null data,
     * and the body reaches the listener waiting in sendImageRequest.
     */
    public void onImage(final Packet p) {
    	
        long packetID = p.getMesgId();
        this.mResponseInterpreter.onResponse(packetID, -1, 0, -1, null);
        this.mDataNotifier.notifyCustomResponse(packetID, p.getBody());        
    }
    
    /**
     * CALLBACK packets are offered to the registered interpreters in registration order; the first
     * that returns true ends the search, and an unhandled packet is only logged.
     */
    @Override
	public void onCallback(Packet p) {
		Log.d(TAG, "onCallback...");
		if (this.getState() == STATE_DISCONNECTED) {
            this.tempDisconnect();
        }
		    	
		boolean handled = false;
		// Enumeration over the Vector; null entries are skipped.
		Enumeration<ICallbackInterpreter> interpreters = mCallbackInterpreters.elements();
		while (interpreters.hasMoreElements()) {
			ICallbackInterpreter interpreter = (ICallbackInterpreter) interpreters.nextElement();
			if (interpreter != null) {
				if (interpreter.handleCallbackPacket(p)) {
					handled = true;
					break;
				}
			}
		}
		if(!handled) {
			Log.w(TAG, "CALLBACK packet isn't handled");
		}
	}

    /**
     * COMMANDRESP packets are routed by mDataNotifier to the command listeners registered by
     * message id in the achievements requests.
     */
    public void onCommandResp(final Packet p) {
        this.mDataNotifier.notifyCommandResponseReceived(p);
    }

    /**
     * Sends again every packet the server has not acknowledged, used when a session resumes.
     */
    protected void resendPackets() {
        Vector<ResponseInterpreter.UnackedPacket> unackedPackets = this.mResponseInterpreter.getUnackedPackets();
        if (unackedPackets != null) {
            // Holding the Vector's monitor while iterating keeps other synchronized Vector
            // operations from changing it mid-loop.
            synchronized (unackedPackets) {
                for (int i = 0; i < unackedPackets.size(); i++) {
                    ResponseInterpreter.UnackedPacket p = unackedPackets.elementAt(i);
                    this.mConnector.send(p.getPacket());
                }
            }
        }
    }

    /**
     * Unlike most requests this works in any state except disconnected. The prepared contact
     * (state 0, personal) reaches listeners only if the server answers with status 0.
     */
    @Override
    public void sendAcceptContactInvitation(long contactId) {
        Log.d(TAG, "sendAcceptContactInvitation:" + contactId);
        if (this.getState() == STATE_DISCONNECTED) {
            Log.w(TAG, "failed to sendAcceptContactInvitation() - disconnected");
        } else {
            ContactData contactData = this.createContactContainer(contactId);
            contactData.setState(0);
            contactData.setPersonalContact(true);

            Packet packet = this.mPacketFactory.getNewPacketInstance(true);
            packet.setCommand("CONTACT ADD RESP");
            packet.setHeader("SOURCE-ID", contactId);
            // ACCEPTED 1 marks an acceptance; sendDeclineContactInvitation sends the same command
            // without it.
            packet.setHeader("ACCEPTED", 1L);

            this.registerInterpreterContactUpdate(packet.getMesgId(), packet, contactData);
            this.mConnector.send(packet);
        }
    }

    /**
     * Works only while connected and otherwise does nothing. A contact id other than -1 takes
     * precedence over the username; with neither nothing is sent.
     */
    private void sendAddContact(long aContactId, String aUsername, String aInvitationMessage) {
        if (this.getState() == STATE_CONNECTED) {
            Packet packet = this.mPacketFactory.getNewPacketInstance(true);

            // A null or empty invitation is replaced by a default text, so the body is never
            // empty.
            if (aInvitationMessage != null && aInvitationMessage.length() > 0) {
                packet.setBody(aInvitationMessage.getBytes());
            } else {
                String invitationMessage = "This user wants to add you as a contact.";
                packet.setBody(invitationMessage.getBytes());
            }

            if (aContactId != -1) {
                Log.d(TAG, "sendAddContact(...): " + aContactId + " - '" + aInvitationMessage + "'");
                packet.setCommand("CONTACT ADD");
                packet.setHeader("TARGET-ID", aContactId);
            } else if (aUsername != null) {
                Log.d(TAG, "sendAddContact(...): " + aUsername + " - '" + aInvitationMessage + "'");
                packet.setCommand("CONTACT ADD");
                packet.setHeader("NAME", aUsername);
            } else {
                Log.e(TAG, "sendAddContact(...): Insufficient information to add contact.");
                return;
            }

            // A non-zero status is raised as an app error; success raises nothing, since the
            // contact update comes from the server separately.
            this.mResponseInterpreter.registerCustomInterpreter(packet.getMesgId(), packet, new ResponseInterpreter.ICustomInterpreter() {

                @Override
                public boolean onResponse(long aId, int aWhat, int aStatus, long aTimestamp, String aErrorMessage) {
                    if (aStatus != 0) {
                        ErrorMessageController.fireError(NorverexError.newServerResponse(aWhat, aStatus));
                    }

                    return true;
                }
            });

            this.mConnector.send(packet);
        }
    }

    @Override
    public void sendAddPersonalContact(long aContactId, String aInvitationMessage) {
        this.sendAddContact(aContactId, null, aInvitationMessage);
    }

    @Override
    public void sendAddPersonalContact(String aUsername, String aInvitationMessage) {
        this.sendAddContact(-1, aUsername, aInvitationMessage);
    }

    /**
     * Reports that an advert was shown, using the IMP-ID captured in onMesg; a null id is only
     * logged.
     */
    @Override
    public void sendAdvertImpression(String advertImpressionId) {
        if (advertImpressionId == null) {
            Log.w(TAG, "Advert impression null!!!");
        } else {
            Log.d(TAG, "Sending advert impression: " + advertImpressionId);
            Packet p = this.mPacketFactory.getNewPacketInstance(true);
            p.setCommand("AD_ACTION");
            p.setHeader("IMP-ID", advertImpressionId);
            // Sent with an explicit empty body.
            p.setBody(new byte[0]);
            this.mConnector.send(p);
        }
    }

    /**
     * Sends am AVATAR request and waits for the response. The response may come on another thread.
     * 
     * @param contactableId The subID we would like the avatar for.
     * @param isGroup Indicates if this avatar is a group avatar or not
     * @param size The size of the avatar to fetch
     * @return The avatar data for this subID. The avatar may be null.
     */
    @Override
    public byte[] sendAvatarRequest(long contactableId, boolean isGroup, int size) {
        // Blocks until one of three wake-ups on this lock: the avatar data through the custom
        // response listener, a non-zero RESP status through the interpreter, or the 30-second
        // timer. The listener's data, possibly null, is returned.
        final Object lock = new Object();

        // Create packet.
        Packet packet = this.mPacketFactory.getNewPacketInstance(true);
        packet.setCommand("AVATAR");
        packet.setHeader("ID", contactableId);
        packet.setHeader("SIZE", size);
        if (isGroup) {
            packet.setHeader("GROUP", "T");
        }

        // The message id is read back from the packet header as an int and used as the key for
        // both the listener and the interpreter.
        int packetId = packet.getHeaderInt("MESG-ID");

        // Register listener.
        final CustomResponseListener listener = new CustomResponseListener(lock);
        this.mDataNotifier.addCustomResponseListener(packetId, listener);
        // Register routine for error.
        this.mResponseInterpreter.registerCustomInterpreter(packetId, packet, new ResponseInterpreter.ICustomInterpreter() {

            @Override
            public boolean onResponse(long aId, int aWhat, int aStatus, long aTimestamp, String aErrorMessage) {
                // A denial wakes the waiting thread at once instead of letting it sit until the
                // timer fires.
                if (aStatus != 0) {
                    Log.w(TAG, "CustomInterpreter: Server denied this AVATAR request: " + aStatus);
                    synchronized (lock) {
                        lock.notify();
                    }
                }
                return true;

            }
        });

        // Create timer to simulate a timeout.
        Timer forceTimeout = new Timer();
        forceTimeout.schedule(new TimerTask() {

            @Override
            public void run() {
                synchronized (lock) {
                    lock.notify();
                    Log.w(TAG, "sendAvatarRequest(...): Internal timeout. Notified.");
                }
            }
        }, 30000L);

        // Send.
        synchronized (lock) {
            // Sending while holding the lock means any notify from a response thread has to wait
            // until wait() releases it, so a fast reply cannot be missed.
            this.mConnector.send(packet);

            try {
                // Wait specially for our lock to avoid clashes with other timers.
                lock.wait();
                // The timer is cancelled after any wake-up, including the one it caused itself.
                forceTimeout.cancel();
            } catch (InterruptedException e) {
                Log.e(TAG, "Main: Interrupted while waiting for avatar.", e);
            }
        }

        byte[] data = listener.getData();
        // A zero-length avatar is returned as null, so callers see the same value for no avatar, a
        // denial and a timeout.
        if (data != null && data.length == 0) {
            Log.d(TAG, "Avatar length 0 - setting to null.");
            data = null;
        }

        return data;
    }

    /**
     * Returns false without sending unless connected; true only means the IGNORE was sent, while
     * the blocked contact reaches listeners only on a status 0 reply.
     */
    @Override
    public boolean sendBlockContact(long contactId) {
        boolean submissionSuccess = true;
        if (this.getState() != STATE_CONNECTED) {
            submissionSuccess = false;
        } else {
          
            ContactData contact = this.createContactContainer(contactId);
            contact.setBlocked(true);
            Packet packet = this.mPacketFactory.getNewPacketInstance(true);
            packet.setCommand("IGNORE");
            packet.setHeader("TARGET-ID", contactId);
            packet.setHeader("PRIVATE", "T");

            this.registerInterpreterContactUpdate(packet.getMesgId(), packet, contact);
            this.mConnector.send(packet);
        }
        return submissionSuccess;
    }

    @Override
    public void sendCreditBalanceQuery() {
        // Sent only when the account controller reports credit support; the answer arrives in
        // onCreditBalance.
        if (MyAccountController.getInstance().isCreditSupported()) {
            Log.d(TAG, "Sending credit balance query.");

            // Create and send the balance query packet.
            Packet p = this.mPacketFactory.getNewPacketInstance(true);
            p.setCommand("BALANCE QUERY");
            this.mConnector.send(p);
        }
    }

    /**
     * Shared by the accept, decline, block and unblock requests: the prepared contact is sent to
     * listeners only on status 0, and the interpreter reports an answer for any status.
     */
    private void registerInterpreterContactUpdate(long aPacketId, Packet aPacket, final ContactData aContact) {
        this.mResponseInterpreter.registerCustomInterpreter(aPacketId, aPacket, new ResponseInterpreter.ICustomInterpreter() {

            @Override
            public boolean onResponse(long aId, int aWhat, int aStatus, long aTimestamp, String aErrorMessage) {

                if (aStatus == 0) {
                    JSwitchConnection.this.mDataNotifier.notifyContactDetailsReceived(aContact);
                }

                return true;
            }
        });
    }

    /**
     * Connected only, unlike the accept; the prepared contact has state 4 and is not personal.
     */
    @Override
    public void sendDeclineContactInvitation(long contactId) {
        if (this.getState() == STATE_CONNECTED) {
            ContactData contactData = this.createContactContainer(contactId);
            contactData.setState(4);
            contactData.setPersonalContact(false);

            Packet packet = this.mPacketFactory.getNewPacketInstance(true);
            packet.setCommand("CONTACT ADD RESP");
            // Without an ACCEPTED header the CONTACT ADD RESP is a decline.
            packet.setHeader("SOURCE-ID", contactId);

            this.registerInterpreterContactUpdate(packet.getMesgId(), packet, contactData);
            this.mConnector.send(packet);
        }
    }

    /**
     * Removes a personal contact while connected; success is reported through the group contact
     * left event with a null group, and a non-zero status leaves the interpreter unanswered.
     */
    @Override
    public void sendDeletePersonalContact(final long contactId) {
        if (this.getState() == STATE_CONNECTED) {
            final Packet packet = this.mPacketFactory.getNewPacketInstance(true);
            packet.setCommand("CONTACT UPDATE");
            packet.setHeader("CONTACT-ID", contactId);
            packet.setHeader("REMOVE", "1");

            // Reported through the group contact left notification with no group.
            this.mResponseInterpreter.registerCustomInterpreter(packet.getMesgId(), packet, new ResponseInterpreter.ICustomInterpreter() {
                @Override
                public boolean onResponse(long aId, int aWhat, int aStatus, long aTimestamp, String aErrorMessage) {
                    boolean success = false;
                    if (aStatus == 0) {
                       JSwitchConnection.this.mDataNotifier.notifyGroupContactLeft(null, contactId);
                        success = true;
                    }
                    return success;
                }
            });

            this.mConnector.send(packet);
        }
    }

    /**
     * Builds a user_data.ext DataMap holding only the fields that are set and sends it as SUB
     * PROFILE UPDATE without registering a response interpreter.
     */
    @Override
    public void sendExtendedProfileUpdate(final ContactExtendedProfile toSend) {
        // Begin by creating a DataMap to hold the extended profile data we want to send.
        final DataMap mapDataToSend = new DataMap();
        final DataMap profileData = new DataMap();

        int lang = toSend.getSpokenLanguage();
        // Language 0 or below is left out.
        if (lang > 0) {
            profileData.add("lang", String.valueOf(lang));
        }

        // optout is written in both cases, as "1" or "0".
        boolean optout = toSend.hasOptedOutOfSearch();
        if (optout) {
            profileData.add("optout", "1");
        } else {
        	profileData.add("optout", "0");
        }

        String[] urls = toSend.getUrls();
        if (urls != null) {
            // Lists are sent as a nested DataMap keyed by index, e.g. urls {"a", "b"} become {"0":
            // "a", "1": "b"} under "urls".
            DataMap dataMapUrls = new DataMap();
            // Build the datamap with ids counting up from zero.
            for (int i = 0; i < urls.length; i++) {
                dataMapUrls.add(String.valueOf(i), urls[i]);
            }
            // Include the urls sub datamap in the main ext data datamap (profileData).
            profileData.add("urls", dataMapUrls);
        }

        String[] tags = toSend.getTags();
        if (tags != null) {
            DataMap dataMapTags = new DataMap();
            // Build the datamap with ids counting up from zero.
            for (int i = 0; i < tags.length; i++) {
                dataMapTags.add(String.valueOf(i), tags[i]);
            }
            // Include the tags sub datamap in the main ext data datamap (profileData).
            profileData.add("tags", dataMapTags);
        }
        
        // Home location is nested as home -> loc.
        final Location homeLocation = toSend.getHomeLocation();
        if (homeLocation != null) {
            DataMap dataMapLocationHome = new DataMap();
            DataMap dataMapLocationLoc = new DataMap();

            // The place name is included only together with a country.
            if (homeLocation.getName() != null && homeLocation.getCountry() != null) {
                dataMapLocationLoc.add("name", homeLocation.getName());
            }
            if (homeLocation.getCountry() != null) {
                dataMapLocationLoc.add("country", homeLocation.getCountry());
            }
            // Longitude, latitude and accuracy are sent as strings only when the location has
            // coordinates.
            if (homeLocation.hasGeographicCoordinates()) {
                dataMapLocationLoc.add("lon", String.valueOf(homeLocation.getLon()));
                dataMapLocationLoc.add("lat", String.valueOf(homeLocation.getLat()));
                dataMapLocationLoc.add("accuracy", String.valueOf(homeLocation.getAccuracy()));
            }
            
            // An empty loc map leaves out the home entry altogether.
            if (dataMapLocationLoc.isEmpty() == false) {            
	            dataMapLocationHome.add("loc", dataMapLocationLoc);
	            profileData.add("home", dataMapLocationHome);
            }
        }

        if (toSend.getFirstName() != null) {
            profileData.add("name1", toSend.getFirstName());
        }

        if (toSend.getMiddleName() != null) {
            profileData.add("name2", toSend.getMiddleName());
        }

        if (toSend.getSurname() != null) {
            profileData.add("name3", toSend.getSurname());
        }

        String about = toSend.getAbout();
        if (about != null) {
            profileData.add("about", about);
        }

        // 0 means unset for sex, relationship status and after; dob parts use -2 as unset.
        int sex = toSend.getSex();
        int relStatus = toSend.getRelationshipStatus();
        int after = toSend.getAfter();

        int dobD = toSend.getDobDay();
        int dobM = toSend.getDobMonth();
        int dobY = toSend.getDobYear();
        int dobFlags = toSend.getDateOfBirthFlag();

        if (sex != 0) {
            profileData.add("sex", String.valueOf(sex));
        }

        if (relStatus != 0) {
            profileData.add("relstatus", String.valueOf(relStatus));
        }

        if (after != 0) {
            profileData.add("after", String.valueOf(after));
        }

        // The date of birth is sent only when all three parts are set, e.g. day 5, month 11, year
        // -2 sends none of them.
        if (dobD != -2 && dobM != -2 && dobY != -2) {
            profileData.add("dob_d", String.valueOf(dobD));
            profileData.add("dob_m", String.valueOf(dobM));
            profileData.add("dob_y", String.valueOf(dobY));
        }

        if (dobFlags != 0) {
            profileData.add("dob_flags", String.valueOf(dobFlags));
        }

        if (!profileData.isEmpty()) {
            // Include the new extended profile data map in the datamap we want to send, 
            mapDataToSend.add("user_data.ext", profileData);

            // Create a packet with command SUB PROFILE UPDATE with the extended profile data datamap in
            // the body and send to the server.
            Packet update = this.mPacketFactory.getNewPacketInstance(true);
            // Fire-and-forget: no response interpreter is registered, so a server rejection is not
            // reported.
            update.setCommand("SUB PROFILE UPDATE");
            update.setBody(mapDataToSend.toByteData());

            this.mConnector.send(update);
            Log.d(TAG, "Sent updated extended profile data to the server.");
        } else {
            Log.w(TAG, "Updated extended profile data not sent to the server. (Was empty.)");
        }

    }

    /**
     * Blocking request for the global achievements data newer than versionNumber. Returns the
     * COMMANDRESP packet when its CODE is 0 or 7, and null for any other code, a timeout or an
     * exception.
     */
    public Packet sendGlobalAchievementsRequest(int versionNumber) {
    	Packet result = null;
    	// VERSION is the fixed version 1 of the action; LAST-DATA-VERSION carries the caller's
    	// data version.
    	int actionVersion = 1;

        // Ensure no other requests happen at the same time.
        synchronized (this.mAchievementsLock) {

            // Construct the packet.
            Packet packet = this.mPacketFactory.getNewPacketInstance(true);
            packet.setCommand("COMMAND");
            packet.setHeader("ACTION", "get_achievements");
            packet.setHeader("VERSION", actionVersion);
            packet.setHeader("CONTENT-TYPE", "application/json");
            packet.setHeader("LAST-DATA-VERSION", versionNumber);

            // Construct the listener.
            final Object internalLock = new Object();
            // The COMMANDRESP for this message id is captured by the listener registered with
            // mDataNotifier, which also holds the lock the thread waits on.
            final Packet REQUEST_PACKET = packet;
            final CommandResponseListener listener = new CommandResponseListener(internalLock);
            
            long msgId = packet.getMesgId();
            this.mDataNotifier.addCommandResponseListener(msgId, listener);
            
            // Send.
            // Create timer to simulate a timeout.
            Timer forceTimeout = new Timer();
            // Wakes the waiting thread after CLIENT_TIMEOUT if no response arrives; the listener
            // then holds no packet and null is returned.
            forceTimeout.schedule(new TimerTask() {

                @Override
                public void run() {
                    synchronized (listener.getLock()) {
                        listener.getLock().notify();
                        Log.w(TAG, "sendGlobalAchievementsRequest: internal timeout.");
                    }
                }
            }, CLIENT_TIMEOUT);            
            
            this.mConnector.send(REQUEST_PACKET);
            
            try {
                // Wait specially for our lock to avoid clashes with other timers.
                synchronized (listener.getLock()) {
                    // Woken by the response or by the timer; the listener is deregistered either
                    // way, so a late response finds no listener.
                    listener.getLock().wait();

                    // Stop timeout
                    forceTimeout.cancel();
                    
                    this.mDataNotifier.removeCommandResponseListener(msgId);
                    
                    result = listener.getPacket();
                    // A CODE of 7 is returned like 0, so callers have to check it themselves to
                    // tell fresh data from an up-to-date answer.
                    if( result != null) {
                    	int code = result.getHeaderInt("CODE");
                    	// 0 is OK, 7 is up to date.
                    	if ((code == 0) || (code == 7)) {
                            Log.v(TAG, "sendGlobalAchievementsRequest(): COMMANDRESP OK (packet " + msgId + "): " + code);
                        } else {
                            Log.e(TAG, "sendGlobalAchievementsRequest(): COMMANDRESP !OK (packet " + msgId + "): " + code);
                            result = null;
                        }                		
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "sendGlobalAchievementsRequest()", e);
            }
        }
        return result;
    }

    /**
     * Same blocking flow as the global request, but the result goes to listeners through
     * notifyUserAchievementsUpdateReceived instead of being returned.
     */
    public void sendUserAchievementsRequest(long userId, int versionNumber) {
        int actionVersion = 1;

        // Ensure no other requests happen at the same time.
        synchronized (this.mAchievementsLock) {

            // Construct the packet.
            Packet packet = this.mPacketFactory.getNewPacketInstance(true);
            packet.setCommand("COMMAND");
            packet.setHeader("ACTION", "get_sub_achievements");
            packet.setHeader("VERSION", actionVersion);
            packet.setHeader("CONTENT-TYPE", "application/json");
            packet.setHeader("LAST-DATA-VERSION", versionNumber);

            // Body needed to specify user id for which we want achievements
            String bodyString = "{\"id\":" + userId + "}";
            // The body names the user as JSON, e.g. userId 123 gives {"id":123}, 10 bytes, which
            // becomes CONTENT-LENGTH.
            byte[] bodyBytes = bodyString.getBytes();
            packet.setHeader("CONTENT-LENGTH", bodyBytes.length);
            packet.setBody(bodyBytes);

            // Construct the listener.
            final Object internalLock = new Object();
            final Packet REQUEST_PACKET = packet;
            final CommandResponseListener listener = new CommandResponseListener(internalLock);

            long msgId = packet.getMesgId();
            this.mDataNotifier.addCommandResponseListener(msgId, listener);

            // Send.
            // Create timer to simulate a timeout.
            Timer forceTimeout = new Timer();
            forceTimeout.schedule(new TimerTask() {

                @Override
                public void run() {
                    synchronized (listener.getLock()) {
                        listener.getLock().notify();
                        Log.w(TAG, "sendGlobalAchievementsRequest: internal timeout.");
                    }
                }
            }, CLIENT_TIMEOUT);

            this.mConnector.send(REQUEST_PACKET);

            try {
                // Wait specially for our lock to avoid clashes with other timers.
                synchronized (listener.getLock()) {
                    listener.getLock().wait();

                    // Stop timeout
                    forceTimeout.cancel();

                    this.mDataNotifier.removeCommandResponseListener(msgId);

                    Packet result = listener.getPacket();
                    if (result != null) {
                        int code = result.getHeaderInt("CODE");
                        // 0 is OK, 7 is up to date.
                        if ((code == 0) || (code == 7)) {
                            Log.v(TAG, "sendUserAchievementsRequest(): COMMANDRESP OK (packet " + msgId + "): " + code);
                            // CODE 7 delivers nothing; CODE 0 delivers the body as JSON along with
                            // the DATA-VERSION header.
                            if (code == 7) {
                                Log.d(TAG, "sendUserAchievementsRequest(): User achievements up to date (" + code + ")");
    
                            } else {
                                int recievingVersion = result.getHeaderInt("DATA-VERSION");
                                Log.d(TAG, "sendUserAchievementsRequest(): New user achievements version: " + recievingVersion);
                                ByteBufferArray content = result.getBody();
                                String json = null;
                                if(content != null) {
                                    // The body's original bytes are decoded as UTF-8, falling back
                                    // to the platform charset; no body means no notification, only
                                    // an error log.
                                    byte[] bytes = content.getOriginalBytes();
    
                                    if (bytes != null) {
                                        try {
                                            json = new String(bytes, "UTF-8");
                                        } catch (UnsupportedEncodingException e) {
                                            // Use default encoding.
                                            json = new String(bytes);
                                        }
                                    }
                                }
                                if(json != null) {
                                    this.mDataNotifier.notifyUserAchievementsUpdateReceived(userId, recievingVersion, json);
                                } else {
                                    Log.e(TAG, "sendUserAchievementsRequest(): retrieved json content is null");
                                }
                            }

                        } else {
                            Log.e(TAG, "sendUserAchievementsRequest(): COMMANDRESP !OK (packet " + msgId + "): " + code);
                        }                		
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "sendUserAchievementsRequest()", e);
            }
        }
    }

    /**
     * Connected only. A blank description becomes "Chat group". Status 13 with WHAT 1 is reported
     * as joining not allowed; any other non-zero status as a failed subscribe.
     */
    @Override
    public void sendGroupCreate(final String groupName, String groupDescription) {
        if (this.getState() == STATE_CONNECTED) {
            Packet packet = this.mPacketFactory.getNewPacketInstance(true);
            packet.setCommand("GROUP CREATE");
            if (groupDescription != null && groupDescription.length() > 0) {
                packet.setHeader("DESC", groupDescription);
            } else {
                packet.setHeader("DESC", "Chat group");
            }
            packet.setHeader("NAME", groupName);

            this.mResponseInterpreter.registerCustomInterpreter(packet.getMesgId(), packet, new ResponseInterpreter.ICustomInterpreter() {

                @Override
                public boolean onResponse(long aId, int aWhat, int aStatus, long aTimestamp, String aErrorMessage) {
                    if (aStatus != 0) {
                        if (aStatus == 13 && aWhat == 1) {
                            JSwitchConnection.this.mGroupController.fireJoinGroupNotAllowed(groupName);
                        } else {
                            JSwitchConnection.this.mGroupController.fireGroupSubscribeFailed(groupName, aWhat, aStatus);
                        }
                    }

                    return true;
                }
            });

            this.mConnector.send(packet);
        }
    }

    /**
     * Joins without a password.
     */
    @Override
    public void sendGroupJoinRequest(String groupName) {
        this.sendGroupJoinRequest(groupName, null);
    }

    /**
     * Connected only; a password goes in the body, and failures are reported the same way as for
     * group creation.
     */
    @Override
    public void sendGroupJoinRequest(final String groupName, String groupPassword) {
        if (this.getState() == STATE_CONNECTED) {
            Packet packet = this.mPacketFactory.getNewPacketInstance(true);
            packet.setCommand("GROUP SUBSCRIBE");
            packet.setHeader("NAME", groupName);
            if (groupPassword != null) {
                packet.setBody(groupPassword.getBytes());
            }

            this.mResponseInterpreter.registerCustomInterpreter(packet.getMesgId(), packet, new ResponseInterpreter.ICustomInterpreter() {

                @Override
                public boolean onResponse(long aId, int aWhat, int aStatus, long aTimestamp, String aErrorMessage) {
                    if (aStatus != 0) {
                        if (aStatus == 13 && aWhat == 1) {
                            JSwitchConnection.this.mGroupController.fireJoinGroupNotAllowed(groupName);
                        } else {
                            JSwitchConnection.this.mGroupController.fireGroupSubscribeFailed(groupName, aWhat, aStatus);
                        }
                    }
                    return true;
                }
            });

            this.mConnector.send(packet);
        }
    }

    /**
     * Only responses with WHAT 4 are considered: status 0 reports the group as left and answers
     * the interpreter; anything else leaves it unanswered.
     */
    @Override
    public void sendGroupLeft(final long groupId) {
        if (this.getState() == STATE_CONNECTED) {
            Packet packet = this.mPacketFactory.getNewPacketInstance(true);
            packet.setCommand("GROUP UNSUB");
            packet.setHeader("GROUP-ID", groupId);

            this.mResponseInterpreter.registerCustomInterpreter(packet.getMesgId(), packet, new ResponseInterpreter.ICustomInterpreter() {

                @Override
                public boolean onResponse(long aId, int aWhat, int aStatus, long aTimestamp, String aErrorMessage) {
                    if (aWhat == 4) {
                        if (aStatus == 0) {
                            JSwitchConnection.this.mDataNotifier.notifyGroupLeft(groupId);
                            return true;
                        }
                        Log.w(TAG, "Group leave RESP !OK, code: " + aStatus);
                    }
                    return false;
                }
            });

            this.mConnector.send(packet);
        }
    }

    /**
     * Fire-and-forget admin action; the ACTION header is the status's server value, and the result
     * arrives later as a GROUP ADMIN packet in onGroupAdmin.
     */
    @Override
    public void sendGroupMemberAdminAction(long contactId, long groupId, GroupAdminConstants.GroupAdminStatus actionType) {
        if (this.getState() == STATE_CONNECTED) {
            Packet packet = this.mPacketFactory.getNewPacketInstance(true);
            packet.setCommand("GROUP ADMIN");
            packet.setHeader("GROUP-ID", groupId);
            packet.setHeader("TARGET-ID", contactId);
            packet.setHeader("ACTION", actionType.getServerValue());

            this.mConnector.send(packet);
        }
    }

    /**
     * Group history goes through the shared history request with FROM-GROUP.
     */
    @Override
    public void sendGroupMessageHistoryRequest(long aGroupId, int aNumberOfMessages, long aLastMessageTimestamp) {
        this.sendHistoryRequest(aGroupId, true, aNumberOfMessages, aLastMessageTimestamp);
    }

    /**
     * Connected only. The count is sent negated, e.g. 20 messages gives COUNT -20; the local
     * timestamp is converted to server time before formatting.
     */
    private void sendHistoryRequest(long aContactableId, boolean aIsGroup, int aNumberOfMessages, long aTimestamp) {
        if (this.getState() == STATE_CONNECTED) {
            Packet messageHistoryRequest = this.mPacketFactory.getNewPacketInstance(true);
            messageHistoryRequest.setCommand("MESG HIST");
            messageHistoryRequest.setHeader("COUNT", (-1L) * aNumberOfMessages);
            messageHistoryRequest.setHeader("SOURCE-ID", aContactableId);

            // Set the from group or from private header if necessary.
            if (aIsGroup) {
                messageHistoryRequest.setHeader("FROM-GROUP", TimeUtil.toTimestampFormat(TimeUtil.calculateServerTime(aTimestamp)));
            } else {
                messageHistoryRequest.setHeader("FROM-PRIVATE", TimeUtil.toTimestampFormat(TimeUtil.calculateServerTime(aTimestamp)));
            }

            // Used to attribute private history messages to this contact.
            this.mHistoryContactId = aContactableId;

            // The history request ends through onMessageStored on a non-zero status, which while
            // connected resets mHistoryContactId and reports the end to listeners.
            this.mResponseInterpreter.registerCustomInterpreter(messageHistoryRequest.getMesgId(), messageHistoryRequest, new ResponseInterpreter.ICustomInterpreter() {

                @Override
                public boolean onResponse(long aMessageId, int aWhatId, int aStatusCode, long aServerTime, String aErrorMessage) {
                    boolean allExpected = false;
                    if(aStatusCode != 0){
                        JSwitchConnection.this.onMessageStored(aStatusCode);
                        allExpected = true;    
                    }
                    return allExpected;
                }
            });

            this.mConnector.send(messageHistoryRequest);
        }
    }

    /**
     * Sends the URL, basic-encoded, as a blocking URL request. When disconnected the connector is
     * connected just for it; if no answer arrived the transport is closed here.
     */
    @Override
    public void sendHttpProxyRequest(String aURL, byte[] aBody, CustomResponseListener aListener) {
        String hashURL = StringUtil.basicUrlEncode(aURL);

        // A connection is needed to send the request.
        boolean tempConnected = false;
        if (this.getState() == STATE_DISCONNECTED) {
            this.tempConnect();
            tempConnected = true;
        }

        this.sendBlockFofUrlProvIf("URL", hashURL.getBytes(), aListener);
        // onURL already closes it on an answer; an error or no answer leaves it to this.
        if (tempConnected && this.getState() == STATE_DISCONNECTED && aListener.getData() == null) {
            this.tempDisconnect();
        }
    }

    /**
     * Sends an image request to the server.
     * 
     * @param imageUrl The URL to the image.
     * @param isThumbnail Indicates if this is a thumbnail or not
     * @return The image or null
     */
    public byte[] sendImageRequest(final String imageUrl, boolean isThumbnail) {
        // Blocking image fetch, serialized by mImageLock. Returns the image bytes, or null on a
        // non-zero RESP status, a timeout or an exception.
        byte[] result = null;
        synchronized (this.mImageLock) {
            Packet packet = this.mPacketFactory.getNewPacketInstance(true);
            packet.setCommand("GET IMAGE");

            // Set the request for thumbnail image if required.
            if (isThumbnail) {
                packet.setHeader("thumb", "T");
            }

            // body is the url
            packet.setBody(imageUrl.getBytes());

            // Construct the listener.
            final Object internalLock = new Object();
            // Subclasses the listener only to log the outcome; super.dataReceived keeps the base
            // handling.
            final CustomResponseListener listener = new CustomResponseListener(internalLock) {
                @Override
                public void dataReceived(byte[] aData) {
                    if (aData != null) {
                        Log.d(TAG, "Got image for " + imageUrl + ", " + aData.length + " bytes.");
                    } else {
                        Log.d(TAG, "Server gave no image for " + imageUrl);
                    }
                    super.dataReceived(aData);
                }
            };

            long msgId = packet.getMesgId();
            this.mDataNotifier.addCustomResponseListener(msgId, listener);

            // Pass to the regular response interpreter to take care of errors.
            this.mResponseInterpreter.registerCustomInterpreter(msgId, packet, new ResponseInterpreter.ICustomInterpreter() {

                @Override
                public boolean onResponse(long aId, int aWhat, int aStatusCode, long aTimestamp, String aError) {
                    // Fire data because it is null.
                    if (aStatusCode != 0) {
                        // A non-zero status pushes null data through the listener so the waiting
                        // thread wakes with a null result.
                        listener.dataReceived(null);
                    }
                    return true;
                }
            });

            // Create timer to simulate a timeout.
            Timer forceTimeout = new Timer();
            forceTimeout.schedule(new TimerTask() {

                @Override
                public void run() {
                    synchronized (listener.getLock()) {
                        listener.getLock().notify();
                        Log.w(TAG, "sendImageRequest: internal timeout.");
                    }
                }
            }, CLIENT_TIMEOUT);

            try {
                // Wait specially for our lock to avoid clashes with other timers.
                synchronized (listener.getLock()) {
                    // Send.
                    this.mConnector.send(packet);
                    // send is called while holding the listener's lock and before wait, so a reply
                    // cannot notify before the thread is waiting.
                    listener.getLock().wait();
                    result = listener.getData();
                    forceTimeout.cancel();
                }
            } catch (Exception e) {
                Log.e(TAG, "sendImageRequest()", e);
            }
        }
        return result;
    }

    @Override
    public void sendInviteContactsToGroup(long groupId, long[] contactsIds, String invitationMessage)
            throws NullPointerException {
        // Throws only while connected; in any other state the call silently does nothing.
        if (this.getState() == STATE_CONNECTED) {
            // Not supported.
            throw new RuntimeException("Inviting Contacts to Groups is not supported.");
        }
    }

    /**
     * Sent while connected or during the stored-message catch-up. The location is cached first,
     * then cell, GPS and WiFi data are packed into one DataMap and sent as PLS SUBMIT.
     */
    @Override
    public void sendLocationInfo(CellInfo[] aCellInfo, GPSInfo aGPSInfo, WiFiInfo aWiFiInfo) {
        if (this.getState() == STATE_CONNECTED || this.getState() == STATE_STORED_MESG) {

            // Cache it maybe need to send again
            this.mCachedLocation.cachedCellInfo = aCellInfo;
            this.mCachedLocation.cachedGPSInfo = aGPSInfo;
            this.mCachedLocation.cachedWiFiInfo = aWiFiInfo;

            // Data is sent as a datamap.
            DataMap datamapToSend = new DataMap();
            // Every map starts with "v" = "1", which is why the send check below compares the size
            // against 1.
            datamapToSend.add("v", "1");

            int cellBeaconsSoFar = 0;

            if (aCellInfo != null && aCellInfo.length > 0) {
                // Cell beacons are keyed by their array index, so a null entry still uses up its
                // index and leaves a gap, e.g. entries {a, null, b} give Beacon0 and Beacon2.
                for (; cellBeaconsSoFar < aCellInfo.length; cellBeaconsSoFar++) {
                    CellInfo c = aCellInfo[cellBeaconsSoFar];
                    if (c != null) {
                        // Cell id format is c MCC-MNC-LAC-cell, e.g. 234, 10, 55, 9 gives
                        // "c234-10-55-9".
                        String id = "c" + c.getMobileCountryCode() + "-" + c.getMobileNetworkCode() + "-" + c.getLocationAreaCode() + "-"
                                + c.getCellTowerId();

                        DataMap beaconDataMap = new DataMap();
                        beaconDataMap.add("id", id);
                        beaconDataMap.add("sig", String.valueOf(c.getSignalStrength()));
                        beaconDataMap.add("type", "Cell");

                        // Add this datamap to the main datamap.
                        datamapToSend.add("Beacon" + cellBeaconsSoFar, beaconDataMap);
                    }
                }
            }

            // The GPS fix goes under the single key Loc0.
            if (aGPSInfo != null) {
                DataMap gpsDataMap = new DataMap();
                gpsDataMap.add("lat", String.valueOf(aGPSInfo.getLatitude()));
                gpsDataMap.add("lng", String.valueOf(aGPSInfo.getLongitude()));
                gpsDataMap.add("acc", String.valueOf(aGPSInfo.getAccuracy()));
                gpsDataMap.add("type", "GPS");
                // Add this datamap to the main datamap.
                datamapToSend.add("Loc" + 0, gpsDataMap);
            }

            if (aWiFiInfo != null) {
                Vector<AccessPoint> accessPoints = aWiFiInfo.getAccessPoints();
                // WiFi numbering continues after the cell array length, e.g. 3 cells and 2 access
                // points give WiFi keys Beacon3 and Beacon4.
                for (int accessPointsInAWiFiInfo = cellBeaconsSoFar; accessPointsInAWiFiInfo < accessPoints.size() + cellBeaconsSoFar; accessPointsInAWiFiInfo++) {
                    AccessPoint ap = accessPoints.elementAt(accessPointsInAWiFiInfo - cellBeaconsSoFar);
                    DataMap wifiDataMap = new DataMap();
                    // MAC addresses are uppercased and prefixed with "w".
                    wifiDataMap.add("id", "w" + ap.getMacAddress().toUpperCase());
                    wifiDataMap.add("sig", String.valueOf(ap.getSignalStrength()));
                    wifiDataMap.add("type", "WiFi");

                    // Add this datamap to the main datamap.
                    datamapToSend.add("Beacon" + accessPointsInAWiFiInfo, wifiDataMap);
                }
            }

            // Only send if something beyond the 'v' key was added.
            if (datamapToSend.size() > 1) {
                // Create the packet.
                Packet plsSubmitPacket = this.mPacketFactory.getNewPacketInstance(true);
                plsSubmitPacket.setCommand("PLS SUBMIT");
                // Put the completed body in the packet then send to the server.
                plsSubmitPacket.setBody(datamapToSend.toByteData());
                this.mConnector.send(plsSubmitPacket);
            }
        }
    }

    /**
     * Splits the message into chunks of at most 512 bytes, each with its own response interpreter.
     * While disconnected the message is reported failed without sending anything.
     */
    @Override
    public void sendMessage(final MessageData message) {
        if (getState() == STATE_DISCONNECTED) {
            // Notify that the message failed to send.
            this.mDataNotifier.notifyMessageSendFailed(message);
        } else {
            Contactable to = message.getTargetContact();
            byte[] messageBytes = message.getMessageBytes();

            // Messages are split into bodies of at most 512 bytes.
            int requiredPackets = messageBytes.length / 512;
            // Example: 1300 bytes need 2 full chunks plus 1 partial, so 3 packets; a 0-byte
            // message needs none, so nothing is sent and nothing is reported.
            if (messageBytes.length % 512 > 0) {
                requiredPackets++;
            }

            // Id of the first packet, used to correlate the rest.
            long packetMessageIdToCorrelate = -1;

            // The loop stops early once an interpreter on another thread has marked the message as
            // failed, so the remaining chunks are not sent.
            for (int currentPacket = 1; currentPacket <= requiredPackets && !message.hasFailedToSend(); currentPacket++) {
                boolean isLast = currentPacket == requiredPackets;
                Packet packet = this.mPacketFactory.getNewPacketInstance(true);

                // The first packet's message id becomes the CORRELATION-ID of every later chunk.
                if (packetMessageIdToCorrelate == -1) {
                    packetMessageIdToCorrelate = packet.getMesgId();
                }

                long toId = message.getTargetId();
                packet.setCommand("MESG");
                packet.setHeader("TARGET-ID", toId);
                packet.setHeader("CONTENT-TYPE", message.getMimeType());

                if (isLast) {
                    packet.setHeader("LAST", "T");
                }
                // Only the first chunk carries TOTAL-LENGTH; later ones carry the correlation id
                // instead.
                if (currentPacket > 1) {
                    packet.setHeader("CORRELATION-ID", packetMessageIdToCorrelate);
                } else {
                    packet.setHeader("TOTAL-LENGTH", messageBytes.length);
                }

                // The target's isGroup decides whether MESG-TARGET is "1" or "0".
                packet.setHeader("MESG-TARGET", to.isGroup() ? "1" : "0");

                // Example for 1300 bytes: offsets 0, 512 and 1024 with lengths 512, 512 and 276,
                // the last being min(1300, 1536) - 1024.
                int currentOffset = (currentPacket - 1) * 512;
                int currentLength = Math.min(messageBytes.length, currentOffset + 512) - currentOffset;

                packet.setBody(messageBytes, currentOffset, currentLength);

                // Copied into finals so each interpreter reports its own chunk number out of the
                // total.
                final int responsePacketNumber = currentPacket;
                final int responsePacketNumberTotal = requiredPackets;

                mResponseInterpreter.registerCustomInterpreter(packet.getMesgId(), packet, new ResponseInterpreter.ICustomInterpreter() {

                    @Override
                    public boolean onResponse(long aId, int aWhat, int aStatus, long aTimestamp, String aErrorMessage) {
                        final boolean allExpected;

                        // Statuses 0 and 4 both count as a chunk delivered; a server timestamp
                        // other than -1 is stored on the message.
                        if (aStatus == 0 || aStatus == 4) {
                            if (aTimestamp != -1) {
                                message.setResponseTimestamp(aTimestamp);
                            }
                            JSwitchConnection.this.mDataNotifier.notifyMessagePacketSent(message, responsePacketNumber, responsePacketNumberTotal);
                            allExpected = true;
                        } else {
                            // Failure is reported only when setFailedToSend returns true; every
                            // status answers the interpreter.
                            if (message.setFailedToSend()) {
                                JSwitchConnection.this.mDataNotifier.notifyMessageSendFailed(message);
                                ErrorMessageController.fireError(NorverexError.newServerResponse(aWhat, aStatus));
                            }
                            allExpected = true;
                        }
                        return allExpected;
                    }
                });

                this.mConnector.send(packet);
            }
        }
    }

    /**
     * Connected only. Clears the location on the server but keeps the local cache, sends the new
     * access list as user_acl.loc, then resends the cached location so it reappears under the new
     * rules.
     */
    @Override
    public void sendMyLocationAccessControl(boolean accessToContacts, boolean accessToGroups, boolean accessToAnyone) {
        if (this.getState() == STATE_CONNECTED) {
            // Clear the location on the server, keeping the local cache.
            this.sendMyLocationServiceDisabled(false);

            // Calculate the ACL according to the parameters.
            int setVal = 0;
            // Bits 2, 4 and 8 select contacts, groups and anyone, e.g. contacts and anyone give
            // 2|8 = 10, sent as "a" = "10".
            if (accessToContacts) {
                setVal |= 2;
            }
            if (accessToGroups) {
                setVal |= 4;
            }
            if (accessToAnyone) {
                setVal |= 8;
            }

            DataMap aclDataMap = new DataMap();
            aclDataMap.add("a", String.valueOf(setVal));
            // "b" and "t" are fixed values written with every ACL update.
            aclDataMap.add("b", "1");
            aclDataMap.add("t", "0");

            // Wrap the ACL datamap under the `user_acl.loc` name.
            DataMap nameDataMap = new DataMap();
            nameDataMap.add("user_acl.loc", aclDataMap);

            // Create the packet, put the acl data in and send.
            Packet aclPacket = this.mPacketFactory.getNewPacketInstance(true);
            aclPacket.setCommand("SUB PROFILE UPDATE");
            aclPacket.setBody(nameDataMap.toByteData());
            this.mConnector.send(aclPacket);

            // Resend the cached location, if there is any.
            if (this.mCachedLocation.cachedCellInfo != null || this.mCachedLocation.cachedGPSInfo != null) {
                // Automatic cell or GPS data is preferred; the manual location is resent only when
                // neither is cached.
                this.sendLocationInfo(this.mCachedLocation.cachedCellInfo, this.mCachedLocation.cachedGPSInfo, this.mCachedLocation.cachedWiFiInfo);
            } else if (this.mCachedLocation.cachedCountry != null || this.mCachedLocation.cachedArea != null) {
                // Uses the string form, which re-caches the same country and area.
                this.sendMyLocationManual(this.mCachedLocation.cachedCountry, this.mCachedLocation.cachedArea);
            }
        }
    }

    /**
     * Takes the IsoCountry's isoCode and passes it on.
     */
    @Override
    public void sendMyLocationManual(IsoCountry country, String area) {
        this.sendMyLocationManual(country.isoCode, area);
    }

    /**
     * Connected only; caches country and area, then sends them as PLS LOC with "manual" set to
     * "1".
     */
    private void sendMyLocationManual(String country, String area) {
        if (this.getState() == STATE_CONNECTED) {
            // Cache it maybe need to send again
            this.mCachedLocation.cachedCountry = country;
            this.mCachedLocation.cachedArea = area;

            DataMap manualMap = new DataMap();
            manualMap.add("country", country);
            manualMap.add("name", area);
            manualMap.add("manual", "1");

            Packet manualLocationPacket = this.mPacketFactory.getNewPacketInstance(true);
            manualLocationPacket.setCommand("PLS LOC");
            manualLocationPacket.setBody(manualMap.toByteData());

            this.mConnector.send(manualLocationPacket);
        }
    }

    @Override
    public void sendMyLocationServiceDisabled() {
        this.sendMyLocationServiceDisabled(true);
    }

    /**
     * Connected only; an empty user_data.loc value switches location sharing off on the server,
     * and the cache is cleared only when asked.
     */
    private void sendMyLocationServiceDisabled(boolean aCleanLocationCache) {
        if (this.getState() == STATE_CONNECTED) {
            // The location sync off message is just user datamap with a 'user_data.loc' key
            // and no data.
            DataMap blankLocationMap = new DataMap();
            blankLocationMap.add("user_data.loc", "");
            if (aCleanLocationCache) {
                this.clearCachedLocationData();
            }

            Packet locationDissabled = this.mPacketFactory.getNewPacketInstance(true);
            locationDissabled.setCommand("SUB PROFILE UPDATE");
            locationDissabled.setBody(blankLocationMap.toByteData());

            this.mConnector.send(locationDissabled);
        }
    }

    /**
     * Connected only. Fields left null are not sent; the status text goes out trimmed, and a
     * status text that is empty after trimming sends UNSET 2 instead.
     */
    @Override
    public void sendMyPresence(String statusText, OnlineConstants.OnlineStatus status, String aNickname) {
        if (this.getState() == STATE_CONNECTED) {
            Packet packet = this.mPacketFactory.getNewPacketInstance(true);
            packet.setCommand("CONTACT DETAIL");

            if (aNickname != null) {
                String nickname = aNickname.trim();
                if (nickname.length() > 0) {
                    // The trimmed nickname is only used to reject blank input; the untrimmed value
                    // is what goes out.
                    packet.setHeader("NICKNAME", aNickname);
                }
            }
            if (statusText != null) {
                String statusSanity = statusText.trim();
                if (statusSanity.length() > 0) {
                    packet.setHeader("STATUS", statusText.trim());
                } else {
                    packet.setHeader("UNSET", 2L);
                }
            }
            if (status != null) {
                packet.setHeader("ONLINE-STATUS", status.getServerValue());
                // The new status is remembered so a later redirect or reconnect uses it.
                this.mLogonInfo.status = status;
            }

            this.mConnector.send(packet);
        }
    }

    @Override
    public void sendMyPresenceNickname(String aNickname) {
        this.sendMyPresence(null, null, aNickname);
    }

    /**
     * Going offline while connected signs out for an hour instead of sending presence; in the
     * other non-disconnected states sendMyPresence is called, but it sends only while connected,
     * so during sign-in nothing goes out.
     */
    @Override
    public void sendMyPresenceOnlineStatus(OnlineConstants.OnlineStatus status) {
        if (this.getState() == STATE_CONNECTED && status == OnlineConstants.STATUS_OFFLINE) {
            // Going offline signs out while staying connected for an hour.
            this.sendSignOut(3600);
        } else if (this.getState() != STATE_DISCONNECTED) {
            this.sendMyPresence(null, status, null);
        }
    }

    @Override
    public void sendMyPresenceStatusMessage(String aStatusMessage) {
        this.sendMyPresence(aStatusMessage, null, null);
    }

    /**
     * @param aNumberOfMessages Number of messages; sent negated as the count.
     */
    @Override
    public void sendPersonalMessageHistoryRequest(long aContactId, int aNumberOfMessages, long aLastMessageTimestamp) {
        // Private history goes through the shared history request with FROM-PRIVATE and sets the
        // contact used to attribute HIST messages.
        this.sendHistoryRequest(aContactId, false, aNumberOfMessages, aLastMessageTimestamp);
    }

    /**
     * Requires a subscriber id. The ping carries the interval, an optional collate interval
     * (omitted when negative) and the current packet sequence, and goes out through sendFirst.
     */
    public void sendPing(int pingIntervalSeconds, int collateIntervalSeconds) {
        if (this.mLogonInfo.subscriberId != -1) {
            Packet ping = this.mPacketFactory.getNewPacketInstance(false);
            ping.setCommand("P");
            ping.setHeader("I", pingIntervalSeconds);
            if (collateIntervalSeconds >= 0) {
                ping.setHeader("Collate-Interval", collateIntervalSeconds);
            }
            ping.setHeader("PS", this.mConnector.getPacketSequence());
            this.mConnector.sendFirst(ping);
            Log.d(TAG, "PING - i:" + pingIntervalSeconds + ", collate-interval:" + collateIntervalSeconds);
        } else {
            Log.w(TAG, "Tried to send ping but no subscriber ID is set!");
        }
    }

    @Override
    public void sendProvisioningInterfaceRequest(String url, String parameters, String[][] entityHeaders, byte[] body, CustomResponseListener aListener) {
        // Provisioning queries are URL-style queries with the target under the "action" key.
        this.sendServerQuery("PROVIF QUERY", "action", url, parameters, entityHeaders, body, aListener);
    }

    /**
     * Sends a reconnection AUTH answering the server's challenge.
     * 
     * @param body The received challenge
     * @return True if the packet was sent.
     */
    private boolean sendReconnectionAuth(ByteBufferArray body) {
        // Derives the answer to the server's challenge from the stored reconnection key; returns
        // false and sends nothing when the security manager produces none.
        boolean toReturn = false;

        byte[] result = this.mSecurityManager.getReconnectionKey(body);
        if (result != null) {
            // This needs to be returned in the AUTH.
            int packetSequence = this.mConnector.getPacketSequence();
            Log.d(TAG, "Resuming session at packet sequence " + packetSequence);

            Packet messageResponse = this.mPacketFactory.getNewPacketInstance(false);
            messageResponse.setCommand("AUTH");
            // The current sequence, already stepped back by one in onAuth, tells the server where
            // the resumed session continues.
            messageResponse.setHeader("PS", packetSequence);
            messageResponse.setBody(result);
            this.mConnector.send(messageResponse);
            toReturn = true;
        }
        return toReturn;
    }

    /**
     * Responds encrypted to an auth command supplied to the incoming parameter.
     * 
     * @param auth The auth command with encryption parameters such as iv.
     * @param aPassword The password as a byte array.
     */
    private void sendSALSAEncryptedAuth(ByteBufferArray auth, byte[] aPassword, OnlineConstants.OnlineStatus aDesiredStatus) {
        // Switches the security manager to encryption type 1 first, so the later SUB PROFILE takes
        // the encrypted reconnection-key path; any exception is only logged and no AUTH is sent.
        try {
            this.mSecurityManager.setEncryptionType(1);

            byte[] replyBody;
            // Repeats the computation until the security manager returns a reply body.
            do {
                replyBody = this.mSecurityManager.authCommandReceived(auth, aPassword);
                Log.d(TAG, "reply body generated");
            } while (replyBody == null);

            Packet encryptedResponse = this.mPacketFactory.getNewPacketInstance(false); // Not encrypted
            encryptedResponse.setCommand("AUTH");
            // Enable encryption
            encryptedResponse.setHeader("ENCRYPTION-TYPE", 1L);
            // The desired status goes into the AUTH, defaulting to online when none was given.
            encryptedResponse.setHeader("ONLINE-STATUS", (aDesiredStatus != null ? aDesiredStatus : OnlineConstants.STATUS_ONLINE).getServerValue());

            encryptedResponse.setBody(replyBody);

            this.mConnector.send(encryptedResponse);
        } catch (Exception ex) {
            Log.e(TAG, "sendEncryptedAuth", ex);
        }
    }

    /**
     * Starts a logon. Requires the disconnected state and a non-empty name and password; otherwise
     * it only logs. It connects, picks reconnecting or signing in, caches the logon parameters and
     * sends the LOGON.
     */
    @Override
    public void sendSignInRequest(String name, String password, OnlineConstants.OnlineStatus initialStatus, String paxUserId, boolean aEnableSpamFilter, String zoneId) {
        if (this.getState() != STATE_DISCONNECTED) {
            Log.w(TAG, "Attempt to sign in but our state is not '1' (Disconnected). State is: " + this.getState());
        } else if (name == null || name.length() == 0 || password == null || password.length() == 0) {
            Log.w(TAG, "Attempt to sign in but supplied user parameters are length 0 or null.");
        } else {
            this.mDataNotifier.notifyHandshakeStatusChange(0, 1);
            this.mConnector.connect();
            // A resume is tried only when a subscriber id survived the previous session and the
            // same username signs in again.
            if (this.mLogonInfo.subscriberId != -1 && name.equals(this.mLogonInfo.username)) {
                /*
                 * If a reconnection is required, a new auth command needs to be listened to. The final
                 * state transition occurs when a sub profile command is received. When a sub profile command
                 * is received the client knows its session has been resumed.
                 */

                this.setState(STATE_RECONNECTING);
            } else {
                // New sign in.
                this.setState(STATE_SIGNING_IN);
                // A fresh sign-in restarts the packet sequence.
                this.mConnector.resetPacketSequence();
            }

            // Cache the logon parameters because we may need to reconnect.
            this.mLogonInfo.username = name;
            // Cached before buildLoginPacket runs, which is why the LOGON built below is not null.
            this.mLogonInfo.password = password;
            this.mLogonInfo.status = initialStatus;
            this.mLogonInfo.paxUserId = paxUserId;
            mLogonInfo.zoneId = zoneId;
            this.mIsSpamFilterEnabled = aEnableSpamFilter;

            // Uses the reconnecting state set above, so a resume includes SUB-ID.
            Packet loginPacket = this.buildLoginPacket(paxUserId);
            this.mConnector.send(loginPacket);
        }
    }

    /**
     * When not connected, the session is ended and the connection closed with reason 1. When
     * connected, a BYE is sent first; a keep-alive above 0 asks the server to keep the session,
     * and otherwise the session is ended locally too.
     */
    @Override
    public void sendSignOut(int aKeepAliveTime) {
        // If not connected, clear session and connection data.
        if (getState() != STATE_CONNECTED) {
          this.onSessionEnded();
          
            // Inform the underlying datalayer that the connection is closing.
            this.closeConnection(1);
        } else {
            this.clearCachedLocationData();
            // Notify that sign out process is starting.
            this.mDataNotifier.notifyHandshakeStatusChange(7, 0);

            // Create the sign out packet.
            Packet signOutPacket = this.mPacketFactory.getNewPacketInstance(false);
            // The packet itself asks the connector to close the link once it has been sent.
            signOutPacket.setCloseConnectionAfterSend(true);
            signOutPacket.setCommand("BYE");
            // PS reports the current packet sequence to the server.
            signOutPacket.setHeader("PS", this.mConnector.getPacketSequence());
            if (aKeepAliveTime > 0) {
                Log.d(TAG, "STAY_CONNECTED:" + aKeepAliveTime);
                signOutPacket.setHeader("STAY-CONNECTED", aKeepAliveTime);
            } else {
                // Only sign outs without a keep-alive end the session; with one, the subscriber id
                // survives, so a later sign-in with the same name is a resume.
                this.onSessionEnded();
            }
            this.mConnector.sendFirst(signOutPacket);

            // Reason 1 raises the sign-out notification and resets the redirect count.
            this.closeConnection(1);
            this.mDataNotifier.notifyHandshakeStatusChange(5, 0);
        }
    }

    /**
     * Throws for every call; signing up is not offered through this connection.
     */
    @Override
    public void sendSignUpRequest(String emailAddress, String nickName, String status, String desiredPassword) {
        throw new RuntimeException("We have been told not to use sign up. The server guys don't like some of the implications.");
    }

    /**
     * Sends a command STAT packet to the server.
     * 
     * @param statName
     * @param statValue
     * @param count
     */
    @Override
    public void sendStat(String statName, String statValue, int count) {
        // Connected only; EXTRA-INFO is added only for a non-empty value.
        if (this.getState() == STATE_CONNECTED) {
            Packet statPacket = this.mPacketFactory.getNewPacketInstance(true);
            statPacket.setCommand("STAT");
            statPacket.setHeader("STAT", statName);
            if (statValue != null && statValue.length() > 0) {
                statPacket.setHeader("EXTRA-INFO", statValue);
            }
            statPacket.setHeader("COUNT", count);

            this.mConnector.send(statPacket);
        }
    }

    /**
     * Connected only; the reply arrives in onSubProfileQuery.
     */
    @Override
    public void sendSubProfileQuery(long aSubId) {
        Log.d(TAG, "sendSubProfileQuery:" + aSubId);
        if (this.getState() == STATE_CONNECTED) {
            DataMap map = new DataMap();

            map.add("SUB-ID", String.valueOf(aSubId));

            Packet packet = this.mPacketFactory.getNewPacketInstance(true);
            packet.setCommand("SUB PROFILE QUERY");
            packet.setBody(map.toByteData());

            this.mConnector.send(packet);
        }
    }

    /**
     * Same IGNORE as blocking, plus REMOVE "T"; returns true only when the packet was sent while
     * connected.
     */
    @Override
    public boolean sendUnblockContact(long aContactId) {
        boolean submissionSuccess = false;
        if (this.getState() == STATE_CONNECTED) {
            ContactData contact = this.createContactContainer(aContactId);
            contact.setBlocked(false);
            Packet packet = this.mPacketFactory.getNewPacketInstance(true);
            packet.setCommand("IGNORE");
            packet.setHeader("TARGET-ID", aContactId);
            packet.setHeader("PRIVATE", "T");
            packet.setHeader("REMOVE", "T");

            this.registerInterpreterContactUpdate(packet.getMesgId(), packet, contact);
            this.mConnector.send(packet);
            submissionSuccess = true;
        }
        return submissionSuccess;
    }

    /**
     * URL queries carry the target under the "url" key.
     */
    @Override
    public void sendUrlQuery(String urlCode, String parameters, String[][] entityHeaders, byte[] body, CustomResponseListener aListener) {
        this.sendServerQuery("URL QUERY", "url", urlCode, parameters, entityHeaders, body, aListener);
    }

    /**
     * Builds the query as a DataMap: the target under urlCodeHeader, plus optional parameters,
     * headers and body, then sends it blocking through sendBlockFofUrlProvIf.
     */
    public void sendServerQuery(String command, String urlCodeHeader, String urlCode, String parameters, String[][] entityHeaders, byte[] body, CustomResponseListener aListener) {
        boolean parametersSet = parameters != null;
        final boolean headersSet = entityHeaders != null;
        boolean bodySet = body != null;

        Log.d(TAG, "Sending server query (" + command + ") for '" + urlCode + "' with params '" + parameters + "'. Headers=" + headersSet + ". Body=" + bodySet);

        DataMap data = new DataMap();
        // The body of the query packet is a DataMap holding the action/url, and optionally
        // `parameters`, `headers` (another DataMap) and `body`.
        data.add(urlCodeHeader, urlCode);
        if (parametersSet) {
            data.add("parameters", parameters);
        }

        // Header creation
        if (headersSet) {
            // An empty headers array is only logged; rows that are not key/value pairs are
            // skipped, e.g. {{"Accept", "x"}, {"bad"}} sends only Accept.
            if (entityHeaders.length >= 1) {
                DataMap headerMap = new DataMap();
                for (int hI = 0; hI < entityHeaders.length; hI++) {
                    if (entityHeaders[hI].length != 2) {
                        Log.e(TAG, "sendUrlQuery: Header " + hI + " doesn't have a length of two, we need key/value pairs.");
                    } else {
                        // Put it in the headers' datamap.
                        headerMap.add(entityHeaders[hI][0], entityHeaders[hI][1]);

                    }
                }
                // Don't send an empty headers map.
                if (!headerMap.isEmpty()) {
                    // If every row was skipped, no headers entry is sent.
                    data.add("headers", headerMap);
                }

            } else {
                Log.e(TAG, "sendUrlQuery: Sepcified header array is < 1 !!! Pass null if you want no headers.");
            }
        }

        if (bodySet) {
            // The raw body is wrapped in a ByteBufferArray before being added to the map.
            data.add("body", new ByteBufferArray(body));
        }

        this.sendBlockFofUrlProvIf(command, data.toByteData(), aListener);
    }

    /**
     * Send a url/provisioning interface query to the server and block until answered or timed out.
     * 
     * @param data The bytes to send in the packet.
     * @param aListener
     */
    private void sendBlockFofUrlProvIf(final String command, byte[] data, final CustomResponseListener aListener) {
        // Blocks the caller, serialized by mUrlLock, until the reply, a non-zero status or
        // CLIENT_TIMEOUT wakes it; the result stays in aListener for the caller to read.
        synchronized (this.mUrlLock) {
            Packet packet = this.mPacketFactory.getNewPacketInstance(true);
            packet.setCommand(command);
            packet.setBody(data);

            int packetId = packet.getHeaderInt("MESG-ID");

            this.mDataNotifier.addCustomResponseListener(packetId, aListener);
            // Resp code
            this.mResponseInterpreter.registerCustomInterpreter(packetId, packet, new ResponseInterpreter.ICustomInterpreter() {

                @Override
                public boolean onResponse(long aId, int aWhat, int aStatusCode, long aTimestamp, String aError) {
                    // A non-zero status pushes null data through the listener, which wakes the
                    // waiting thread.
                    if (aStatusCode != 0) {
                        // Fire data because it is null.
                        aListener.dataReceived(null);
                    }
                    return true;
                }
            });

            // Block current thread.

            // Create timer to simulate a timeout.
            Timer forceTimeout = new Timer();
            forceTimeout.schedule(new TimerTask() {

                @Override
                public void run() {
                    synchronized (aListener.getLock()) {
                        aListener.getLock().notify();
                        Log.w(TAG, "sendBlockFofUrlProvIf(" + command + ") internal timeout. Notified.");
                    }
                }
            }, CLIENT_TIMEOUT);

            try {
                // Wait specially for our lock to avoid clashes with other timers.
                synchronized (aListener.getLock()) {
                    // Sent while holding the listener's lock so the response cannot notify before
                    // the wait starts.
                    this.mConnector.send(packet);
                    aListener.getLock().wait();
                    forceTimeout.cancel();
                }
            } catch (Exception e) {
                Log.e(TAG, "sendBlockFofUrlProvIf()", e);
            }
        }
    }

    /**
     * Closes with reason 4, so listeners see a sign out and a final (5, 100) handshake status,
     * then raises the -100 error.
     */
    @Override
    public void onServerConnectionTimedOut() {
        Log.w(TAG, "onServerConnectionTimedOut");
        this.closeConnection(4);
        this.mDataNotifier.notifyHandshakeStatusChange(5, 100);
        ErrorMessageController.fireError(NorverexError.newError(-100));
    }

    /**
     * The application setters fill the LOGON headers and take effect at the next buildLoginPacket.
     */
    public void setAppIdentifier(String aID) {
        this.mApplicationData.appIdentifier = aID;
    }

    public void setFirmwareIdentifier(String firmwareVersion) {
        this.mApplicationData.firmwareVersion = firmwareVersion;
    }

    
    public String getAppIdentifier() {
        return this.mApplicationData.appIdentifier;
    }
    
    public void setAppType(String aType) {
        this.mApplicationData.appType = aType;
    }
    
    /**
     * The dependency setters are expected before sign in, since the methods above use these fields
     * without null checks.
     */
    public void setConnector(NorverexConnector connector) {
        this.mConnector = connector;
    }

    public void setContactProvider(ContactCollection contactProvider) {
        this.mContactProvider = contactProvider;
    }

    public void setControllers(GroupControllerBase aGC) {
        this.mGroupController = aGC;
    }
    
    /**
     * Switches the developer connection capability flag on or off.
     * 
     * @param aMode
     */
    public void setDeveloperConnectionMode(boolean aMode) {
        // Sets capability bit 0x100 in the next LOGON.
        this.mIsDeveloperConnectionEnabled = aMode;
    }

    public void setGroupProvider(GroupProvider groupProvider) {
        this.mGroupProvider = groupProvider;
    }

    /**
     * Set capability flag sent at logon.
     * 
     * @param flag
     */
    public void setLogonFlag(int flag) {
        // Bits accumulate; this method only adds them. Bit 0x20 also makes onMesg drop image and
        // audio messages.
        this.mFlags |= flag;
    }

    public void setOperator(String aOperator) {
        this.mApplicationData.operator = aOperator;
    }

    public void setPacketFactory(PacketFactory packetFactory) {
        this.mPacketFactory = packetFactory;
    }

    public void setRedirectEnabled(boolean isRedirectEnabled) {
        this.mIsRedirectEnabled = isRedirectEnabled;
    }

    public void setSecurityManager(com.norverex.core.security.SecurityManager aSM) {
        this.mSecurityManager = aSM;
    }

    /**
     * Every state change is logged with its numeric value.
     */
    private void setState(int aState) {
        Log.d(TAG, "Set state: " + aState);
        this.mState = aState;
    }

    /**
     * Accepts only the listed device families, case-insensitively; anything else becomes
     * "generic", and a null argument throws a NullPointerException.
     */
    public void setVersionData(String versionData) {
        String[] validVersionData = new String[] { "generic", "blackberry", "htc", "lg", "lgtouch", "motorola", "nokia40", "nokia60", "nokiaqwerty", "sagem-huawei", "samsung",
                "sonyericsson", "sonyericssontouch" };
        String lowerVersionData = versionData.toLowerCase();
        if (ArrayUtil.inArray(lowerVersionData, validVersionData)) {
            this.mApplicationData.versionData = lowerVersionData;
        } else {
            this.mApplicationData.versionData = "generic";
        }
    }

    /**
     * Connects only the transport for a one-off request without touching the session state.
     */
    private void tempConnect() {
        this.mConnector.connect();
    }

    /**
     * Closes the transport with reason 1 directly, without the state change, sign-out notification
     * or redirect reset that closeConnection performs.
     */
    private void tempDisconnect() {
        try {
            this.mConnector.close(1);
        } catch (Exception e) {
            // We do not care
            Log.w(TAG, "Exception during d/c, we generally don't care.");
        }
    }

    public void setUniqueClientId(String serial) {
        this.mApplicationData.uniqueClientId = serial;
    }

    /**
     * Sends the given image data as an 'ICON' message, as required by the protocol.
     * 
     * @param imageAsJpeg Our avatar image data
     */
    @Override
    public void sendUpdateAvatar(byte[] imageAsJpeg) {
        // The avatar is sent as ICON chunks without extra headers.
        this.splitAndSendMessage("ICON", null, imageAsJpeg);
    }

    /**
     * Sends the given image data as an 'ICON' message for a group, as required by the protocol.
     * 
     * @param imageAsJpeg The group avatar image data
     */
    public void sendUpdateGroupAvatar(byte[] imageAsJpeg, long groupId) {
        // Send the group ID as well in the headers
        int[] dimensions = { 1, 2 };
        // Builds a 1-by-2 array holding one GROUP-ID key/value row, the id written as a decimal
        // string.
        String[][] headers = (String[][]) Array.newInstance(String.class, dimensions);
        headers[0][0] = "GROUP-ID";
        headers[0][1] = "" + groupId;
        this.splitAndSendMessage("ICON", headers, imageAsJpeg);
    }

    /**
     * Splits a large message up into packets suitable for sending to the server.
     * 
     * @param command The command to use for all packets.
     * @param bytes The bytes to split up.
     */
    private void splitAndSendMessage(String command, String[][] headersAdditional, byte[] bytes) {
        // Bodies are at most 512 bytes each.
        int requiredPackets = bytes.length / 512;
        // Example: 1000 bytes need 1 full chunk plus 1 partial, so 2 packets with bodies of 512
        // and 488 bytes.
        if (bytes.length % 512 > 0) {
            requiredPackets++;
        }

        // Every extra header row is checked before any packet is sent, so a bad row sends nothing
        // at all.
        if (headersAdditional != null) {
            for (int j = 0; j < headersAdditional.length; j++) {
                if (headersAdditional[j].length != 2) {
                    Log.e(TAG, "splitAndSendMessage(...): Headers supplied are not in groups of 2.");
                    return;
                }
            }
        }

        long packetId = -1;
        for (int currentPacket = 1; currentPacket <= requiredPackets; currentPacket++) {
            boolean isLast = currentPacket == requiredPackets;
            Packet p = this.mPacketFactory.getNewPacketInstance(true);

            // Set values
            p.setCommand(command);
            // The first packet's message id becomes the CORRELATION-ID of the later chunks.
            if (packetId == -1) {
                packetId = p.getMesgId();
            }

            // If its not the first packet
            if (currentPacket > 1) {
                p.setHeader("CORRELATION-ID", packetId);
            } // Set the size header in the first packet only.
            else if (requiredPackets != 1) {
                // Unlike sendMessage, TOTAL-LENGTH is left out when the data fits in a single
                // packet.
                p.setHeader("TOTAL-LENGTH", bytes.length);
            }

            // Set any additional headers that are supplied
            if (headersAdditional != null) {
                // The extra headers are repeated on every chunk, e.g. GROUP-ID goes on all of
                // them.
                for (int j = 0; j < headersAdditional.length; j++) {
                    if (headersAdditional[j].length == 2) {
                        p.setHeader(headersAdditional[j][0], headersAdditional[j][1]);
                    }
                }
            }

            // The LAST header marks the last packet.
            if (isLast) {
                p.setHeader("LAST", "T");
            }

            int currentOffset = (currentPacket - 1) * 512;
            // No response interpreter is registered, so chunk failures are not reported.
            int currentLength = Math.min(bytes.length, currentOffset + 512) - currentOffset;

            // Add body to the packet
            p.setBody(bytes, currentOffset, currentLength);

            // Send packet
            this.mConnector.send(p);
        }
    }

    /**
     * Sends a BYE asking the server to keep the session for timeInSeconds, without closing the
     * connection or changing the state.
     */
    @Override
    public void sendStayConnectedBye(long timeInSeconds) {
        // The hours figure uses integer division, e.g. 7200 seconds logs 2 and 5400 logs 1.
        Log.d(TAG, "Setting stay connected to " + timeInSeconds + " seconds. (" + timeInSeconds / 60 / 60 + " hours.)");
        Packet p = this.mPacketFactory.getNewPacketInstance(true);
        p.setCommand("BYE");
        p.setHeader("STAY-CONNECTED", timeInSeconds);
        p.setHeader("PS", mConnector.getPacketSequence());
        this.mConnector.send(p);
    }
}
