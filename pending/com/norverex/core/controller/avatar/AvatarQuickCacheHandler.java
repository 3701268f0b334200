package com.norverex.core.controller.avatar;

import com.norverex.core.model.avatar.AvatarData;

/**
 * Used to associate a temporary cache to the AvatarController. This will ensure
 * immediate results. It should be cleaned when not in use and used as a simple
 * cache storage.
 * 
 *
 */
public interface AvatarQuickCacheHandler {

	/**
	 * Will replace the avatar if it is in the cache. This
	 * will allow the content to be changed on screen without 
	 * the need to 'leak' access to the avatarquickcache to the 
	 * user. If this avatar is not in the quick cache, then we do
	 * nothing and await for the listener to make the request.
	 * 
	 * @param aNewValue Updated avatar content.
	 */
	public void replaceIfInCache(AvatarData aNewValue);
	
	/**
	 * Adds an element to the quick cache. This will add
	 * the element to the quick cache only if it wasn't 
	 * already in there.
	 * 
	 * @param aAvatar
	 */
	public void addToQuickCache(AvatarData aAvatar);
	
	/**
	 * Queries the cache, given an AvatarData hash.
	 * 
	 * @param aHashCode
	 * @return Object object found in the cache if null
	 * nothing was found. The timestamp can also be updated if need be.
	 */
	public Object queryQuickCache(long aHashCode);
	
	/**
	 * Clears the cache. Tells the quick cache that it is no longer 
	 * used (i.e. the controllers will get destroyed.). Avoids
	 * a NEW quick cache being created for each AvatarController. Also
	 * tells the cache handler to free it's own resources (if applicable to quick cache).
	 */
	public void clearCache();
	
}
