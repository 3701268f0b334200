/*
 * Singleton achievements controller. The private constructor passes the tag as the controller
 * name, so getInstance is the only way to obtain an instance.
 */
package com.norverex.core.controller.ptab;

public class AchievementsController extends AchievementsControllerBase {

    private static final String TAG = "AchievementsController";
    private static AchievementsController sInstance = null;
    
    private AchievementsController() {
        super(TAG);
    }

    public static AchievementsController getInstance() {
        if (sInstance == null) {
            sInstance = new AchievementsController();
        }
        return sInstance;
    }
}
