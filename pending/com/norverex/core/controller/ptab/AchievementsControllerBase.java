/*
 * Fetches global achievements after a successful login and hands them to a single listener, and
 * sends user achievement requests. setJswitch stores the connection and registers a private login
 * listener on it. On logonSuccess, a new thread asks the global listener for its current version
 * and sends a blocking request with it. The response goes to notifyGlobalAchievementsListener,
 * which either decodes the body as a UTF-8 string or reports version -1 with null data. User
 * achievement requests also run on their own thread, and listeners for their results are
 * registered on the connection rather than kept here.
 */
package com.norverex.core.controller.ptab;

import com.norverex.core.Log;
import com.norverex.core.constants.OnlineConstants;
import com.norverex.core.controller.NorverexController;
import com.norverex.core.integration.LoginListener;
import com.norverex.core.integration.jswitch.JSwitchConnection;
import com.norverex.core.integration.jswitch.packet.Packet;
import com.norverex.core.util.ByteBufferArray;

import java.io.UnsupportedEncodingException;

/**
 * Controller adaptor for the Achievements system. Keeps hold of information
 * concerning Achievements and has functions to send specific data packets.
 * 
 */
public class AchievementsControllerBase extends NorverexController {

    /**
     * Created once with the controller, so each setJswitch call registers this same instance on
     * the given connection.
     */
    private final PrivateLoginListener mLoginListener = new PrivateLoginListener();
    private GlobalAchievementsListener mGlobalAchievementsListener;
    /**
     * Copy of the connection from setJswitch, used by addUserAchievementsListener; the request
     * methods call getJswitch instead.
     */
    private JSwitchConnection mJSwitch;

    protected AchievementsControllerBase(String controllerName) {
        super(controllerName);
    }

    @Override
    public void setJswitch(JSwitchConnection aConnection) {
        super.setJswitch(aConnection);
        mJSwitch = aConnection;
        // Login events from this connection start the global fetch. A null connection throws here
        // because mJSwitch is dereferenced.
        mJSwitch.addLoginListener(mLoginListener);
    }

    public void setGlobalAchievementsListener(GlobalAchievementsListener aListener) {
        // Must be set before a login succeeds, or the fetch thread only logs an error.
        mGlobalAchievementsListener = aListener;
    }

    public void addUserAchievementsListener(UserAchievementsListener aListener) {
        if (mJSwitch != null) {
            // Listeners go straight to the connection, so they have to be added after setJswitch;
            // earlier ones are dropped with only a log line.
            mJSwitch.addUserAchievementsListener(aListener);
        } else {
            Log.e(getControllerName(), "JSwitchConnection not set.");
        }
    }

    /**
     * Request Global Achievements data. Method is synchronous, and returns the server response packet.
     * 
     * @param currentVersion
     *            The latest version known about by us.
     */
    protected Packet getGlobalAchievements(int currentVersion) {
        Packet globalAchievementsPacket = null;
        JSwitchConnection jSwitch = getJswitch();
        if (jSwitch != null) {
            // Blocks until the connection returns a packet, which may be null; logonSuccess calls
            // this from a worker thread for that reason.
            globalAchievementsPacket = jSwitch.sendGlobalAchievementsRequest(currentVersion);
        } else {
            Log.e(getControllerName(), "JSwitchConnection not set.");
        }
        return globalAchievementsPacket;
    }

    /***
     * Request User Achievements data. Method is asynchronous, and actually offloads the sending of the request to a new
     * thread to leave the calling thread uninterrupted.
     * 
     * @param userId
     *            The user ID
     * @param currentUserVersion
     *            The latest version known about by us.
     */
    public void requestUserAchievements(final long userId, final int currentUserVersion) {
        final JSwitchConnection jSwitch = getJswitch();
        if (jSwitch != null) {
            // A fresh thread per call lets the caller return at once with no result; any answer
            // arrives through the user achievements listeners.
            Runnable r = new Runnable() {
                public void run() {
                    jSwitch.sendUserAchievementsRequest(userId, currentUserVersion);
                }
            };
            Thread achievementsThread = new Thread(r);
            achievementsThread.start();
        } else {
            Log.e(getControllerName(), "JSwitchConnection not set.");
        }
    }

    /**
     * Notify the GlobalAchievementsListener with an updated set of Global Achievements data.
     * 
     * @param globalAchievementsPacket
     *            Server Response for Global Achievements.
     */
    protected void notifyGlobalAchievementsListener(Packet globalAchievementsPacket) {
        if (globalAchievementsPacket != null) {
            ByteBufferArray body = globalAchievementsPacket.getBody();

            int code = globalAchievementsPacket.getHeaderInt("CODE");
            // Any CODE other than 7 is handled as new data; 7 takes the up-to-date branch, which
            // sends version -1 and null data.
            if (code != 7) {
                int newVersion = globalAchievementsPacket.getHeaderInt("DATA-VERSION");
                Log.d(getControllerName(), "notifyGlobalAchievementsListener(): New global achievements version: "
                        + newVersion);

                String jsonString = null;
                if (body != null) {
                    byte[] jsonData = body.getOriginalBytes();
                    if (jsonData != null) {
                        try {
                            // UTF-8 is a charset every Java platform must support, so the
                            // default-charset fallback below is only a guard.
                            jsonString = new String(jsonData, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            jsonString = new String(jsonData);
                        }
                    }
                }

                // jsonString stays null only when the body or its byte array is null; no callback
                // is made in that case, so the listener hears nothing for that login.
                if (jsonString != null) {
                    mGlobalAchievementsListener.onGlobalAchievements(newVersion, jsonString);
                } else {
                    Log
                            .e(getControllerName(), "notifyGlobalAchievementsListener(): retrieved json content is null");
                }
            } else {
                Log.d(getControllerName(), "notifyGlobalAchievementsListener(): Global achievements up to date (" + code
                        + ")");
                mGlobalAchievementsListener.onGlobalAchievements(-1, null);
            }
        } else {
            // A null packet is only logged and the listener is not called. For example,
            // getGlobalAchievements returns null when no connection is set.
            Log.e(getControllerName(), "notifyGlobalAchievementsListener(): "
                    + "Failed to retrieve global achievements, packet is null.");
        }
    }

    /**
     * Only logonSuccess does any work; every other login callback is empty, so those events leave
     * achievements untouched.
     */
    private class PrivateLoginListener implements LoginListener {
        @Override
        public void logonSuccess(OnlineConstants.OnlineStatus logonStatus) {
            Runnable r = new Runnable() {
                public void run() {
                    // The listener field is read when the thread runs, not when login succeeded,
                    // so a listener set in between is still used.
                    if (mGlobalAchievementsListener != null) {
                        Packet globalAchievementsPacket = getGlobalAchievements(mGlobalAchievementsListener
                                .getCurrentGlobalAchievementsVersion());
                        notifyGlobalAchievementsListener(globalAchievementsPacket);
                    } else {
                        Log.e(getControllerName(), "Global achievements listener not set.");
                    }
                }
            };

            Thread achievementsThread = new Thread(r);
            achievementsThread.start();
        }

        @Override
        public void logonConnectionLost() {
        }

        @Override
        public void logonFailed(String aReason) {
        }

        @Override
        public void logonGhosted() {
        }

        @Override
        public void logonNewVersion(String aVersion, String aURL, String aDescription, boolean aMandatory) {
        }

        @Override
        public void logonNewSession(boolean aMultipleLocations) {
        }

        @Override
        public void logonSignedOut() {
        }
    }
}
