/*
 * Immutable pairing of an access point's MAC address string with a signal strength, both fixed at
 * construction.
 */
package com.norverex.core.model.location;

public class AccessPoint {
	
	private final String mMacAddress;
	private final int mSignalStrength;
	
	public AccessPoint(String macAddress, int signalStrength) {
		mMacAddress = macAddress;
		mSignalStrength = signalStrength;
	}

	public String getMacAddress() {
		return mMacAddress;
	}

	public int getSignalStrength() {
		return mSignalStrength;
	}
}
