/*
 * A GeoLocation that also carries an accuracy value. Equality and hashing compare the bit patterns
 * of accuracy, latitude and longitude.
 */
package com.norverex.core.model.location;

public class GPSInfo extends GeoLocation {

	private final double accuracy;
	
	/**
	 * Takes longitude before latitude, the reverse of GeoLocation's constructor, and passes them
	 * on in the order the base class expects.
	 */
	public GPSInfo(double longitude, double latitude, double accuracy) {
		super(latitude, longitude);
		this.accuracy = accuracy;
	}
	
	public double getAccuracy() {
		return accuracy;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		long temp;
		temp = Double.doubleToLongBits(accuracy);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		temp = Double.doubleToLongBits(mLat);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		temp = Double.doubleToLongBits(mLon);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		boolean bResult;
		if (this == obj)
			bResult = true;
		else if (obj == null || !(obj instanceof GPSInfo))
			bResult = false;
		else {
			GPSInfo other = (GPSInfo) obj;
			// Comparing with doubleToLongBits makes NaN equal to NaN and makes 0.0 differ from
			// -0.0, matching how hashCode treats them.
			bResult = java.lang.Double.doubleToLongBits(accuracy) == java.lang.Double
					.doubleToLongBits(other.accuracy)
					&& java.lang.Double.doubleToLongBits(mLat) == java.lang.Double
							.doubleToLongBits(other.mLat)
					&& java.lang.Double.doubleToLongBits(mLon) == java.lang.Double
							.doubleToLongBits(other.mLon);
		}
		return bResult;
	}

	@Override
	public String toString() {
		return "GPSInfo [Acc=" + accuracy + ", Lat=" + mLat + ", Lon=" + mLon
				+ "]";
	}
	
}
