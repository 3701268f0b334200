package com.norverex.core.controller.avatar;

/**
 * Interface to notify objects related to avatar events.
 * 
 *
 */
public interface AvatarListener {

	/**
	 * Invoked when avatar data becomes available from the network or persistent cache.
	 * All avatar data received from the network should be stored to persistent cache before 
	 * this function is called. 
	 * 
	 * @param aAvatar The image in raw byte format.
	 * @param aNorverexId The Norverex ID associated with the image.
	 * @param aIsGroup True if the supplied ID is a group, false otherwise.
	 */
	void onAvatarUpdate(byte[] aAvatar, long aNorverexId, boolean aIsGroup);
	
}
