/*
 * Picks the most useful last-known location across all providers. When that result is older than
 * the cut-off or less accurate than asked, and a listener is set, it also asks for one fresh fix.
 * The fix arrives as a broadcast through a PendingIntent to a receiver that is registered only for
 * this purpose; the receiver unregisters itself, passes the location to the listener and removes
 * the request. lock guards isReceiverRegistered, which getLastBestLocation, the receiver and
 * cancel all share.
 */
package com.norverex.android.location;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

import com.norverex.core.Log;

import java.util.List;

public class LastLocationFinder implements ILastLocationFinder
{

	protected static String TAG = "LastLocationFinder";
	protected static String SINGLE_LOCATION_UPDATE_ACTION = "com.norverex.android.location.SINGLE_LOCATION_UPDATE_ACTION";

	protected Context context;
	protected LocationManager locationManager;
	protected Criteria mCriteria;
	protected PendingIntent singleUpatePI;
	protected LocationListener locationListener;
	private final Object lock = new Object();
	private boolean isReceiverRegistered;

	public LastLocationFinder(Context context, Criteria gpsCriteria)
	{
		this.context = context;
		locationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
		mCriteria = gpsCriteria;
		Intent updateIntent = new Intent(SINGLE_LOCATION_UPDATE_ACTION);
		// Request code 0 with FLAG_UPDATE_CURRENT gives back the same PendingIntent each time, so
		// removeUpdates with this object cancels the pending request.
		singleUpatePI = PendingIntent.getBroadcast(context, 0, updateIntent, PendingIntent.FLAG_UPDATE_CURRENT);		
	}

	protected BroadcastReceiver singleUpdateReceiver = new BroadcastReceiver()
	{

		@Override
		public void onReceive(Context context, Intent intent)
		{
			Log.d(TAG, "onReceive - intent:" + intent);
			synchronized (lock)
			{
				// The flag stops a double unregister if cancel already ran.
				if (isReceiverRegistered)
				{
					Log.d(TAG, "onReceive - unregister singleUpdateReceiver");
					context.unregisterReceiver(this);
					isReceiverRegistered = false;
				}
			}

			String key = LocationManager.KEY_LOCATION_CHANGED;
			Location location = (Location)intent.getExtras().get(key);
			if (locationListener != null && location != null)
				locationListener.onLocationChanged(location);

			// Removes the one-shot request once its fix has arrived.
			locationManager.removeUpdates(singleUpatePI);
		}

	};

	@Override
	public Location getLastBestLocation(int minDistance, long minTime)
	{
		Location bestResult = null;
		float bestAccuracy = Float.MAX_VALUE;
		long bestTime = Long.MIN_VALUE;

		List<String> matchingProviders = locationManager.getAllProviders();
		for (String provider : matchingProviders)
		{
			Location location = locationManager.getLastKnownLocation(provider);
			if (location != null)
			{
				float accuracy = location.getAccuracy();
				long time = location.getTime();

				// Among fixes newer than minTime, the one with the smallest accuracy radius wins.
				// Example: with minTime 1000, a fix at 1500 with accuracy 30 beats a fix at 800
				// with accuracy 5.
				if (time > minTime && accuracy < bestAccuracy)
				{
					bestResult = location;
					bestAccuracy = accuracy;
					bestTime = time;
				}
				else if (time < minTime && bestAccuracy == Float.MAX_VALUE && time > bestTime)
				{
					bestResult = location;
					bestTime = time;
				}
			}
		}
		Log.d(TAG, "getLastBestLocation" + " - location:" + bestResult + ", time:" + bestTime + ", accuracy:"
					+ bestAccuracy);

		// A fresh fix is requested when nothing newer than minTime was found, which includes no
		// fix at all, since bestTime is then Long.MIN_VALUE, or when the best accuracy radius is
		// larger than minDistance.
		if (locationListener != null && (bestTime < minTime || bestAccuracy > minDistance))
		{
			IntentFilter locIntentFilter = new IntentFilter(SINGLE_LOCATION_UPDATE_ACTION);

			synchronized (lock)
			{
				if (!isReceiverRegistered)
				{
					Log.d(TAG, "getLastBestLocation - register singleUpdateReceiver");
					context.registerReceiver(singleUpdateReceiver, locIntentFilter);
					isReceiverRegistered = true;
				}
			}
			try
			{
				locationManager.requestSingleUpdate(mCriteria, singleUpatePI);
			}
			catch (IllegalArgumentException e)
			{
				Log.e(TAG, e.toString());
			}
		}

		return bestResult;
	}

	@Override
	public void setChangedLocationListener(LocationListener l)
	{
		locationListener = l;
	}

	@Override
	public void cancel()
	{
		synchronized (lock)
		{
			if (isReceiverRegistered)
			{
				context.unregisterReceiver(singleUpdateReceiver);
				isReceiverRegistered = false;
			}
		}
		locationManager.removeUpdates(singleUpatePI);
	}

}
