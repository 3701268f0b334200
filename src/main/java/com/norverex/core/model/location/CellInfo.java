/*
 * Immutable record of one cell tower reading: country, network, area and tower codes plus signal
 * strength, all fixed at construction. A -1 in any of the four codes marks it unknown, which
 * hasAllCellInformation checks. Equality and hashing use all five fields together.
 */
package com.norverex.core.model.location;

public class CellInfo {

	protected final long mCellTowerId;
	protected final long mLocationAreaCode;
	protected final long mMobileCountryCode;
	protected final long mMobileNetworkCode;
    protected final long mSignalStrength;

	public CellInfo(long mobileCountryCode, long mobileNetworkCode,
            long locationAreaCode, long cellTowerId, long aSignalStrength) {
        
		mMobileCountryCode = mobileCountryCode;
		mMobileNetworkCode = mobileNetworkCode;
		mLocationAreaCode = locationAreaCode;
		mCellTowerId = cellTowerId;
		mSignalStrength = aSignalStrength;
	}

	/**
	 * True only when none of the four codes is -1. Signal strength is not checked, so a reading
	 * with an unknown strength can still count as complete.
	 */
	public boolean hasAllCellInformation () {
		return mMobileCountryCode != -1
				&& mMobileNetworkCode != -1
				&& mLocationAreaCode != -1
				&& mCellTowerId != -1;
	}
	
	public long getCellTowerId() {
		return mCellTowerId;
	}

	public long getLocationAreaCode() {
		return mLocationAreaCode;
	}

	public long getMobileCountryCode() {
		return mMobileCountryCode;
	}

	public long getMobileNetworkCode() {
		return mMobileNetworkCode;
	}

	public long getSignalStrength() {
        return mSignalStrength;
    }

    /**
     * Starts with Object's default text, the class name and identity hash, before the field
     * values.
     */
    public String toString() {
		return super.toString() + " [CID=" + mCellTowerId + ", LAC=" + mLocationAreaCode
				+ ", MCC=" + mMobileCountryCode
				+ ", MNC=" + mMobileNetworkCode
                + ", mSignalStrength=" + mSignalStrength + "]";
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ (int) (mCellTowerId ^ (mCellTowerId >>> 32));
		result = prime * result
				+ (int) (mLocationAreaCode ^ (mLocationAreaCode >>> 32));
		result = prime * result
				+ (int) (mMobileCountryCode ^ (mMobileCountryCode >>> 32));
		result = prime * result
				+ (int) (mMobileNetworkCode ^ (mMobileNetworkCode >>> 32));
		result = prime * result + (int) (mSignalStrength ^ (mSignalStrength >>> 32));
		return result;
	}

	/**
	 * Because signal strength is part of equality, two readings of the same tower with different
	 * strengths are unequal and usually hash differently.
	 */
	@Override
	public boolean equals(Object obj) {
		boolean bResult;
		if (this == obj)
			bResult = true;
		else if (obj == null || ! (obj instanceof CellInfo))
			bResult = false;
		else {
			CellInfo that = (CellInfo) obj;
			bResult = 
					this.mCellTowerId == that.mCellTowerId
					&& this.mLocationAreaCode == that.mLocationAreaCode
					&& this.mMobileCountryCode == that.mMobileCountryCode
					&& this.mMobileNetworkCode == that.mMobileNetworkCode
                    && this.mSignalStrength == that.mSignalStrength;
		}
		return bResult;
	}
	
}
