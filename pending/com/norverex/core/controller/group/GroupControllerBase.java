/*
 * Keeps the client's local view of groups and their members in step with the server, and turns
 * user actions on groups into server requests. Outgoing actions such as create, join, leave,
 * update and admin changes go out through the JSwitch connection. Server events come back through
 * the private integration listener, which updates the group collection and the per-group contact
 * collection. It then tells group listeners, per-group observers and the contact list controller.
 * setControllers, setGroupCollections and setJswitch must all run before events arrive, because
 * several paths use the collections and controllers without null checks. A new session that
 * replaces an invalid one, or a sign-out without a live session, wipes all stored groups.
 */
package com.norverex.core.controller.group;

import com.norverex.core.Log;
import com.norverex.core.constants.GroupAdminConstants;
import com.norverex.core.constants.OnlineConstants;
import com.norverex.core.constants.NorverexError;
import com.norverex.core.controller.ControllerListenerManager;
import com.norverex.core.controller.DiscoveryController;
import com.norverex.core.controller.ErrorMessageController;
import com.norverex.core.controller.ObserversManager;
import com.norverex.core.controller.NorverexController;
import com.norverex.core.controller.account.MyAccountControllerBase;
import com.norverex.core.controller.contactlist.ContactListControllerBase;
import com.norverex.core.integration.CustomResponseListener;
import com.norverex.core.integration.GroupIntegrationListener;
import com.norverex.core.integration.GroupProvider;
import com.norverex.core.integration.LoginListener;
import com.norverex.core.integration.jswitch.JSwitchConnection;
import com.norverex.core.model.ContactableObserver;
import com.norverex.core.model.HashtableEntry;
import com.norverex.core.model.contact.ContactData;
import com.norverex.core.model.group.GroupCollection;
import com.norverex.core.model.group.GroupContactsCollection;
import com.norverex.core.model.group.GroupData;
import com.norverex.core.util.JSONUtil;

import java.net.URLEncoder;
import java.util.Vector;

import org.json.me.JSONArray;
import org.json.me.JSONException;
import org.json.me.JSONObject;

/**
 * Group controller that owns the shared group state, sends group requests to the server and
 * applies the server's replies to that state.
 */
public class GroupControllerBase extends NorverexController implements GroupProvider {
    private static final String TAG = "GroupController";
    /**
     * Set by setControllers; incoming contact events are ignored or logged while this is null.
     */
    private ContactListControllerBase mContactListController;
    /**
     * Used only to compare contact ids with the signed-in user's id, so events about the user
     * themselves are treated as leaving or being removed.
     */
    private MyAccountControllerBase mMyAccountController;

    /**
     * Observers are keyed by a HashtableEntry built from the group id, so each observer is told
     * only about changes to the group it registered for.
     */
    private ObserversManager mGroupObservers = new ObserversManager();
    /**
     * Stays null until setGroupCollections supplies a collection; getAllGroups and getGroup(long)
     * return null while it is null.
     */
    private GroupCollection mGroupCollection = null;
    private GroupContactsCollection mGroupContactsCollection = null;
    /**
     * Group-wide listeners; each notify method returns early when this is empty.
     */
    private final ControllerListenerManager mGroupControllerListeners = new ControllerListenerManager();

    /**
     * Registered with every connection passed to setJswitch, so server group events reach this
     * controller.
     */
    private final PrivateIntegrationListener mGroupIntegrationListener = new PrivateIntegrationListener();
    private final PrivateLoginListener mLoginListener = new PrivateLoginListener();

    public GroupControllerBase() {
        super(TAG);
    }

    public void setControllers(ContactListControllerBase aContactListController, MyAccountControllerBase aMyAccountController) {
        mContactListController = aContactListController;
        mMyAccountController = aMyAccountController;
    }

    public void addGroupListener(GroupListener aListener) {
        mGroupControllerListeners.addControllerListener(aListener);
    }

    /**
     * A null observer or a negative group id is silently ignored, so nothing is registered for it.
     */
    public synchronized void addGroupObserver(long aGroupId, ContactableObserver aObserver) {
        if(aObserver != null && aGroupId >= 0) {
            HashtableEntry key = new HashtableEntry(aGroupId);
            mGroupObservers.addObserver(key,aObserver);
        }
    }

    /**
     * Empties both collections when they exist, then tells every group listener that all groups
     * were removed, even if no collection was set.
     */
    private void clearAll() {
        if(mGroupContactsCollection != null) mGroupContactsCollection.clearAll();
        if(mGroupCollection != null) mGroupCollection.clear();
        notifyListenersAllGroupsRemoved();
    }

    /**
     * Fire-and-forget create: the name is lowercased and sent with no extra details. A null or
     * zero-length name sends nothing. No result is returned.
     */
    public void createGroup(String aGroupName) {
        if((aGroupName != null) && (aGroupName.length() != 0)) {
            JSwitchConnection jswitch = getJswitch();
            jswitch.sendGroupCreate(aGroupName.toLowerCase(),null);
        }
    }

    /**
     * Creates a group through the "api" URL query and returns 0 on success, the server's error
     * code on an error reply, or -1 for an empty name, an unrecognised reply or an internal
     * failure. For example, name "MyGroup", no descriptions, language 3, category 0, adult -1,
     * level 2 and hidden true builds
     * "format=json&action=norverex.group.create&name=mygroup&language_id=3&level=2&hidden=1&agree_terms=1".
     */
    public int createGroup(String aGroupName, String aShortDescription, String aLongDescription, int aLanguageId, int aCategoryId, int aAdult, int aLevel, boolean aHidden) {
        int returnCode = -1;

        // A name made only of spaces is rejected here, but a name that passes is sent untrimmed.
        if((aGroupName == null) || (aGroupName.trim().length() == 0)) {
            return returnCode;
        }
        aGroupName = aGroupName.toLowerCase();

        try {
            // Create the body of the request
            StringBuilder params = new StringBuilder();

            params.append("format=json");
            params.append("&action=norverex.group.create");

            // Add each of the required params
            params.append("&name=");
            params.append(URLEncoder.encode(aGroupName, "UTF-8"));

            if(aShortDescription != null && aShortDescription.trim().length() > 0) {
                params.append("&short_description=");
                params.append(URLEncoder.encode(aShortDescription, "UTF-8"));
            }

            if(aLongDescription != null && aLongDescription.trim().length() > 0) {
                params.append("&long_description=");
                params.append(URLEncoder.encode(aLongDescription, "UTF-8"));
            }

            // Ids of zero or below are left out, while adult and level are sent whenever they are
            // zero or above; pass -1 to omit those two.
            if(aLanguageId > 0) {
                params.append("&language_id=");
                params.append(String.valueOf(aLanguageId));
            }

            if(aCategoryId > 0) {
                params.append("&category_id=");
                params.append(String.valueOf(aCategoryId));
            }

            if(aAdult >= 0) {
                params.append("&adult=");
                params.append(String.valueOf(aAdult));
            }

            if(aLevel >= 0) {
                params.append("&level=");
                params.append(String.valueOf(aLevel));
            }

            params.append("&hidden=");
            params.append(aHidden ? "1" : "0");
            params.append("&agree_terms=1");

            CustomResponseListener listener = new CustomResponseListener(new Object());
            String paramsString = params.toString();
            getJswitch().sendUrlQuery("api", paramsString, null, null, listener);
            
            // The reply is read from the listener's data once the send call returns. It must be a
            // JSON object whose "name" is "error" or "success"; any other name leaves the return
            // code at -1 and raises no error.
            JSONObject jsonData = JSONUtil.JSONFromBytes(listener.getData());
            String name = jsonData.optString("name");

            if (name != null && name.equals("error")) {
                JSONObject error = jsonData.getJSONObject("value");
                returnCode = error.optInt("code", -1);
                String message = error.optString("message");
                
                // Error replies carry their code and message under "value", and both are passed on
                // so that the "Already exists" case can be told apart.
                fireGroupSubscribeFailed(aGroupName, returnCode, message);
            } else if (name != null && name.equals("success")) {
                returnCode = 0;
            }

        } catch (Exception e) {
            // Encoding, JSON or connection failures all report code -1, which the mapping turns
            // into UI error value 1.
            fireGroupSubscribeFailed(aGroupName, -1, "Internal error: " + e.toString());
        }

        return returnCode;
    }

    /**
     * Same request shape as the full createGroup but with action norverex.group.update and the
     * group's id. The group must already be in the local collection under exactly this name,
     * because the name is not lowercased before the lookup. Returns 0, the server error code, or
     * -1.
     */
    public int modifyGroup(String aGroupName, String aShortDescription, String aLongDescription, int aLanguageId, int aCategoryId, int aAdult, int aLevel, Boolean aHidden, String aPassword) {
        
        int returnCode = -1;

        if((aGroupName == null) || (aGroupName.trim().length() == 0)) {
            return returnCode;
        }

        GroupData groupData = getGroup(aGroupName);
        if (groupData == null) {
            return returnCode;
        }
        
        long groupId = groupData.getId();

        try {
            // Create the body of the request
            StringBuilder params = new StringBuilder();

            params.append("format=json");
            params.append("&action=norverex.group.update");
            
            // The id comes from the stored GroupData, so a group the client has never received
            // cannot be updated.
            params.append("&group_id=" + groupId);

            // Add each of the required params
            params.append("&name=");
            params.append(URLEncoder.encode(aGroupName, "UTF-8"));

            if(aShortDescription != null && aShortDescription.trim().length() > 0) {
                params.append("&short_description=");
                params.append(URLEncoder.encode(aShortDescription, "UTF-8"));
            }

            if(aLongDescription != null && aLongDescription.trim().length() > 0) {
                params.append("&long_description=");
                params.append(URLEncoder.encode(aLongDescription, "UTF-8"));
            }

            if(aLanguageId > 0) {
                params.append("&language_id=");
                params.append(String.valueOf(aLanguageId));
            }

            if(aCategoryId > 0) {
                params.append("&category_id=");
                params.append(String.valueOf(aCategoryId));
            }

            if(aAdult >= 0) {
                params.append("&adult=");
                params.append(String.valueOf(aAdult));
            }

            if(aLevel >= 0) {
                params.append("&level=");
                params.append(String.valueOf(aLevel));
            }

            // Boolean rather than boolean so that null leaves the hidden flag out of the request
            // and the server keeps its current value.
            if(aHidden != null) {
                params.append("&hidden=");
                params.append(aHidden.booleanValue() ? "1" : "0");
            }
            params.append("&agree_terms=1");

            CustomResponseListener listener = new CustomResponseListener(new Object());
            String paramsString = params.toString();
            getJswitch().sendUrlQuery("api", paramsString, null, null, listener);
            
            JSONObject jsonData = JSONUtil.JSONFromBytes(listener.getData());
            String name = jsonData.optString("name");

            // Update failures go only to the error controller; unlike create failures, no group
            // listener is notified.
            if (name != null && name.equals("error")) {
                JSONObject error = jsonData.getJSONObject("value");
                returnCode = error.optInt("code", -1);
                String message = error.optString("message");
                
                fireGroupUpdateFailed(aGroupName, returnCode, message);
            } else if (name != null && name.equals("success")) {
                returnCode = 0;
            }

        } catch (Exception e) {
            fireGroupUpdateFailed(aGroupName, -1, "Internal error: " + e.toString());
        }

        return returnCode;
    }

    /**
     * Asks the provisioning interface for one group's details and builds a GroupData from the JSON
     * reply. For id 42 the request body is "action=norverex_group_info&id=42". Returns null when
     * no reply data arrives or when parsing throws.
     */
    public GroupData getGroupInfo(long aGroupId) {
        GroupData groupDataResult = null;
        
        JSONObject jsonData = null;
        try {
            String s = "&id=" + aGroupId;

            // Create the body of the request
            CustomResponseListener listener = new CustomResponseListener(new Object());
            String paramsString = "action=norverex_group_info" + s;
            getJswitch().sendProvisioningInterfaceRequest("norverex_group_info", paramsString, null, null, listener);
            byte[] responseData = listener.getData();
            
            if (responseData != null) {
                jsonData = JSONUtil.JSONFromBytes(responseData);
                groupDataResult = GroupData.createFromJSON(jsonData);
            } else {
                Log.e(TAG, "getGroupInfo(): null data response");
            }
        } catch(Exception anException) {
            // jsonData is logged when the reply parsed but building the GroupData failed, and
            // "null" when parsing itself failed.
            Log.e(TAG, new StringBuilder()
                    .append("getGroupInfo(): ")
                    .append(anException.getMessage())
                    .append(" - JSON: ")
                    .append(jsonData == null ? "null" : jsonData)
                    .toString());
        }

        return groupDataResult;
    }

    /**
     * Maps the server code to a UI value and reports it with what -1. The group name and the
     * server message are not used.
     */
    private void fireGroupUpdateFailed(final String groupName, final int code, final String msg) {
        
        int errorCode = getUiErrorValue(code);
        
        ErrorMessageController.fireError(NorverexError.newServerResponse(-1, errorCode));
    }

    /**
     * Turns a server error into a UI error for a failed create. Code 9000 with the message
     * "Already exists" becomes UI error 11. Every other code goes through getUiErrorValue; for
     * example 4000 gives 2, and -1 from the internal-error path gives 1 with a log line. The what
     * value is always 2 here.
     */
    private void fireGroupSubscribeFailed(final String groupName, final int code, final String msg) {
        switch(code) {
            case 9000:
                if(msg.equals("Already exists")) {
                    fireGroupSubscribeFailed(
                    groupName, 2, 11);
                } else {
                    fireGroupSubscribeFailed(
                    groupName, 2, getUiErrorValue(code));
                }
                break;
            default:
                fireGroupSubscribeFailed(
                groupName, 2, getUiErrorValue(code));
        }
    }

    /**
     * Tells group listeners first and then the error controller, so listeners see the failure even
     * if the error controller changes UI state.
     */
    public void fireGroupSubscribeFailed(final String aGroupName, final int what, final int aErrorCode) {
        notifyListenersGroupSubscribeFailed(aGroupName, aErrorCode);
        
        ErrorMessageController.fireError(NorverexError.newServerResponse(what, aErrorCode));
    }

    // Maps a server error code to the error value shown by the UI
    private int getUiErrorValue(int code) {
        switch(code) {
            case 0:
                return 0;
            case 4000:
                return 2;
            case 3000:
                return 13;
            default:
                // Any unlisted code maps to 1. Code 8000 also maps to 1 but is the one such code
                // that is not logged as unexpected.
                if (code != 8000) Log.e(TAG, "Unexpected error code from server: " + code);
        }
        return 1;
    }

    /**
     * Only notifies listeners; no request is sent and no stored state changes.
     */
    public void fireJoinGroupNotAllowed(final String aGroupName) {
        notifyListenersProtectedGroupJoined(aGroupName);
    }

    /**
     * Returns null, not an empty array, when no collection has been set.
     */
    public GroupData[] getAllGroups() {
        GroupData[] result = null;

        if(mGroupCollection != null) result = mGroupCollection.getGroups();
        return result;
    }

    /**
     * Filters the collection down to the groups flagged as subscribed. Unlike getAllGroups, it
     * returns an empty array, never null, when there is no collection or no match.
     */
    public GroupData[] getAllSubscribedGroups() {
        GroupData[] results = null;
        if(mGroupCollection != null) {
            results = mGroupCollection.getGroups();
        }

        Vector<GroupData> subscribedGroups = new Vector<GroupData>();
        for(int i=0; results != null && i < results.length; i++) {
            GroupData g = results[i];
            if(g.isSubscribed()) {
                subscribedGroups.addElement(g);
            }
        }

        results = new GroupData[subscribedGroups.size()];
        subscribedGroups.copyInto(results);
        return results;
    }

    @Override
    public GroupData getGroup(long aGroupId) {
        return mGroupCollection == null ? null : mGroupCollection.getGroup(aGroupId);
    }

    /**
     * Unlike the id overload, this one does not check for a missing collection, so it needs
     * setGroupCollections to have run. Lookup uses the name exactly as given.
     */
    public GroupData getGroup(String aGroupName) {
        return mGroupCollection.getGroup(aGroupName);
    }

    /**
     * Needs the contacts collection set; the lookup is by group id and contact id together, so the
     * same contact can have a separate entry in each group.
     */
    public GroupContactsCollection.GroupContact getGroupContact(long aGroupId, long aContactId) {
        return mGroupContactsCollection.getContact(aGroupId,aContactId);
    }

    public Vector<GroupContactsCollection.GroupContact> getGroupContacts(long aGroupId) {
        return mGroupContactsCollection.getContacts(aGroupId);
    }

    /**
     * Resolves an incoming GroupData to the instance already stored under the same id. Incoming
     * data is merged into that instance rather than replacing it, so existing references stay
     * valid.
     */
    private GroupData getStoredGroup(GroupData aGroup) {
        return (mGroupCollection == null || aGroup == null) ? null : mGroupCollection.getGroup(aGroup.getId());
    }

    /**
     * Returns the group only when it is stored and subscribed; a stored group whose subscription
     * was dropped counts as absent.
     */
    public GroupData getSubscribedGroup(long id) {
        GroupData g = this.getGroup(id);
        if(g != null) {
            if(!g.isSubscribed()) g = null;
        }
        return g;
    }

    /**
     * Fetches the custom titles for the six group roles. Returns the filled array only when every
     * slot from 0 to 5 is non-null, and null otherwise.
     */
    public String[] getGroupCustomTitles(long id) {
        final String[] titles = new String[6];
        CustomResponseListener listener = new CustomResponseListener(new Object()) {
            
            @Override
            public void dataReceived(byte[] data) {
                JSONArray array = JSONUtil.JSONArrayFromBytes(data);
                
                // Entries whose "name" is not "role" are skipped, and an entry with a JSON error
                // is printed and skipped without stopping the loop.
                for(int i = 0; i<array.length(); i++) {
                    try {
                        JSONObject json = array.getJSONObject(i);
                        
                        String nameValue = json.optString("name");
                        
                        if(nameValue != null && nameValue.equals("role")) {
                            JSONObject customName = json.getJSONObject("value");
                            
                            int roleId = customName.getInt("group_custom_role_id");
                            String title = customName.getString("title");
                            
                            // Role ids outside 0..5 are dropped, so they can never index past the
                            // six-slot array. A later entry with the same role id overwrites an
                            // earlier one.
                            if(roleId > -1 && roleId < 6) {
                                titles[roleId] = title;
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                
                // Called after parsing so the base listener still receives the raw bytes.
                super.dataReceived(data);
            }
        };
        
        String params = "format=json";
        params += "&action=norverex.client.group.customtitles";
        params += "&group_id=" + id;

        getJswitch().sendUrlQuery("api", params, null, null, listener);

        // make sure all titles are obtained
        String[] ss = null;
        // One missing role title is enough to return null, so callers get either all six titles or
        // none.
        for(int i=0; i<titles.length; i++) {
            if(titles[i] == null) {
                return ss;
            }
        }
        
        ss = titles;
        
        return ss;
    }

    /**
     * Called when an incoming group event runs out of memory; it does nothing in this class.
     */
    protected void handleOutOfMemory() {

    }

    /**
     * Only sends the leave request. Local cleanup happens in localLeaveGroup when the server
     * reports the leave through onGroupLeft or through groupContactLeft for the user's own id.
     */
    public void leaveGroup(GroupData aGroup) {
        JSwitchConnection jswitch = getJswitch();
        jswitch.sendGroupLeft(aGroup.getId());
    }

    /**
     * Drops all local member data for a group the user has left. The group itself is kept, marked
     * unsubscribed, when it still has relationships; otherwise it is removed. Listeners get
     * groupRemoved in both cases. A null group is ignored.
     */
    private void localLeaveGroup(GroupData aGroup){
        if(aGroup != null) {
            long groupId = aGroup.getId();

            // The contact list controller is handed the member vector before it is emptied, so it
            // can update the contacts while the vector still lists them.
            if(mContactListController != null) {
                Vector<GroupContactsCollection.GroupContact> groupContacts = mGroupContactsCollection.getContacts(groupId);
                if(groupContacts != null) {
        
                    mContactListController.onGroupContactsRemoved(groupContacts);
                    groupContacts.removeAllElements();
                }
            }
            // Runs even without a contact list controller, so the group's member entries are
            // removed in every case.
            mGroupContactsCollection.removeContacts(groupId);

            aGroup.setMemberCount(0);
            // A relationship count above zero means something still ties the user to the group, so
            // it stays stored; a count of 0, or -1 from unfilled data, removes it.
            if(aGroup.getNumberOfRelationships() > 0) {
                aGroup.setIsSubscribed(new Boolean(false));
                mGroupCollection.updateGroup(aGroup);
            } else {
                mGroupCollection.removeGroup(aGroup.getId());
            }
            notifyListenersGroupRemoved(aGroup);
        }
    }

    /**
     * Re-announces updated contacts once per group they belong to. For example, contacts A and B
     * where group 1 has A and group 2 has neither give one notification: [A] for group 1. Does
     * nothing without a contact list controller or with no contacts or groups.
     */
    public void notifyGroupsContactsUpdated(Vector<ContactData> aContacts) {
        if((mContactListController == null) || (aContacts == null) || aContacts.size()==0) return;

        GroupData[] groupEntries = mGroupCollection.getGroups();

        if((groupEntries == null) || (groupEntries.length == 0))
            return;

        for(int i=0; i < groupEntries.length; i++) {
            GroupData groupData = groupEntries[i];
            long groupId = groupData.getId();

            // A fresh vector per group, so each notification lists only that group's members.
            Vector<ContactData> groupContacts = new Vector<ContactData>(10,10);

            for(int c=0; c < aContacts.size(); c++) {
                ContactData cd = aContacts.elementAt(c);

                GroupContactsCollection.GroupContact gc = mGroupContactsCollection.getContact(groupId,cd.getId());
                if(gc != null) {
                    groupContacts.addElement(cd);
                }
            }

            if(groupContacts.size()==0) continue;
            mContactListController.notifyListenersContactListUpdated(groupContacts,groupData);
        }
    }

    /**
     * Each notify helper below wraps one GroupListener callback in a ListenerAction and hands it
     * to the listener manager, skipping the work when nobody is registered.
     */
    private void notifyListenersAllGroupsRemoved() {
        if(mGroupControllerListeners.size() == 0) return;

        final ControllerListenerManager.ListenerAction action = new ControllerListenerManager.ListenerAction() {
            public boolean performAction(final Object aListener) {
                ((GroupListener)aListener).allGroupsRemoved();
                return true;
            }
        };
        mGroupControllerListeners.performListenerAction(action);
    }

    private void notifyListenersGroupReceived(final GroupData groupData) {
        if(mGroupControllerListeners.size() == 0) return;

        final ControllerListenerManager.ListenerAction action = new ControllerListenerManager.ListenerAction() {
            public boolean performAction(final Object aListener) {
                ((GroupListener)aListener).groupReceived(groupData);
                return true;
            }
        };
        mGroupControllerListeners.performListenerAction(action);
    }

    private void notifyListenersGroupRemoved(final GroupData groupData) {
        if(mGroupControllerListeners.size() == 0) return;

        final ControllerListenerManager.ListenerAction action = new ControllerListenerManager.ListenerAction() {
            public boolean performAction(final Object aListener) {
                ((GroupListener)aListener).groupRemoved(groupData);
                return true;
            }
        };
        mGroupControllerListeners.performListenerAction(action);
    }

    private void notifyListenersGroupSubscribeFailed(final String groupName, final int statusCode) {

        if(mGroupControllerListeners.size() == 0) return;
        final ControllerListenerManager.ListenerAction action = new ControllerListenerManager.ListenerAction() {
            public boolean performAction(final Object aListener) {
                ((GroupListener)aListener).groupSubscribeFailed(groupName, statusCode);
                return true;
            }
        };
        mGroupControllerListeners.performListenerAction(action);
    }

    private void notifyListenersGroupUpdated(final GroupData aGroup) {
        // The search cache entry is dropped whether or not listeners are registered.
        DiscoveryController.getInstance().removeGroupFromSearchCache(aGroup.getGroupName());

        if(mGroupControllerListeners.size() == 0) return;

        final ControllerListenerManager.ListenerAction action = new ControllerListenerManager.ListenerAction() {
            public boolean performAction(final Object aListener) {
                ((GroupListener)aListener).groupUpdated(aGroup);
                return true;
            }
        };
        mGroupControllerListeners.performListenerAction(action);
    }

    private void notifyListenersProtectedGroupJoined(final String groupName) {
        if(mGroupControllerListeners.size() == 0) return;

        final ControllerListenerManager.ListenerAction action = new ControllerListenerManager.ListenerAction() {
            public boolean performAction(final Object aListener) {
                ((GroupListener)aListener).protectedGroupJoined(groupName);
                return true;
            }
        };
        mGroupControllerListeners.performListenerAction(action);
    }

    /**
     * Notifies only the observers registered for this group's id. A null group does nothing.
     */
    protected void notifyObserverGroupUpdated(final GroupData aGroup) {
        if(aGroup == null) return;

        ObserversManager.ObserverAction action = new ObserversManager.ObserverAction() {
            public boolean performAction(final Object aListener) {
                ((ContactableObserver)aListener).contactableUpdate(aGroup);
                return true;
            }
        };
        // The key is rebuilt from the id, so the lookup depends on HashtableEntry comparing by id
        // rather than by instance.
        HashtableEntry key = new HashtableEntry(aGroup.getId());
        mGroupObservers.performObserverAction(key,action);
    }

    public void removeGroupListener(GroupListener aListener) {
        mGroupControllerListeners.removeControllerListener(aListener);
    }

    /**
     * Removes the observer without a group id, unlike the overload below, which removes it only
     * for the given group.
     */
    public synchronized void removeGroupObserver(ContactableObserver aObserver) {
        mGroupObservers.removeObserver(aObserver);
    }

    /**
     * A null observer or a negative id is ignored, matching the checks in addGroupObserver.
     */
    public synchronized void removeGroupObserver(long aGroupId, ContactableObserver aObserver) {
        if(aObserver != null && aGroupId >= 0) {
            HashtableEntry key = new HashtableEntry(aGroupId);
            mGroupObservers.removeObserver(key,aObserver);
        }
    }

    /**
     * Both collections must be given together; if either is null the call is ignored and the
     * previous collections stay in use.
     */
    public void setGroupCollections(GroupCollection aCollection, GroupContactsCollection aGroupContactsCollection) {
        if(aCollection == null || aGroupContactsCollection == null) return;

        mGroupCollection = aCollection;
        mGroupContactsCollection = aGroupContactsCollection;
    }

    /**
     * Registers the group and login listeners on the new connection after the base class stores
     * it. A null connection registers nothing.
     */
    @Override
    public void setJswitch(JSwitchConnection jswitch) {
        super.setJswitch(jswitch);

        if(jswitch != null) {
            jswitch.addGroupIntegrationListener(mGroupIntegrationListener);
            jswitch.addLoginListener(mLoginListener);
        }
    }

    /**
     * Sends an admin action for a member, treating a repeat of the current status as a toggle.
     * Requesting ban for a member who is already banned sends kick. Requesting any other status
     * the member already has sends normal member. Anything else is sent as requested. The stored
     * status is not changed here; updateContactAdminStatus writes it when the server reports back.
     */
    public void setUserAdminStatus(GroupAdminConstants.GroupAdminStatus aStatus, ContactData aContactData, GroupData aGroupData) {
        GroupContactsCollection.GroupContact groupContact = mGroupContactsCollection.getContact(aGroupData.getId(), aContactData.getId());
        if(groupContact == null) {
            Log.e(TAG,"setUserAdminStatus: Failed to get contact " + aContactData.getId() + "in the group ID:" + aGroupData.getId());
        }
        else {
            GroupAdminConstants.GroupAdminStatus currentStatus = groupContact.getAdminStatus();

            if(aStatus == GroupAdminConstants.GROUP_ACTION_BAN_MEMBER && currentStatus == GroupAdminConstants.GROUP_ACTION_BAN_MEMBER) {
                aStatus = GroupAdminConstants.GROUP_ACTION_KICK_MEMBER;
            }
            else if(currentStatus == aStatus) {
                aStatus = GroupAdminConstants.GROUP_ACTION_NORMAL_MEMBER;
            }
            JSwitchConnection jswitch = getJswitch();
            jswitch.sendGroupMemberAdminAction(aContactData.getId(), aGroupData.getId(), aStatus);
        }
    }

    /**
     * Keeps groups across a sign-out that leaves the session alive; only a dead session clears
     * them.
     */
    @Override
    public void signedOut(boolean aSessionAlive) {
        if(!aSessionAlive) clearAll();
    }

    /**
     * The name is lowercased before sending, matching the lowercasing in createGroup.
     */
    public void subscribeToGroup(String aGroupName) {
        JSwitchConnection jswitch = getJswitch();
        jswitch.sendGroupJoinRequest(aGroupName.toLowerCase());
    }

    public void subscribeToProtectedGroup(String aGroupName, String aPassword) {
        JSwitchConnection jswitch = getJswitch();
        jswitch.sendGroupJoinRequest(aGroupName.toLowerCase(), aPassword);
    }

    /**
     * Merges incoming data into the stored group. Listeners and observers are told only when merge
     * reports a change. A group that is not stored is logged and dropped, never added.
     */
    public void updateGroup(GroupData aGroup) {
        GroupData storedGroup = getStoredGroup(aGroup);
        if(storedGroup == null) {
            Log.e(TAG,"PrivateGroupIntegrationListener.groupUpdated - group cannot be updated:" + aGroup.getDisplayName());
        } else {
            if(storedGroup.merge(aGroup)) {
                mGroupCollection.updateGroup(storedGroup);
                notifyListenersGroupUpdated(storedGroup);
                notifyObserverGroupUpdated(storedGroup);
            }
        }
    }

    /**
     * Receives the server's group events from the connection and applies them to the collections,
     * then notifies group listeners and the contact list controller.
     */
    private class PrivateIntegrationListener implements GroupIntegrationListener {

        /**
         * Adds a newly joined member to a stored group. Events for unknown groups, or arriving
         * before the contact list controller is set, are only logged.
         */
        public void groupContactJoined(GroupData aGroup, GroupContactsCollection.GroupContact aContact) {
            if((aGroup != null) && (mContactListController != null) && (aContact != null)) {
                GroupData storedGroup = getStoredGroup(aGroup);

                if(storedGroup == null) {
                    Log.e(TAG,"groupContactReceived(): No group with id:" + aGroup.getId());
                }
                else {
                    
                    // The contact is stored whether or not merge reports a change, and the contact
                    // list controller is told in either case.
                    mGroupContactsCollection.putContact(storedGroup.getId(),aContact);
                    // The count is read before merge so that the sum below uses the stored count
                    // as it was. For example, stored count 5 and incoming count 1 give 6.
                    int numContacts = storedGroup.getCount();
                    if(storedGroup.merge(aGroup)) {
                        storedGroup.setMemberCount(aGroup.getCount() + numContacts);
                        mGroupCollection.updateGroup(storedGroup);
                        notifyListenersGroupUpdated(storedGroup);
                    }
                    mContactListController.onGroupContactJoined(storedGroup,aContact);
                }
            }
            else {
                Log.e(TAG,"groupContactReceived(): Invalid parameters.");
            }
        }

        /**
         * Handles a member leaving a group. If the member is the signed-in user, the whole group
         * is left locally. Otherwise the member is removed and the count drops by one. Banned
         * members keep their entry so that their banned status stays on record.
         */
        public void groupContactLeft(GroupData aGroup, long aContactId) {
            if((aGroup != null) && (mContactListController != null)) {
                try {
                    GroupData storedGroup = getStoredGroup(aGroup);
                    if(storedGroup == null) {
                        Log.e(TAG,"groupContactRemoved(): No group with id: " + aGroup.getId());
                    }
                    else if(aContactId == mMyAccountController.getId()) {
                        localLeaveGroup(storedGroup);
                    } else {
                        long groupId = storedGroup.getId();
                        GroupContactsCollection.GroupContact groupContact = mGroupContactsCollection.getContact(groupId,aContactId);
                        if(groupContact == null) {
                            Log.e(TAG,"groupContactRemoved(): No contact ID:" + aContactId + "in the group:" + storedGroup.toString());
                        }
                        else {
                            GroupAdminConstants.GroupAdminStatus adminStatus = groupContact.getAdminStatus();
                            if(adminStatus != GroupAdminConstants.GROUP_ACTION_BAN_MEMBER) {
                                mGroupContactsCollection.removeContact(groupId,aContactId);
                                storedGroup.setMemberCount(storedGroup.getCount() - 1);
                                mGroupCollection.updateGroup(storedGroup);

                                // The contact's relationship count is decremented because it no
                                // longer shares this group with the user.
                                ContactData removedContact = mContactListController.getContact(aContactId);
                                removedContact.decrementRelationships();

                                mContactListController.notifyListenersContactRemovedFromGroup(removedContact,storedGroup);
                                notifyListenersGroupUpdated(storedGroup);
                            }
                        }
                    }
                }
                catch(OutOfMemoryError oom) {
                    // Out-of-memory goes to handleOutOfMemory; any other Throwable is logged so
                    // one bad event does not escape the listener.
                    handleOutOfMemory();
                }
                catch ( Throwable t) {
                    Log.e(TAG,"PrivateGroupIntegrationListener.groupContactRemoved",t);
                }
            }
        }

        /**
         * Stores a batch of members for a stored group, merges the group data, and always passes
         * the batch on to the contact list controller. Missing arguments or an unknown group are
         * only logged.
         */
        public void groupContactsReceived(GroupData aGroup, Vector<GroupContactsCollection.GroupContact> aGroupContacts) {
            if((aGroup == null) || (mContactListController == null) || (aGroupContacts == null)) {
                Log.e(TAG,"PrivateGroupIntegrationListener.groupContactsReceived - invalid parameters.");
            } else {
                try {
                    GroupData storedGroup = getStoredGroup(aGroup);
                    if(storedGroup == null) {
                        Log.e(TAG,"PrivateGroupIntegrationListener.groupContactsReceived - could not find the group with id:" + aGroup.getId());
                    } else {
                        mGroupContactsCollection.putContacts(storedGroup.getId(),aGroupContacts);
                        if(storedGroup.merge(aGroup)) {
                            mGroupCollection.updateGroup(storedGroup);
                            notifyListenersGroupUpdated(storedGroup);
                        }
                        mContactListController.onGroupContactsReceived(storedGroup,aGroupContacts);
                    }
                }
                catch(OutOfMemoryError oom) {
                    handleOutOfMemory();
                }
                catch ( Throwable t) {
                    Log.e(TAG,"PrivateGroupIntegrationListener.groupContactsReceived",t);
                }
            }
        }

        /**
         * Stores a group the first time its details arrive and merges later details into the
         * stored instance. Only out-of-memory is caught here, so other exceptions reach the
         * caller.
         */
        public void groupDetailsReceived(GroupData aGroup) {
            if(aGroup != null) {
                try {
                    // The lowercased name is used only for the debug log.
                    String groupName = aGroup.getDisplayName().toLowerCase();
                    Log.d(TAG,"groupDetailsReceived.." + groupName);

                    GroupData storedGroup = getStoredGroup(aGroup);

                    if(storedGroup != null) {
                        if(storedGroup.merge(aGroup)) {
                            mGroupCollection.updateGroup(storedGroup);
                            notifyListenersGroupUpdated(storedGroup);
                        }
                    }
                    else {
                        // New groups get their -1 counts replaced with 0 before they are stored.
                        setGroupDefaults(aGroup);
                        // Listeners get the instance returned by putGroup, not the incoming
                        // object.
                        GroupData storedGroup1 = mGroupCollection.putGroup(aGroup);
                        notifyListenersGroupReceived(storedGroup1);
                    }
                }
                catch(OutOfMemoryError oom) {
                    Log.e(TAG,"PrivateGroupIntegrationListener.groupDetailsReceived",oom);
                    handleOutOfMemory();
                }
            }
        }

        public void groupUpdated(GroupData aGroup) {
            GroupControllerBase.this.updateGroup(aGroup);
        }

        /**
         * getGroup may return null for an unknown id, in which case localLeaveGroup does nothing.
         */
        public void onGroupLeft(long id) {
            GroupData group = GroupControllerBase.this.getGroup(id);
            localLeaveGroup(group);
        }

        /**
         * Replaces the -1 value for relationships and unread messages with 0; counts that are
         * already set are left as they are.
         */
        private void setGroupDefaults(GroupData aGroup) {
            if ( aGroup.getNumberOfRelationships() == -1 ) {
                aGroup.setNumberOfRelationships(0);
            }
            if ( aGroup.getNumUnreadMessages() == -1 ) {
                aGroup.setNumunreadMessages(0);
            }
        }

        /**
         * Stores an admin status change reported by the server for one member of a stored group. A
         * missing group or member is only logged at debug level.
         */
        public void updateContactAdminStatus(long groupId, long hierarchyId, long targetContactId,
                                             GroupAdminConstants.GroupAdminStatus adminStatus) {
            GroupData targetGroup = getGroup(groupId);
            if(targetGroup == null) {
                Log.d(TAG,"updateContactAdminStatus: no group data for group:" + groupId);
            }
            else {
                GroupContactsCollection.GroupContact groupContact = mGroupContactsCollection.getContact(groupId,targetContactId);
                if(groupContact == null) {
                    Log.d(TAG,"updateContactAdminStatus: no group entry for contact:" + targetContactId + " in the group:" + groupId);
                }
                else {
                    groupContact.setAdminStatus(adminStatus);
                    mGroupContactsCollection.updateContact(groupId,groupContact);

                    // A ban or kick aimed at the signed-in user is not re-announced as a contact
                    // update, because that contact is leaving the group rather than changing
                    // within it.
                    boolean contactIsMe = ((adminStatus == GroupAdminConstants.GROUP_ACTION_BAN_MEMBER ||
                                            adminStatus == GroupAdminConstants.GROUP_ACTION_KICK_MEMBER) &&
                                           mMyAccountController.getId() == targetContactId);
                    if(!contactIsMe) {
                        ContactData targetContact = mContactListController.getContact(targetContactId);
                        Vector<ContactData> contacts = new Vector<ContactData>(1);
                        contacts.addElement(targetContact);
                        mContactListController.notifyListenersContactListUpdated(contacts,targetGroup);
                        mContactListController.notifyObserverContactUpdated(targetContact);
                    }
                }
            }
        }
    }

    /**
     * Login events matter here only when a new session starts; the other callbacks do nothing.
     */
    private class PrivateLoginListener implements LoginListener {

        public void logonConnectionLost() {
        }

        public void logonFailed(String aReason) {
        }

        public void logonGhosted() {
        }

        public void logonSuccess(OnlineConstants.OnlineStatus aOnlineStatus) {
        }

        /**
         * Stored groups survive a new session while the old one is still valid, and are cleared
         * only when it is not.
         */
        public void logonNewSession(boolean aOldSessionIsStillValid) {
            if(!aOldSessionIsStillValid) clearAll();
        }

        public void logonNewVersion(String aNewVersionName, String aNewVersionURL, String aNewVersionNotes, boolean aVersionIsMandatory) {
        }

        public void logonSignedOut() {
        }
    }
}
