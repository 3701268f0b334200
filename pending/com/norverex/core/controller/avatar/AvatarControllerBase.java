package com.norverex.core.controller.avatar;

import com.norverex.core.Log;
import com.norverex.core.controller.ObserversManager;
import com.norverex.core.controller.NorverexController;
import com.norverex.core.controller.account.MyAccountControllerBase;
import com.norverex.core.integration.jswitch.JSwitchConnection;
import com.norverex.core.model.Contactable;
import com.norverex.core.model.HashtableEntry;
import com.norverex.core.model.avatar.AvatarCollection;
import com.norverex.core.model.avatar.AvatarData;
import com.norverex.core.model.contact.ContactData;

import java.util.Vector;

public class AvatarControllerBase extends NorverexController {
    private static final String TAG = "AvatarController";

    /**
     * Timer length used to ensure we don't flood the Norverex avatar req-conf system.
     */
    private static final int TIME_LENGTH = 1000 * 60;

    /**
     * Maximum number of avatars requested within one time length.
     */
    private static final int AVATARS_PER_TIME = 100;

    /**
     * Maximum size of the queue of currently requested avatars.
     */
    private static final int REQUEST_QUEUE_MAX_SIZE = 32;

    /**
     * Reused buffer for building the string a contact's hash is generated from.
     */
    private StringBuffer mHashStringBuffer = new StringBuffer(50);

    /**
     * My account, used to determine if we are online.
     */
    private MyAccountControllerBase mMyAccountController;

    /**
     * Thread that processes the avatar requests.
     */
    private AvatarFetcher mAvatarFetcher;

    /**
     * Quick catch to store only the avatar images while they are being
     * used.
     */
    private AvatarQuickCacheHandler mQuickCacheHandler;

    /**
     * Object to hold all the avatars.
     */
    private AvatarCollection mAvatarCollection;

    private final ObserversManager mAvatarObservers = new ObserversManager();

    protected AvatarControllerBase() {
        super(TAG);
        // The thread starts here, before setControllers and setAvatarCollection. It stays paused
        // until a request arrives, and requests can only be queued once both are set.
        mAvatarFetcher = new AvatarFetcher("Avatar fetcher");
        mAvatarFetcher.setPriority(Thread.MIN_PRIORITY);
        mAvatarFetcher.start();
    }

    /**
     * Sets the avatar collection.
     * 
     * @param aAvatarCollection active avatar collection.
     */
    public void setAvatarCollection(AvatarCollection aAvatarCollection) {
        mAvatarCollection = aAvatarCollection;
    }

    /**
     * Sets the user's own avatar.
     * 
     * @param aAvatar Avatar byte[].
     */
    public void setPersonalAvatar(byte[] aAvatar) {
        // Without a connection, the avatar is not sent and nothing reports it.
        JSwitchConnection jswitch = getJswitch();
        if (jswitch != null) {
            jswitch.sendUpdateAvatar(aAvatar);
        }
    }

    /**
     * Sets the avatar of the given group.
     * 
     * @param aAvatar
     *            Avatar byte[].
     * @param groupId Id of the group.
     */
    public void setGroupAvatar(byte[] aAvatar, long groupId) {
        JSwitchConnection jswitch = getJswitch();
        if (jswitch != null) {
            jswitch.sendUpdateGroupAvatar(aAvatar, groupId);
        }
    }

    /**
     * Gets the avatar of a known size. A request is queued for the avatar and the observer is
     * informed when it is available.
     * 
     * @param aContact
     * @param aAvatarSize Size of avatar. Must be one of the given sizes in AvatarData.
     * @param aObserver avatar observer.
     * @return Object Immediate value found in the quick cache, or null.
     */
    public Object getAvatar(Contactable aContact, int aAvatarSize, AvatarListener aObserver) {
        Object immediateValue = null;
        if (mAvatarCollection != null) {
            // Any other size is logged and returns null, so no other size reaches the collection.
            switch (aAvatarSize) {
                // Only accept control sizes here, do not corrupt the avatar collection.
                case 32:
                case 45:
                case 50:
                case 52:
                case 75:
                case 100:
                case 104:
                case 144:
                case 150:
                case 214:
                    long hash = generateHashCode(aContact);
                    // An icon id of -1 returns null without registering the observer or queuing a
                    // fetch.
                    if (aContact.getIconId() != -1) {
                        if (aObserver != null) {
                            // Need to hash this to the source. As avatars are updated
                            // we only inform the listening sources
                            HashtableEntry entry = new HashtableEntry(hash, aAvatarSize);
                            // The observer is registered before queuing so that the update from
                            // the fetcher thread finds it. Because it is keyed by size, it only
                            // hears updates of this size.
                            mAvatarObservers.addObserver(entry, aObserver);
                        }
                        boolean avatarInCache = false;
                        if (mQuickCacheHandler != null) {
                            // A quick-cache hit is returned at once but is still queued, marked as
                            // cached. The fetcher can then check checksum and size without
                            // notifying this observer a second time.
                            immediateValue = mQuickCacheHandler.queryQuickCache(hash);
                            if (immediateValue != null) {
                                avatarInCache = true;
                            }
                        }
                        mAvatarFetcher.addRequest(hash, aContact.getId(), aContact.getIconId(),
                                aAvatarSize, avatarInCache, aContact.isGroup(), aObserver);
                    }
                    break;
                default:
                    Log.e(TAG, "You need to request an avatar of cached size - defined in AvatarData.");
                    break;
            }
        }
        return immediateValue;
    }

    /**
     * Gets the current avatar checksum of the contact from the avatar collection.
     * 
     * @param aContactable
     * @return The checksum, or null if the contact or the collection is missing.
     */
    public String getCurrentChecksum(Contactable aContactable) {
        // Returns null when either the contactable or the collection is missing.
        return aContactable != null && mAvatarCollection != null ? mAvatarCollection
                .getCurrentChecksum(generateHashCode(aContactable)) : null;
    }

    /**
     * Gets the storage path of the avatar collection.
     * 
     * @return The storage path.
     */
    public String getStoragePath() {
        // Requires setAvatarCollection to have been called first, since the collection is not
        // checked for null here.
        return mAvatarCollection.getStoragePath();
    }

    /**
     * Sets the quick cache handler for the avatar controller to use.
     * 
     * @param aQuickCacheHandler cache handler.
     */
    public void setQuickCacheHandler(AvatarQuickCacheHandler aQuickCacheHandler) {
        mQuickCacheHandler = aQuickCacheHandler;
    }

    /**
     * This allows users to get the avatar key for other parts of the app (i.e. they will need it in
     * alerts).
     * 
     * @param aContact
     * @return Long - corresponds to the key you need to get the avatar from AvatarCollection.
     */
    public long getAvatarKey(Contactable aContact) {
        long hash = generateHashCode(aContact);
        return hash;
    }

    /**
     * Allows users to get the hashcode by just knowing the Norverex ID and group flag.
     * 
     * @param aNorverexId
     * @param aIsGroup Is the ID a group?
     * @return The avatar key.
     */
    public long getAvatarKey(long aNorverexId, boolean aIsGroup) {
        // This gives the same key as generateHashCode(Contactable) for a contact with this id and
        // group flag, because both format the id with String.valueOf.
        long hash = generateHashCode(String.valueOf(aNorverexId), aIsGroup);
        return hash;
    }

    /**
     * The key depends only on the id and the group flag, not on size or icon id. Every size of one
     * contact therefore shares one key in the queue, the collection and the quick cache.
     */
    private long generateHashCode(Contactable aContact) {
        String name = String.valueOf(aContact.getId());
        return (generateHashCode(name, aContact.isGroup()));
    }

    /**
     * Hash the ID, appended with the current app "norverex". Will ensure
     * consistency with generated requests.
     * 
     * @param aUsername Username of the contact
     * @param aIsGroup Is the ID passed in a group?
     * 
     * @return The generated hash.
     */
    private long generateHashCode(String aUsername, boolean aIsGroup) {
        // Reuse the buffer
        mHashStringBuffer.setLength(0);
        mHashStringBuffer.append(aUsername);
        // Changing the appended text changes every key, so avatars already held in the collection
        // under the old keys would no longer be found.
        mHashStringBuffer.append("norverex");
        if (aIsGroup) {
            mHashStringBuffer.append("group");
        }

        // TODO: I don't think this is a good way to do this, probably a much better hash method
        // that could be used here.
        long hash = 1;
        // The key is the text's String.hashCode plus 31. For example, id 42 hashes "42palringo",
        // or "42palringogroup" for a group. The result only spans the int range shifted by 31, so
        // two different ids can share a key.
        hash = 31 * hash + mHashStringBuffer.toString().hashCode();
        return hash;
    }

    /**
     * Cancel a request.
     * 
     * @param aContactable User requested.
     * @param aObserver observer.
     */
    public void cancelAvatarRequest(Contactable aContactable, AvatarListener aObserver) {
        // aContactable must not be null, because it is read here before any check.
        Log.d("AvatarController", "Cancelling request on " + aContactable.getId() + " (" + aContactable.getDisplayName() + ")");
        mAvatarObservers.removeObserver(aObserver);
        if (mAvatarCollection != null) {
            // Queued group requests are not removed here; only their observer is. Non-group
            // contactables are cast to ContactData.
            if (!aContactable.isGroup()) {
                ContactData contact = (ContactData) aContactable;
                mAvatarFetcher.cancelRequest(generateHashCode(contact));
            }
        }
    }

    /**
     * Cancel avatar requests made by a particular observer.
     * 
     * @param aObserver observer.
     */
    public void cancelAvatarRequests(AvatarListener aObserver) {
        Log.d("AvatarController", "Cancelling all requests listened by " + aObserver);
        mAvatarObservers.removeObserver(aObserver);
        // This removes the observer and also decrements every queued request that carries it.
        mAvatarFetcher.cancelRequest(aObserver);
    }

    /**
     * Updates the avatar collection with the given avatar.
     * 
     * @param aAvatar byte array containing avatar data.
     * @param aIconId Avatar icon id
     * @param aAvatarSize Avatar icon size.
     * @param aIsGroup is it a group avatar.
     * @return AvatarData representation stored in the AvatarCollection, or null if the
     *         AvatarCollection is null.
     */
    private AvatarData updateAvatar(final byte[] aAvatar, final long norverexContactId, final long aHashcode, final int aIconId,
            final int aAvatarSize, final boolean aStoreAvatar, final boolean isGroup) {

        AvatarData updatedContactAvatar = null;

        // Without a collection, nothing is stored and no observer is notified.
        if (mAvatarCollection == null) {
            return updatedContactAvatar;
        }

        // Create an AvatarData to hold the received image and it's icon checksum.
        updatedContactAvatar = new AvatarData(aHashcode, String.valueOf(aIconId), aAvatar, aAvatarSize);

        // Add the updated AvatarData to the avatar collection.
        if (aAvatar != null && aStoreAvatar) {
        	// Only non-null images flagged for storing are written. The fetcher passes false when
        	// it relays an image that is already in the collection.
        	Log.d("AvatarController", "Updating '" + norverexContactId + "'s avatar in collection. Size: " + aAvatarSize + ". Group: " + isGroup + ".");
            // The collection may hand back a different object for this key. That object is
            // returned so the quick cache holds the same instance as the collection.
            AvatarData headPointer = mAvatarCollection.updateAvatar(updatedContactAvatar);
            if (headPointer != null) {
                updatedContactAvatar = headPointer;
            }
        }

        // Update the UI with the updated AvatarData.
        ObserversManager.ObserverAction action = new ObserversManager.ObserverAction() {
            // Observers stay registered after being called, so they receive every later update for
            // this key and size until they are removed.
            public boolean performAction(Object aListener) {
                ((AvatarListener) aListener).onAvatarUpdate(aAvatar, norverexContactId, isGroup);
                return true; // Keep this observer.
            }
        };

        HashtableEntry entry = new HashtableEntry(aHashcode, aAvatarSize);
        // Only observers registered under this exact key and size are notified. An observer
        // waiting on another size of the same contact is not.
        mAvatarObservers.performObserverAction(entry, action);

        return updatedContactAvatar;
    }

    /**
     * Stops the fetching thread and clears the cache handler.
     */
    public void destroy() {
        // Stopping sets the exit flag and wakes the thread. It does not wait for the thread to
        // end.
        if (mAvatarFetcher.isAlive()) {
            mAvatarFetcher.stopThread();
        }

        if (mQuickCacheHandler != null) {
            mQuickCacheHandler.clearCache();
            // The handler is cleared and released. A new one must be set before quick-cache
            // results are returned again.
            mQuickCacheHandler = null;
        }
        // getAvatar and the cancel methods must not be called after destroy, because the fetcher
        // is gone.
        mAvatarFetcher = null;
    }

    /**
     * Sets up the avatar controllers required controllers.
     * 
     * @param aMyAccountController user account info.
     */
    public void setControllers(MyAccountControllerBase aMyAccountController) {
        mMyAccountController = aMyAccountController;
    }

    /**
     * This is the object used to request and process avatars. When a new request is made, it is
     * either added to the top of the queue, or moved to the top of the queue depending if it has
     * already been requested or not.
     */
    private class AvatarFetcher extends Thread {
        private static final String TAG = "AvatarFetcher";
        private volatile boolean bRunning = true;

        /**
         * Used to allow this thread to 'go to sleep'.
         */
        private final Object mBlock = new Object();

        /**
         * Holds all pending avatars to be retrieved.
         */
        private final Vector<AvatarRequest> mRequestsQueue = new Vector<AvatarRequest>();

        /**
         * Number of avatars we have made in a time frame. Used to calculate if we have exceeded the
         * allocation of requests allowed.
         */
        private int mNumAvatarsPerThisTime = 0;

        /**
         * Holds the start time of the current time frame.
         */
        private long mThisTime = -1;

        /**
         * Default constructor.
         * 
         * @param aThreadName
         */
        public AvatarFetcher(String aThreadName) {
            super(aThreadName);
        }

        /**
         * Adds an avatar request to the Queue. The Contacts hashcode is used to ensure the same
         * contact will not be added to the queue more than once.
         * 
         * @param aHashcode
         * @param aContactId
         * @param aIconId
         * @param aAvatarSize
         * @param aListener
         */
        public void addRequest(long aHashcode, long aContactId, int aIconId, int aAvatarSize, boolean aHasQuickCache,
                boolean aIsGroup, AvatarListener aListener) {
            AvatarRequest request = new AvatarRequest(aHashcode, aContactId, aIconId, aAvatarSize, aHasQuickCache,
                    aIsGroup, aListener);
            addRequest(request);
        }

        /**
         * Adds an avatar request to the Queue. The Contacts hashcode is used to ensure the same
         * contact will not be added to the queue more than once.
         * 
         * @param aRequest avatar contact request
         */
        private void addRequest(AvatarRequest aRequest) {
            // Requests made while offline are dropped, not queued. setControllers must have been
            // called before the first request reaches here.
            if (mMyAccountController.isOnline()) {
                synchronized (mRequestsQueue) {
                    boolean contactIsNew = true;
                    for (int i = 0; i < mRequestsQueue.size(); i++) {
                        AvatarRequest currentElement = mRequestsQueue.elementAt(i);
                        // Duplicates are matched by key and size. The newer request replaces
                        // the older one at the top, taking over its icon id and listener, and
                        // carrying on its request count.
                        if (currentElement.getHashcode() == aRequest.getHashcode()
                                && currentElement.getAvatarSize() == aRequest.getAvatarSize()) {
                            AvatarRequest existingRequest = mRequestsQueue.elementAt(i);
                            existingRequest.incrementRequests();
                            aRequest.mNumOfRequests = existingRequest.getNumberOfRequests();
                            mRequestsQueue.removeElementAt(i);
                            mRequestsQueue.insertElementAt(aRequest, 0);
                            contactIsNew = false;
                            break;
                        }
                    }
                    // Finally, add the avatar request if we have not update any
                    // existing requests
                    if (contactIsNew) {
                        // Add at the top of the queue
                        mRequestsQueue.insertElementAt(aRequest, 0);

                        // limit the queue size
                        if (mRequestsQueue.size() > REQUEST_QUEUE_MAX_SIZE) {
                            // setSize trims from the end, so the oldest pending requests are
                            // dropped without any notification. The 33rd pending request pushes
                            // out the bottom one.
                            mRequestsQueue.setSize(REQUEST_QUEUE_MAX_SIZE);
                        }
                    }
                }
                // The fetcher is woken even when the request only moved to the top, in case it was
                // paused.
                resumeFetcher();
            }
        }

        /**
         * Decrements the request count of the given hashcode, removing the request once it is no
         * longer requested.
         * 
         * @param aHashcode Hashcode key to remove.
         */
        public void cancelRequest(long aHashcode) {
            synchronized (mRequestsQueue) {
                for (int i = 0; i < mRequestsQueue.size(); i++) {
                    AvatarRequest currentElement = mRequestsQueue.elementAt(i);
                    if (currentElement.mHashCode == aHashcode) {
                        currentElement.decrementRequests();
                        if (currentElement.getNumberOfRequests() <= 0) {
                            // Only the first entry with this key is changed, and a count at or
                            // below zero removes it.
                            mRequestsQueue.removeElementAt(i);
                        }
                        break;
                    }
                }
            }
        }

        public void cancelRequest(AvatarListener aListener) {
            synchronized (mRequestsQueue) {
                for (int i = 0; i < mRequestsQueue.size(); i++) {
                    AvatarRequest currentElement = mRequestsQueue.elementAt(i);
                    // Listeners are matched by identity. The scan continues past a match, so every
                    // queued request carrying this listener is decremented.
                    if (currentElement.mListener == aListener) {
                        currentElement.decrementRequests();
                        if (currentElement.getNumberOfRequests() <= 0) {
                            mRequestsQueue.removeElementAt(i);
                            // Stay on this index, the next element has moved into it
                            i--;
                        }
                    }
                }
            }
        }

        /**
         * Pause the fetching thread.
         */
        private void pauseFetcher() {
            try {
                synchronized (mBlock) {
                    if (bRunning && mRequestsQueue.isEmpty()) {
                        mBlock.wait();
                    }
                }
            } catch (InterruptedException e) {
                // An interrupt is only logged. The loop then re-checks the flag and the queue.
                Log.e(TAG, "pauseFetcher()", e);
            }
        }

        /**
         * Resume the paused fetching thread.
         */
        public void resumeFetcher() {
            // Warn if the thread is not alive.
            if (!isAlive()) {
                Log.w(TAG, "Thread will not resume becuase it is not alive!");
            }

            // No need to test if the main thread is sleeping, since whether it is or not, issuing a
            // notification will make no discernible difference
            synchronized (mBlock) {
                mBlock.notify();
            }
        }

        /**
         * Stops the thread. Note that not calling this merely ensures a pause. This method deems
         * that the thread has ended, ready for kill.
         */
        public void stopThread() {
            // The flag is cleared before the thread is woken, so a paused fetcher leaves the loop.
            // A fetcher busy with a request finishes it, including any wait, before it stops.
            bRunning = false;
            resumeFetcher();
        }

        /**
         * Main Fetching thread. Fetches the first of the vector list.
         */
        public void run() {
            AvatarRequest contact;
            while (bRunning) {
                // Take the top of the queue
                contact = null;
                synchronized (mRequestsQueue) {
                    if (mRequestsQueue.size() != 0) {
                        // Index 0 holds the most recently added request, so the newest request is
                        // fetched first.
                        contact = mRequestsQueue.firstElement();
                        mRequestsQueue.removeElementAt(0);

                        // Notify any threads that may want to add requests to the queue
                        mRequestsQueue.notify();
                    }
                }

                // Steady fetch step
                byte[] avatar = null;
                boolean requestAvatar = false;
                if (contact != null) {
                    // Check the status of the avatar in the collection
                    AvatarData currentData = mAvatarCollection.getAvatar(contact.getHashcode());

                    if (currentData == null) {
                        // 1. If there is no data for this avatar, obviously we need to fetch it.
                        requestAvatar = true;
                        Log.d(TAG, "Avatar not in collection - fetch new.");
                    } else {
                        // 2. If the icon checksums do not match, we need to update the avatar icon.
                        boolean checksumsDoNotMatch;
                        try {
                            // updateAvatar stores the icon id as a decimal string in the checksum
                            // field. A value that does not parse forces a refetch.
                            checksumsDoNotMatch = contact.getIconId() != Integer
                                    .parseInt(currentData.getIconChecksum())
                                    ? true : false;
                        } catch (NumberFormatException ex) {
                            Log.w(TAG, "Seems we have a corrupt icon checksum, set to get new.");
                            checksumsDoNotMatch = true;
                        }

                        // 3. If the required resolution for this avatar is higher than the
                        // currently stored avatar. Flag any contact type for request that does not
                        // have a check sum match.
                        boolean requireHigherAvatarResolution = currentData
                                .getAvatarImageSize() < contact.getAvatarSize() ? true : false;

                        if (checksumsDoNotMatch) {
                            Log.d(TAG, "Avatar checksum changed - fetch new.");
                        }

                        if (requireHigherAvatarResolution) {
                            Log.d(TAG, "Higher res avatar wanted - fetch new.");
                        }

                        // A stored 50 with 100 requested fetches again. A stored 144 with 100
                        // requested does not, and the larger stored image is served.
                        requestAvatar = checksumsDoNotMatch || requireHigherAvatarResolution;
                    }

                    if (currentData != null && !requestAvatar) {
                        // There is a cached avatar, make no request but relay the current data to
                        // any requesting UIs.
                        if (!contact.hasCache()) {
                            // hasCache means the caller already got the image from the quick
                            // cache, so nothing is relayed. Otherwise observers get the collection
                            // image without it being written again, and it is added to the quick
                            // cache.
                            Log.d(TAG, "No cache? Avatar collection hit.");
                            currentData = updateAvatar(currentData.getAvatarImage(), contact.getContactId(),
                                    contact.getHashcode(), contact.mIconId, contact.getAvatarSize(), false, contact
                                    .isGroup());
                            // Also add it to the cache if it was never in there to begin
                            // with.
                            if (mQuickCacheHandler != null && currentData != null) {
                                mQuickCacheHandler.addToQuickCache(currentData);
                            }
                        }
                    } else {
                        // There are no cached avatars for this user, do an avatar request
                        if (mMyAccountController.isOnline()) {
                            // Online status is checked again here because the request may have
                            // waited in the queue.
                            try {
                                // Do not exceed the maximum number of requests
                                // that can be made to Norverex per minute.
                                long elapsed = System.currentTimeMillis() - mThisTime;
                                // mThisTime starts at -1, so the first request always opens a new
                                // 60 000 ms window and resets the count.
                                if (elapsed > TIME_LENGTH) {
                                    mThisTime = System.currentTimeMillis();
                                    mNumAvatarsPerThisTime = 0;
                                } else {
                                    // We're not in a new time window, check
                                    // the number of avatars we've made
                                    if (mNumAvatarsPerThisTime >= AVATARS_PER_TIME) {
                                        // Too many quick avatar requests, wait a
                                        // while before continuing
                                        long waitTime = TIME_LENGTH - elapsed;
                                        // For example, if the limit is reached 40 000 ms into the
                                        // window, this waits 20 000 ms. The next request then
                                        // finds the window expired and resets the count.
                                        Log.w(TAG, "Reached avatar limit (" + AVATARS_PER_TIME + "), waiting for " + waitTime
                                                + "ms.");
                                        synchronized (this) {
                                            // stopThread and resumeFetcher wake mBlock, not this
                                            // monitor, so neither a stop nor a new request cuts
                                            // this wait short.
                                            wait(waitTime);
                                        }
                                    }
                                }

                                // Wait for 666 milliseconds between requests
                                synchronized (this) {
                                    // This is a fixed 666 ms gap before each request. With this
                                    // gap alone, about 90 requests fit into one 60 000 ms window.
                                    wait(666);
                                }

                                // The request is counted before it is sent, so requests that fail
                                // or return no data still use up the allowance.
                                mNumAvatarsPerThisTime++;

                                JSwitchConnection jswitch = getJswitch();
                                if (jswitch != null) {
                                    avatar = jswitch.sendAvatarRequest(contact.mContactId, contact.mIsGroup,
                                            contact.getAvatarSize());
                                }
                                if (avatar != null) {
                                    AvatarData avatarData = updateAvatar(avatar, contact.getContactId(), contact
                                            .getHashcode(), contact.mIconId, contact.getAvatarSize(), true, contact
                                            .isGroup());

                                    // Also add to the cache if it was never there to begin with
                                    if (mQuickCacheHandler != null && avatarData != null) {
                                        mQuickCacheHandler.addToQuickCache(avatarData);
                                    }
                                } else {
                                    Log.w(TAG, "Server didn't have any avatar data for us.");
                                }
                            } catch (Exception e) {
                                // Any failure, including an interrupted wait, drops this request.
                                // It is fetched again only if getAvatar is called again.
                                Log.e(TAG, "IO exception.", e);

                                // TODO: Should really have a retry option,
                                // but we'll leave it up to the user to request
                                // it again for now.
                            }
                        } else {
                            // If we are offline, we just act as if we could not find a file, we go
                            // onto the next avatar request and stop.
                            Log.w(TAG, "Not online, discard request.");
                        }
                    }
                }

                // Get the current size of the queue
                int currentRequestVectorSize;
                synchronized (mRequestsQueue) {
                    // The queue size is read under the lock. The thread pauses only when nothing
                    // is left; otherwise it loops straight to the next request.
                    currentRequestVectorSize = mRequestsQueue.size();
                    mRequestsQueue.notify();
                }

                if (currentRequestVectorSize == 0) {
                    pauseFetcher();
                }
            }
            Log.d(TAG, "Avatar fetcher thread ended.");
        }

        /**
         * Class used to hold information of the contact.
         */
        private final class AvatarRequest {
            private final long mHashCode;
            private final long mContactId;
            private final int mIconId;
            private final int mIconSize;
            private final boolean mHasCache;
            private final AvatarListener mListener;
            private final boolean mIsGroup;

            /**
             * Number of times this request has been requested and not processed.
             */
            private int mNumOfRequests = 1;

            AvatarRequest(long aHashCode, long aContactId, int aIconId, int aIconSize,
                    boolean aIsCached, boolean aIsGroup, AvatarListener aListener) {
                mHashCode = aHashCode;
                mContactId = aContactId;
                mIconId = aIconId;
                mIconSize = aIconSize;
                mHasCache = aIsCached;
                mIsGroup = aIsGroup;
                mListener = aListener;
            }

            public boolean isGroup() {
                return mIsGroup;
            }

            public boolean hasCache() {
                return mHasCache;
            }

            public long getHashcode() {
                return mHashCode;
            }

            public int getAvatarSize() {
                return mIconSize;
            }

            public void incrementRequests() {
                mNumOfRequests++;
            }

            public void decrementRequests() {
                mNumOfRequests--;
            }

            public int getNumberOfRequests() {
                return mNumOfRequests;
            }

            public int getIconId() {
                return mIconId;
            }

            public long getContactId() {
                return mContactId;
            }
        }
    }
}
