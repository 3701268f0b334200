package com.norverex.core.model.message;

import com.norverex.core.model.Contactable;

/**
 * Interface that defines common methods to setup and work with different types of collections
 * that contain objects that implement MessageCollection interface.
 */
public interface MessageCollectionFacade {

    /**
     * Cleans up all the message collections
     */
    public void clean();

    /**
     * Clear this particular collection.
     * @param contact for the collection to remove
     */
    public void clear(Contactable contact);

    /**
     * Retrieves the collection of messages stored associated with this contact. 
     * @param target the Contactable instance for whose messages should be provided
     * @return MessageCollection instance that is associated with specified 
     * Contactable instance
     */
    public MessageCollection getMessageCollection(Contactable target);
    
    /**
     * Retrieves the array of contacts mapped to the message store.
     * @return Key values of the message collections
     */
    public Contactable[] keys();
    
    /**
     * Store the message in the message data.
     * @param message The message to store.
     * @param target The Contactable instance of the message that is to be stored.
     * @return The MessageData object that has been stored which may be different from the
     *         one passed in if the store creates a new implementation. It will return
     *         null if the message couldn't be stored.
     */
    public MessageData putMessage(MessageData message, Contactable target);
    
    /**
     * Update the message data as required by the implementation
     * @param aMessage The message to update.
     * @param aTarget The Contactable instance of the message that is to be updated
     * @return The MessageData object that has been updated which may be different from the
     *         one passed in if the store creates a new implementation. It will return
     *         null if the message couldn't be updated.
     */
    public MessageData update(MessageData aMessage, Contactable aTarget);

    /**
     * Remove the giv en message from the given collection.
     * @param message The message to remove.
     * @param target the Contactable of the message store
     */
    public boolean removeMessage(MessageData message, Contactable target);

    /** Returns the sum of unread messages in all collections */
    public int getTotalUnreadMessages();
    
    /** Returns the sum of unread messages in all group collections */
    public int getTotalGroupUnreadMessages();
    
    /** Returns the sum of unread messages in all private collections */
    public int getTotalPrivateUnreadMessages();
    
    /**
     * Retrieve the count of stored messages associated with the given Contactable instance.
     * @param contact The Contactable for which to get the count.
     * @return Returns the number of messages stored for the specified Contactable.
     */
    public int getNumberOfMessages(Contactable contact);
    
    /** Returns the number of messages stored */
    public int getNumberOfMessages();
    
    /** Returns the number of unread messages stored */
    int getNumberOfUnreadMessages(Contactable contact);
    
    /**
     * Adds listener to receive notifications from the Controller.
     * 
     * @param listener A reference to the object that wishes to receive
     *        notification. notification.
     */
    public void subscribe(MessageCollectionFacadeListener listener);

    /**
     * Remove listener from the receiving notifications from the Controller.
     * 
     * @param listener The listener to remove from the controller.
     */
    public void unsubscribe(MessageCollectionFacadeListener listener);


}
