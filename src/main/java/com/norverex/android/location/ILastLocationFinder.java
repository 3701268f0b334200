/*
 * Interface for finding a recent device location, with an optional listener for fresh fixes and a
 * way to cancel.
 */
package com.norverex.android.location;

import android.location.Location;
import android.location.LocationListener;

public interface ILastLocationFinder
{
	public Location getLastBestLocation(int minDistance, long minTime);
	public void setChangedLocationListener(LocationListener l);
	public void cancel();
}
