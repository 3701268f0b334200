package com.norverex.core.controller.ptab;

/**
 * Receives achievement data for one user, tagged with that user's ID and data version.
 */
public interface UserAchievementsListener {

    /**
     * User Achievement Data has arrived.
     * 
     * @param userID
     *            User ID
     * @param newVersion
     *            Version of current set
     * @param achievements
     *            Achievement data in JSON format
     */
    void onUserAchievementsUpdate(final long userID, final int newVersion, final String achievements);

}
