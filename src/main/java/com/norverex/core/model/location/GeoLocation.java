/*
 * A latitude and longitude pair with value equality. GPSInfo extends it and reads the protected
 * fields directly.
 */
package com.norverex.core.model.location;

public class GeoLocation {

	protected double mLat;
	protected double mLon;

	public GeoLocation(double lat, double lon) {
		mLat = lat;
		mLon = lon;
	}

	public double getLatitude() {
		return mLat;
	}

	public double getLongitude() {
		return mLon;
	}
	
	/**
	 * Folds each coordinate's 64-bit pattern into an int by xoring its halves, then combines the
	 * two with the multiplier 31.
	 */
	public int hashCode() {
		long lLat = java.lang.Double.doubleToLongBits(mLat);
		long lLon = java.lang.Double.doubleToLongBits(mLon);
		int result = 31 + (int) (lLat ^ (lLat >>> 32));
		return result * 31 + (int) (lLon ^ (lLon >>> 32));
	}
	
    public boolean equals(Object o) {
    	boolean bResult;
    	if (o instanceof GeoLocation) {
    		GeoLocation p = (GeoLocation) o;
    		bResult = p.mLat == mLat && p.mLon == mLon;
    	} else {
    		bResult = false;
    	}
    	return bResult;
    }

	public String toString() {
		return "GeoLocation:" + mLat + "," + mLon;
	}

}
