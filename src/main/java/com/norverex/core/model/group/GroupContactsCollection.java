package com.norverex.core.model.group;

import com.norverex.core.constants.GroupAdminConstants;

import java.util.Vector;

/**
 * Base interface for the model storing information about group members
 *
 * @see com.norverex.core.model.group.GroupCollection
 */
public interface GroupContactsCollection {

    /**
     * Removes all group contact information from the collection
     */
    public void clearAll ();
    /**
     * Basic data object contained in a GroupContact which identifies the contact and their status
     * within the group.
     */
    class GroupContact
    {
        /**
         * ID of the contact
         */
        protected final long mContactID;

        /**
         * The contact's status within the group that they are in.
         */
        protected GroupAdminConstants.GroupAdminStatus mAdminStatus = null;

        /**
         * Default GroupContact constructor, takes the Id of the contact as a parameter.
         *
         * @param aContactId The Id of the group contact.
         */
        public GroupContact( long aContactId ) {
            // Admin status starts as null, which getAdminStatus reports as a normal member.
            mContactID = aContactId;
        }

        /**
         * Specialized copy constructor, copies the values from aSource to create a new GroupContact.
         *
         * @param aSource The GroupContact containing the information to be copied and used to create the
         * new GroupContact object.
         */
        public GroupContact( GroupContact aSource ) {
            if( aSource == null ) {
                // A null source is rejected with an explicit message instead of failing on the
                // field read below.
                throw new IllegalArgumentException( "The GroupEntry argument cannot be null." );
            }

            mContactID = aSource.mContactID;
            // Copies the reference to the status, not the status object itself.
            mAdminStatus = aSource.mAdminStatus;
        }

        /**
         * Get the admin status of the group contact.
         *
         * @return The admin status. If the admin status has not been set (i.e. is is null), the normal
         * member status is returned.
         */
        public GroupAdminConstants.GroupAdminStatus getAdminStatus() {
            // An unset status reads as GROUP_ACTION_NORMAL_MEMBER.
            return mAdminStatus != null ? mAdminStatus : GroupAdminConstants.GROUP_ACTION_NORMAL_MEMBER;
        }

        /**
         * Set the admin status for this group contact.
         *
         * @param adminStatus The admin status.
         */
        public void setAdminStatus( GroupAdminConstants.GroupAdminStatus adminStatus ) {
            // null is accepted and returns the contact to the default reported by getAdminStatus.
            mAdminStatus = adminStatus;
        }

        /**
         * Get the ID of the contact.
         *
         * @return The ID of the contact.
         */
        public long getContactID() {
            return mContactID;
        }

        /**
         * @see Object#toString()
         */
        public String toString() {
            // This prints the raw field, so it can show null where getAdminStatus reports a normal
            // member.
            return "GroupContact: contact ID:" + mContactID + ", admin flags:" + mAdminStatus;
        }

        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            // Folds the 64-bit id into an int by XOR-ing its high and low halves, then adds 31.
            // For example, id 5 gives 5 ^ 0 = 5, plus 31 = 36, and id 0x100000001 gives 1 ^ 1 = 0,
            // plus 31 = 31.
            result = prime + (int) (mContactID ^ (mContactID >>> 32));
            return result;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            // Equality depends only on the contact id, matching hashCode, and ignores admin
            // status. Two entries for the same contact with different statuses are equal.
            if ((obj != null) && ((obj instanceof GroupContact))) {
                GroupContact other = (GroupContact) obj;
                if (mContactID != other.mContactID)
                    return false;
                return true;
            }
            return false;
        }
    }

    /**
     * Obtains a GroupContact object from the given group.
     *
     * @param aGroupId The Id of the group.
     * @param aContactId The Id of the contact to be obtained.
     * @return The GroupContact, which contacts this group. If the contact could not be returned
     * for any reason, such as invalid parameter values or no Group for the Group_id, null is returned.
     */
    public GroupContact getContact(long aGroupId, long aContactId);

    /**
     * Obtains all GroupContacts belonging to the specified group.
     *
     * @param aGroupId The group ID that will be used to return GroupContacts.
     * @return Containing all GroupContacts, which belong to this group, or null if there are none.
     */
    public Vector<GroupContactsCollection.GroupContact> getContacts(long aGroupId);

    /**
     * Add a GroupContact object to the given node with the specified Group_id.  If there is already a
     * GroupContact with this Id, then it will be replaced.
     *
     * @param aGroupId The Id of the group.
     * @param aContact The GroupContact to be stored in the community model.
     * @return GroupContactsCollection.GroupContact object storing the information supplied via the aContactId.
     */
    public GroupContactsCollection.GroupContact putContact(long aGroupId, GroupContact aContact);

    /**
     * Put multiple GroupContacts for a specific group.
     *
     * @param aGroupId The Group Id that will be used to store the Vector of GroupContacts.
     * @param aGroupContacts The Vector containing GroupContacts to be stored.
     * @return The contacts that have been stored in the community model.
     */
    public Vector<GroupContactsCollection.GroupContact> putContacts(long aGroupId, Vector<GroupContactsCollection.GroupContact> aGroupContacts);

    /**
     * Updates GroupContact for the specified group with the GroupContact object given.
     *
     * @param aGroupId The Id of the group.
     * @param aContact The GroupContact responsible for the update.
     */
    public void updateContact(long aGroupId, GroupContact aContact);

    /**
     * Remove specified group contact from the model.
     *
     * @param aGroupId The Id of the Group, which contains the entry.
     * @param aContactId The Id of the contact to be removed from the model.
     */
    public void removeContact(long aGroupId, long aContactId);

    /**
     * Remove the GroupContacts element, which is in charge of stored by the specified group ID.
     * @param aGroupId The Group_id whose node is to be removed.
     */
    public void removeContacts(long aGroupId);
}
