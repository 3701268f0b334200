package com.norverex.core.model.message;

import com.norverex.core.Log;
import com.norverex.core.model.Contactable;

import java.util.Vector;

/**
 * Implementation of MessageCollection interface that uses Vector
 * to store internal implementation of MessageCollection interface methods
 */
public class DefaultMessageCollection implements MessageCollection {

    private static String TAG = "VectorMessageCollection";

    /**
     * Internal storage of data
     */
    private final Vector<MessageData> collection = new Vector<MessageData>();

    /**
     * Instance of Contactable interface whose messages are stored in this object
     */
    private final Contactable mContactable;

    /**
     * Constructor that needs Contactable that is associated with messages
     * that are stored in internal collection
     * @param aContactable Contactable that is associated with messages
     * that are stored in internal collection
     */
    public DefaultMessageCollection(Contactable aContactable) {
        mContactable = aContactable;
    }

    /**
     * Keeps the list in ascending server-timestamp order. The scan starts at the end, so a message
     * equal to or newer than the last one costs a single comparison. A message with a timestamp
     * equal to existing ones goes after them, so arrival order is kept among ties. Example: [10,
     * 20, 30] plus 20 gives [10, 20, 20(new), 30]. The same object can be added twice.
     */
    @Override
    public MessageData add(MessageData message) {
        if (collection.size() == 0) {
            collection.addElement(message);
            return message;
        } else {
            for (int i = collection.size() - 1; i >= 0; i--) {
                if (collection.elementAt(i).getServerTimeStamp() <= message.getServerTimeStamp()) {
                    collection.insertElementAt(message, i + 1);
                    return message;
                }
            }
            // Older than every stored message, so it becomes the first element.
            collection.insertElementAt(message, 0);
            return message;
        }
    }

    @Override
    public void clear() {
        collection.removeAllElements();
    }

    @Override
    public Contactable getContactable() {
        return mContactable;
    }

    @Override
    public String getName() {
        return mContactable == null ? null : mContactable.getDisplayName();
    }
    
    @Override
    public int getNumberOfUnreadMessages() {
        int count = 0;
        int size = collection.size();
        for (int i = 0; i < size; i++) {
            MessageData dt = collection.elementAt(i);
            if (!dt.isRead()) count++;
        }
        return count;
    }

    @Override
    public MessageData[] getUnreadMessages() {
        Vector<MessageData> resultVector = new Vector<MessageData>();
        int size = collection.size();
        for (int i = 0; i < size; i++) {
            MessageData messageData = collection.elementAt(i);
            if (!messageData.isRead()) resultVector.addElement(messageData);
        }
        MessageData[] result;
        resultVector.copyInto(result = new MessageData[resultVector.size()]);
        return result;
    }

    @Override
    public boolean isEmpty() {
        return collection.isEmpty();
    }

    @Override
    public boolean remove(MessageData message) {
        return collection.removeElement(message);
    }

    @Override
    public boolean removeAll(MessageCollection col) {
        boolean totalSuccess = true;
        // Only another DefaultMessageCollection is handled. Any other argument removes nothing and
        // still returns true.
        if (col instanceof DefaultMessageCollection) {
            DefaultMessageCollection vcol = (DefaultMessageCollection) col;
            int size = vcol.collection.size();
            for (int i = 0; i < size; i++) {
                // &= keeps removing after a miss. The result is true only if every element was
                // found here.
                totalSuccess &= remove(vcol.collection.elementAt(i));
            }
        }
        return totalSuccess;
    }

    @Override
    public int size() {
        return collection.size();
    }
    
    @Override
    public MessageData[] toArray() {
        MessageData[] data = new MessageData[ collection.size() ];
        collection.copyInto(data);
        return data;
    }

    @Override
    public boolean markAllRead() {
        boolean bResult = false;
        int size = collection.size();
        for (int i = 0; i < size; i++) {
            MessageData message = collection.elementAt(i);
            // True if at least one message was unread before this call.
            bResult |= !message.isRead();
            message.setRead(true);
        }
        return bResult;
    }

    @Override
    public MessageData update(MessageData aMessage) {
        // Stored data is not touched; the argument is returned as is.
        return aMessage;
    }

    @Override
    public MessageData at(int aIndex) {
        MessageData message = null;
        // An out-of-range index yields null rather than an exception. The catch covers the list
        // shrinking between this check and the read.
        if (aIndex >= 0 && aIndex < collection.size()) {
            try {
                message = collection.elementAt(aIndex);
            } 
            catch (IndexOutOfBoundsException aE) {
                Log.e(TAG, "at()", aE);
            }
        }
        return message;
    }

}
