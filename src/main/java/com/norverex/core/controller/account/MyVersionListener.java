package com.norverex.core.controller.account;

/**
 * This interface is for notifying objects related to version update events.
 *
 */
public interface MyVersionListener {

    /**
     * Invoked after version update information is received.
     *
     * @param aOldVersion The user's current version.
     * @param aNewVersion The new version.
     * @param aLink       A link to download the new version.
     * @param aForcedUpdate True when an update is mandatory for login.
     */
    void newVersionAvailable(String aOldVersion, String aNewVersion, String aLink, boolean aForcedUpdate);
}
