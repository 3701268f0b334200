package com.norverex.android.location;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;

import com.norverex.android.NorverexApplication;
import com.norverex.android.gui.VisibilityChangeListener;
import com.norverex.core.Log;
import com.norverex.core.model.location.CellInfo;
import com.norverex.core.model.location.GPSInfo;
import com.norverex.core.model.location.Locator;
import com.norverex.core.model.location.WiFiInfo;

/**
 * Android implementation of the location lookup mechanism for location
 * aware services in the application. GPS coordinates are taken from the
 * last known location of the device's location providers; cell ID and
 * WiFi lookups are not supported.<br/><br/>
 * 
 * Tracking needs to be started manually using startTracking(). Tracking is
 * stopped while the application is not visible and resumed afterwards.
 * 
 */
public class AndroidCellIdLocator extends Locator implements VisibilityChangeListener
{
    /** Android Logcat TAG constant. */
    private static final String TAG = AndroidCellIdLocator.class.getSimpleName();
    
	protected Context mContext;
	/** Flag showing if this device can look up GPS coordinates. */
	private boolean mLocationSupport = false;
	/** Android's LocationManager system service object to trigger location updates etc. */
	private LocationManager mLocationManager = null;
	/** Utility to find the last location */
	private ILastLocationFinder mLastLocationFinder = null;
	/** Flag showing that tracking is currently started. */
	private boolean mIsStarted = false;
	/**
	 * Set only when tracking was stopped because the application went invisible, so a manual
	 * stopTracking() is not undone when it becomes visible again.
	 */
	private boolean mWasPaused = false;
	private Criteria mGpsCriteria;
	
	/**
	 * Create a CellIdLocator object. The object will automatically determine
	 * if the underlying system supports GPS coordinates or not. To start
	 * tracking, see the startTracking() method.
	 * 
	 * @param aAppContext The application's context to use the Android system classes.
	 */
	public AndroidCellIdLocator(Context aAppContext)
	{
	    mContext = aAppContext;
	    
	    // Registered even when the context is null, so visibility changes reach this object
	    // whether or not location is supported.
	    NorverexApplication.registerVisibilityChangeListener(this);
	    
	    // Without a context, mGpsCriteria, mLastLocationFinder and mLocationManager stay null and
	    // supportsGpsLookup() returns false.
	    if(mContext != null)
	    {
	    	// The GPS Criteria asks for low power requirements.
	    	// The last location finder is used for getting the last location if it's still valid
	    	mGpsCriteria = new Criteria();
			mGpsCriteria.setPowerRequirement(Criteria.POWER_LOW);
	    	mLastLocationFinder = new LastLocationFinder(mContext, mGpsCriteria);

	    	try
	        {
	            mLocationManager = (LocationManager) aAppContext.getSystemService(Context.LOCATION_SERVICE);
	            if (mLocationManager != null)
	            {
	            	// Passing false counts disabled providers too, so support means a provider
	            	// matching the criteria exists, not that one is switched on now.
	            	mLocationSupport = mLocationManager.getBestProvider(mGpsCriteria, false) != null;
	            }
	        }
	        catch (Exception t)
	        {
	            Log.e(TAG, "Getting GPS support", t);
	        }
	    }
	}
	
	/**
	 * Gets the last best location from all providers.
	 * @return A recent location if the best is too old.
	 */
	public Location getLastBestLocation()
	{
		Location loc = mLastLocationFinder.getLastBestLocation(
								LocationConstants.DEFAULT_RADIUS, 
								System.currentTimeMillis() - LocationConstants.MAX_TIME_LOCATION_CACHE_VALIDITY_MILLIS);
		Log.d(TAG, "getLastBestLocation:" + loc);		
		return loc;
	}

	@Override
	public CellInfo getCellInfo()
	{
	    // Can't find cell info - noop
		return null;
	}

	@Override
	public GPSInfo getGPSInfo()
	{
		GPSInfo mGpsInfo = null;
	    if(mLocationManager == null)
	    {
	        Log.w(TAG, "getGPSInfo() returned null");
	        return mGpsInfo;
	    }
	    try
	    {
	    	// Passing true considers only enabled providers; null means none matching the low
	    	// power criteria is currently enabled.
	    	String providerName = mLocationManager.getBestProvider(mGpsCriteria, true);
	    	if(providerName == null)
	    	{
	    		Log.w(TAG, "No location provider for type " + mGpsCriteria + " accuracy");
	    		return mGpsInfo;
	    	}
	    	else if (!mLocationManager.isProviderEnabled(providerName))
	    	{
	    		Log.w(TAG, "Location provider " + providerName + " is disabled.");
	    		return mGpsInfo;
	    	}
	    	else
	    	{
		        // Fixes older than the cache validity window or less accurate than MAX_DISTANCE
		        // may make the finder request one fresh update, but the best cached fix is still
		        // what is returned here.
		        Location l = mLastLocationFinder.getLastBestLocation(LocationConstants.MAX_DISTANCE, 
		        										System.currentTimeMillis() - LocationConstants.MAX_TIME_LOCATION_CACHE_VALIDITY_MILLIS);
		        // GPSInfo takes longitude before latitude.
		        if(l != null) mGpsInfo = new GPSInfo(l.getLongitude(), l.getLatitude(), l.getAccuracy());
		        else
		        {
		        	Log.d(TAG, "No last known location.");
		        }
	    	}
	    }
	    catch(Exception ex)
	    {
	        // Any failure is logged and reported as null, the same as having no location.
	        Log.e(TAG, "getGPSInfo()", ex);
	    }
	    Log.d(TAG, "getGPSInfo() returned " + mGpsInfo);
		return mGpsInfo;
	}

	@Override
	public boolean supportsCellIdLookup()
	{
	    // this implementation does NOT support cellular info
		return false;
	}

	@Override
	public boolean supportsGpsLookup()
	{
	    // This implementation can query Android's GPS coordinate system if available.
		return mLocationSupport;
	}
	
	@Override
	public boolean isStarted() {
	    return mIsStarted;
	}
	
	@Override
	public void startTracking()
	{
	    Log.d(TAG, "startTracking");
	    // Set before submitting, so isStarted() already reads true during submitLocation().
	    mIsStarted = true;
	    submitLocation();
	    
	    // This implementation doesn't do anything else.
	}

	@Override
	public void stopTracking()
	{
	    Log.d(TAG, "stopTracking");
	    mIsStarted = false;
	    mWasPaused = false;
	}

	public void close() {
        stopTracking();
        // Tracking is stopped first; afterwards getGPSInfo() returns null at once, while
        // supportsGpsLookup() keeps its earlier value.
        mLocationManager = null;
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        if(!visible) {
            if(mIsStarted) {
                stopTracking();
                mWasPaused = true;
            }
        } else {
            if(mWasPaused) {
                // Cleared before restarting, so the next hide and show cycle is decided again by
                // mIsStarted.
                mWasPaused = false;
                startTracking();
            }
        }
    }

	@Override
	public boolean supportsWiFiLookup() {
	    // this implementation does NOT support WiFi info lookup
	    return false;
	}

	@Override
	public WiFiInfo getWiFiInfo() {
	    // Return nothing, we can't lookup WiFi info
	    return null;
	}

}
