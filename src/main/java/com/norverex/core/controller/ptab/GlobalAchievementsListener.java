package com.norverex.core.controller.ptab;

/**
 * Receives the global achievement set. It also supplies the current version, so the server can
 * skip sending unchanged data.
 */
public interface GlobalAchievementsListener {
    /**
     * Provides a set of Achievement related data.
     * 
     * @param newVersion
     *            The upgraded version number that has been received. (-1 if up to date)
     * @param data
     *            JSON data in String format to populate the list model with. (null if up to date)
     */
    void onGlobalAchievements(int newVersion, String data);

    /**
     * Called at login when attempting to retrieve an update.
     * 
     * @return the current version number of the global achievements set.
     */
    int getCurrentGlobalAchievementsVersion();
}
