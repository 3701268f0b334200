package com.norverex.core.integration.jswitch.interfaces;

import com.norverex.core.constants.GroupAdminConstants;
import com.norverex.core.constants.OnlineConstants;
import com.norverex.core.integration.CustomResponseListener;
import com.norverex.core.model.contact.ContactExtendedProfile;
import com.norverex.core.model.location.CellInfo;
import com.norverex.core.model.location.GPSInfo;
import com.norverex.core.model.location.IsoCountry;
import com.norverex.core.model.location.WiFiInfo;
import com.norverex.core.model.message.MessageData;

/**
 * Defines the interface to be implemented by the service layer facade
 *
 */
public interface SwitchFacingClient {

    /**
     * Returns current connection state
     *
     * @return true if in signedIn state, false otherwise
     */
    boolean isInSignInState();

    /**
     * Triggers a sign up request
     *
     * @param aEmail           - an email address to be linked to user account
     * @param aDesiredNickname - user desired nickname
     * @param aDesiredShort    - user desired short name
     * @param aCCID            - the CCID to link
     */
    void sendSignUpRequest(String aEmail, String aDesiredNickname, String aDesiredShort, String aCCID);

    /**
     * Triggers a sign in request
     *
     * @param aUsername           - user username
     * @param aPassword           - user password
     * @param eCL                 - presence choice
     * @param aStatusMesg         - status message choice
     * @param bAutoSignIn         - auto sign in enabled
     * @param aClientClientSuffix - client identification
     */
    void sendSignInRequest(String aUsername,
            String aPassword,
            OnlineConstants.OnlineStatus eCL,
            String aStatusMesg,
            boolean bAutoSignIn,
            String aClientClientSuffix);

    /**
     * requests the current tokencash balance for this user
     */
    void sendCreditBalanceQuery();

    /**
     * Triggers sign out
     *
     * @param code - code to send
     */
    void sendSignOut(int code);

    /**
     * Send an update for your online status
     *
     * @param aEmail - choice of email address to be linked to user account
     * @param eCL    - presence choice
     * @param aDMsg  - status message choice
     */
    void sendMyPresence(String aEmail, OnlineConstants.OnlineStatus eCL, String aDMsg);

    /**
     * Send an update for your online status
     *
     * @param aNicname - your new nickname
     */
    void sendMyPresenceNickname(String aNicname);

    /**
     * Send an update for your online status
     *
     * @param aDMsg - new status message
     */
    void sendMyPresenceStatusMessage(String aDMsg);

    /**
     * Send an update for your online status
     *
     * @param eCL - new online status
     */
    void sendMyPresenceOnlineStatus(OnlineConstants.OnlineStatus eCL);

    /**
     * upload avatar
     */
    void sendUpdateAvatar(byte aAvatarData[]);


    /**
     * send an advert impression to server
     *
     * @param aImpressionCode - the advertising impression code
     */
    void sendAdvertImpression(String aImpressionCode);

    /**
     * Request an avatar
     *
     * @param aNorverexID               - the norverex contact for the avatar
     * @param bThumb                    - if a thumbnail or thumbnail should be
     *                                  returned
     */
    byte[] sendAvatarRequest(long aNorverexID, boolean bThumb, int aCustomResponseListenerID);

    /**
     * Send an update for your location
     *
     * @param aCountry  - the main country to use for the country the user lives in
     * @param aLocation - the optional place the user lives in (ie London)
     */
    void sendMyLocationManual(IsoCountry aCountry, String aLocation);

    /**
     * Indicate if your location services are disabled (this prevents any future
     * auto location services)
     * <p/>
     * NOTE: Only those supporting auto location should use these location codes
     */
    void sendMyLocationServiceDisabled();

    /**
     * Initiates a Group admin action (ADD, REMOVE, ADD ADMIN...)
     *
     * @param groupId          - Group Id
     * @param contactId        - Contact Id
     * @param groupAdminStatus - Group Admin Action
     */
    void sendGroupMemberAdminAction(long groupId, long contactId, GroupAdminConstants.GroupAdminStatus groupAdminStatus);

    /**
     * Initiates a Group creation action
     *
     * @param groupName - Group Name
     * @param password  - Password
     */
    void sendGroupCreate(String groupName, String password);

    /**
     * Initiates a Group Join Request action
     *
     * @param groupName - Group Name
     */
    void sendGroupJoinRequest(String groupName);

    /**
     * Initiates a Join Request action
     *
     * @param groupName - Group Name
     * @param password  - Group Password
     */
    void sendGroupJoinRequest(String groupName, String password);

    /**
     * Initiates a Group Left Request action
     *
     * @param groupId - Group Id
     */
    void sendGroupLeft(long groupId);

    /**
     * Request messages from the period they left, if they left
     *
     * @param groupID       - Group Id
     * @param aMessageCount - The number of messages to request
     * @param aLastRead     - The message id to start reading from
     */
    public void sendGroupMessageHistoryRequest(long groupID, int aMessageCount, long aLastRead);

    /**
     * Initiates an Accept contact action
     *
     * @param contactId - Contact Id
     */
    void sendAcceptContactInvitation(long contactId);

    /**
     * Initiates a Decline contact action
     *
     * @param contactId - Contact Id
     */
    void sendDeclineContactInvitation(long contactId);


    /**
     * Initiates a Invite Many To Join Group action
     *
     * @param groupId      - Group Id
     * @param guestsToInvite - Contact Ids
     * @param invitationMessage      - Invitation Message
     */
    void sendInviteContactsToGroup(long groupId, long[] guestsToInvite, String invitationMessage)
            throws NullPointerException;

    /**
     * Initiates an Add Personal Contact by id action
     *
     * @param contactId - Contact Id
     */
    void sendAddPersonalContact(long contactId, String localAliasOrAlias);

    /**
     * Initiates a Delete contact action
     *
     * @param contactId - Contact Id
     */
    void sendDeletePersonalContact(long contactId);

    /**
     * Initiates an add Personal Contact by name action
     *
     * @param contactName - Contact name
     */
    void sendAddPersonalContact(String contactName, String localAliasOrAlias);

    /**
     * Initiates a update extended profile infomation action
     *
     * @param contactExtendedProfile - The contact to update
     */
    void sendExtendedProfileUpdate(ContactExtendedProfile contactExtendedProfile);

    /**
     * Initiates a Block Contact action. Will block a Personal Contact
     *
     * @param contactId - Contact Id
     * @return True if action triggers an State Transition (only valid Contacts transit to blocked state)
     */
    boolean sendBlockContact(long contactId);

    /**
     * Closes connection state
     */
    void closeConnection(int aCallbackCode);

    /**
     * This method will be called when a contact is deciding whether to be told
     * when you log on (that is, they are adding YOU)
     */
    void sendStayConnectedBye(long aRemoteContact);

    /**
     * requests the sub profile of a contact
     */
    void sendSubProfileQuery(long aRemoteContact);

    /**
     * Initiates an Unblock Contact action. Will unblock a Blocked Personal Contact
     *
     * @param aContactId - Contact Id
     * @return True if action triggers an State Transition (only valid Contacts transit to blocked stated)
     */
    boolean sendUnblockContact(long aContactId);

    /**
     * sends a Gps or CellTower and wifi location info
     *
     * @param aCell for cellTower location info
     * @param aGps  for gps location info
     * @param aWiFi for WiFi location info
     */
    void sendLocationInfo(CellInfo aCell[], GPSInfo aGps, WiFiInfo aWiFi);

    /**
     * Sends an access control list to allow norverex to populate locationInfo
     */
    void sendMyLocationAccessControl(boolean aUseGPS, boolean aUseWiFi, boolean aUseCell);

    /**
     * sends a message
     */
    void sendMessage(MessageData aMessageData);

    /**
     * Issues an HTTP-style request through the switch; the result arrives through
     * aResponseCallback rather than a return value, so this does not wait for the response.
     */
    public void sendUrlQuery(String url, String postbody, String[][] headers, byte[] additionalData,
            CustomResponseListener aResponseCallback);

    /**
     * Requests a provisioning interface resource; like sendUrlQuery, the outcome is delivered only
     * to aResponseListener.
     */
    public void sendProvisioningInterfaceRequest(String aNorverexURL, String connectionType, String[][] headers,
            byte[] additionalData,
            CustomResponseListener aResponseListener);


    /**
     * Reports one named statistic value under a category; no response is returned to the caller.
     */
    void sendStat(String category,
            String name,
            int value);

    /**
     * Requests url through the switch, with additionalData sent alongside; the reply reaches
     * aReponseCallback.
     */
    public void sendHttpProxyRequest(String url,
            byte[] additionalData,
            CustomResponseListener aReponseCallback);

}
