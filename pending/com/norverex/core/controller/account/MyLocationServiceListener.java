package com.norverex.core.controller.account;

import com.norverex.core.model.contact.Location;
import com.norverex.core.model.contact.LocationAccessControl;
import com.norverex.core.model.location.IsoCountry;

/**
 * Interface for handling events relating to MyLocation service.
 *
 */
public interface MyLocationServiceListener {

    /**
     * Called when the device's default location services has been disabled.
     */
    void locationServiceDisabled();

    /**
     * Called when the device's location services successfully starts.
     */
    void autoLocationServiceStarted();

    /**
     * Called with a location when the manual location service successfully starts.
     *
     * @param aCountry Country code for the location.
     * @param aCity    City name for the location.
     */
    void manualLocationServiceStarted(IsoCountry aCountry, String aCity);

    /**
     * Returns the newly set user location to the location service.
     *
     * @param aMyLocation Newly set user location.
     */
    void myLocationReceived(Location aMyLocation);

    /**
     * Called when the current location access control is received from the network.
     *
     * @param aAccessControl Current location access restrictions.
     */
    void accessControlReceived(LocationAccessControl aAccessControl);
}
