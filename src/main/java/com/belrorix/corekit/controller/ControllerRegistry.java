package com.belrorix.corekit.controller;

/**
 * SnapController holds registered listeners weakly, so callers must keep their own reference to
 * keep receiving events.
 */
public interface ControllerRegistry {

    interface ResetListener {

        void onReset();
    }

    interface StateListener {

        void onStart();

        void onBackground();

        void onForeground();
    }

    /**
     * Add a listener which will be notified of state changes
     *
     * @param stateListener The listener to notify of state changes
     */
    void addStateListener(StateListener stateListener);

    /**
     * Add a listener which will be notified to reset
     *
     * @param resetListener The listener to notify to reset
     */
    void addResetListener(ResetListener resetListener);
}
