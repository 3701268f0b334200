package com.norverex.core.model.message;

import com.norverex.core.controller.ControllerListenerManager;
import com.norverex.core.model.Contactable;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Implementation of MessageCollectionFacade that stores it's data internally in Hashtable.
 * Each object in internal storage implements MessageCollection interface has
 * an associated Contactable instance.
 */
public class DefaultMessageCollectionFacade implements MessageCollectionFacade {

    /**
     * Internal data storage object
     */
    private final Hashtable<Contactable, MessageCollection> internalStorage = new Hashtable<Contactable, MessageCollection>();

    /* Stores the listeners for the state */
    private ControllerListenerManager mListeners = new ControllerListenerManager();

    /**
     * Create and store in internal storage new MessageCollection instance for the specified parameter 
     * @param aTarget Contactable for which new MessageCollection instance will be created and stored in internal storage 
     * @return MessageCollection implementored instance for the specified parameter 
     */
    private MessageCollection createNewCollection(Contactable aTarget) {
        // Stores the collection in the table. Callers raise the created notification themselves,
        // after this returns.
        MessageCollection result = new DefaultMessageCollection(aTarget);
        internalStorage.put(aTarget, result);
        return result;
    }

    @Override
    public void clean() {
        // Each collection is cleared and announced as destroyed one at a time. The final clear()
        // below only empties whatever the enumeration did not reach.
        Enumeration<Contactable> e = internalStorage.keys();
        while(e.hasMoreElements()) {
            Contactable contactable = e.nextElement();
            clear(contactable);
        }
        // All collections should be cleared by now, this clear is just for backup
        internalStorage.clear();
    }

    @Override
    public void clear(Contactable contact) {
        // Removing first means a second clear for the same contact finds nothing and notifies no
        // one. Listeners hear of a destruction only when a collection existed.
        MessageCollection collection = internalStorage.remove(contact);
        if (collection != null) {
            collection.clear();
            notifyCollectionDestroyed(contact);
        }
    }

    @Override
    public MessageCollection getMessageCollection(Contactable target) {
        MessageCollection collection = null;
        // A null target returns null and creates nothing; Hashtable does not accept null keys.
        if (target != null) {
            // Find relative collection in table.
            collection = internalStorage.get(target);
            // Collection doesnt exist
            if (collection == null) {
                // Get-or-create. Listeners are told only after the new collection is in the table,
                // so a listener that looks it up finds it.
                collection = createNewCollection(target);
                notifyCollectionCreated(target);
            }
        }
        return collection;
    }

    @Override
    public Contactable[] keys() {
        // The array is sized from the table before enumerating, so it is a snapshot of the keys at
        // that moment.
        Contactable[] result = new Contactable[internalStorage.size()];
        Enumeration<Contactable> keys = internalStorage.keys();
        int i = 0;
        while (keys.hasMoreElements()) {
            result[i++] = keys.nextElement();
        }
        return result;
    }

    @Override
    public MessageData putMessage(MessageData message, Contactable target) {
        MessageData result = null;
        // A null message or target returns null without creating a collection. Otherwise the first
        // message for a contact creates that contact's collection.
        if ((message != null)&&(target != null)) {
            MessageCollection collection = internalStorage.get(target);
            if (collection == null) {
                collection = createNewCollection(target);
                notifyCollectionCreated(target);
            }
            result = collection.add(message);
        }
        return result;
    }

    @Override
    public MessageData update(MessageData aMessage, Contactable aTarget) {
        MessageData result = null;
        // Returns the message only if a collection exists for the target. Nothing stored is
        // changed, and no collection is created.
        if ((aMessage != null)&&(aTarget != null)) {
            MessageCollection collection = internalStorage.get(aTarget);
            if (collection != null) {
                result = aMessage;
            }
        }
        return result;
    }

    @Override
    public boolean removeMessage(MessageData message, Contactable target) {
        boolean removed = false;
        if ((message != null) && (target != null)) {
            MessageCollection collection = internalStorage.get(target);
            if (collection != null) {
                removed = collection.remove(message);
            }
        }
        return removed;
    }

    @Override
    public int getTotalUnreadMessages() {
        int totalCount = 0;
        Enumeration<MessageCollection> elements = internalStorage.elements();
        while (elements.hasMoreElements()) {
            MessageCollection curCollection = elements.nextElement();
            int count = curCollection.getNumberOfUnreadMessages();  
            totalCount += count;
        }
        return totalCount;
    }

    @Override
    public int getTotalGroupUnreadMessages() {
        int totalCount = 0;
        Enumeration<MessageCollection> elements = internalStorage.elements();
        while (elements.hasMoreElements()) {
            MessageCollection mc = elements.nextElement();
            // Every stored collection was created with a non-null Contactable, so this call has a
            // target. The group total plus the private total equals getTotalUnreadMessages().
            if (mc.getContactable().isGroup()) {
                int count = mc.getNumberOfUnreadMessages();
                totalCount += count;
            }
        }
        return totalCount;
    }

    @Override
    public int getTotalPrivateUnreadMessages() {
        int totalCount = 0;
        Enumeration<MessageCollection> elements = internalStorage.elements();
        while (elements.hasMoreElements()) {
            MessageCollection mc = elements.nextElement();
            if (!mc.getContactable().isGroup()) {
                int count = mc.getNumberOfUnreadMessages();
                totalCount += count;
            }
        }
        return totalCount;
    }

    @Override
    public int getNumberOfMessages(Contactable contact) {
        // An unknown contact counts as 0 and no collection is created. Hashtable.get rejects null,
        // so contact must not be null.
        MessageCollection c = internalStorage.get(contact);
        return c == null ? 0 : c.size();
    }

    @Override
    public int getNumberOfMessages() {
        int totalCount = 0;
        Enumeration<MessageCollection> elements = internalStorage.elements();
        while (elements.hasMoreElements()) {
            MessageCollection c = elements.nextElement();
            totalCount += c.size();
        }
        return totalCount;
    }
    
    @Override
    public int getNumberOfUnreadMessages(Contactable contact) {
        MessageCollection c = internalStorage.get(contact);
        return c == null ? 0 : c.getNumberOfUnreadMessages();
    }

    @Override
    public void subscribe(MessageCollectionFacadeListener listener) {
        mListeners.addControllerListener(listener);
    }

    @Override
    public void unsubscribe(MessageCollectionFacadeListener listener) {
        mListeners.removeControllerListener(listener);
    }

    /**
     * Notify the listeners that a new collection has been created
     */
    private void notifyCollectionCreated(Contactable aContactable) {
        // The action object is built only when someone is listening.
        if (mListeners.size() > 0) {
            CreateNotifier action = new CreateNotifier(aContactable);
            mListeners.performListenerAction(action);
        }
    }

    /**
     * Notify the listeners that a collection has been destroyed
     */
    private void notifyCollectionDestroyed(Contactable contactable) {
        if (mListeners.size() > 0) {
            DestroyNotifier action = new DestroyNotifier(contactable);
            mListeners.performListenerAction(action);
        }
    }

    /**
     * Listener action to notify the listener that a new message collection has been created.
     */
    private class CreateNotifier implements ControllerListenerManager.ListenerAction {

        final Contactable mContactable;

        /**
         * @param aContactable The Contactable of the store that has been
         *        created.
         */
        public CreateNotifier(Contactable aContactable) {
            mContactable = aContactable;
        }

        @Override
        public boolean performAction(Object aListener) {
            MessageCollectionFacadeListener listener = (MessageCollectionFacadeListener) aListener;
            listener.messageCollectionCreated(mContactable);
            return true;
        }
    }

    /**
     * Listener action to notify the listener that the collection has been destroyed.
     */
    private class DestroyNotifier implements ControllerListenerManager.ListenerAction {

        final Contactable mContactable;

        /**
         * @param aContactable The Contactable of the collection that has been
         *        destroyed.
         */
        public DestroyNotifier(Contactable aContactable) {
            mContactable = aContactable;
        }

        @Override
        public boolean performAction(Object aListener) {
            MessageCollectionFacadeListener listener = (MessageCollectionFacadeListener) aListener;
            listener.messageCollectionDestroyed(mContactable);
            return true;
        }

    }

}
