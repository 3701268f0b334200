/*
 * Collects device identifiers once per process and derives a hashed identifier from them.
 * initialse must run first. It reads the telephony device ID and the secure Android ID and
 * discards either one when it matches one of two fixed values. It then builds the best identifier
 * from the build serial, falling back to the telephony ID and then to the Android ID. The results
 * live in static fields that the getters return; two getters assert that initialisation happened,
 * and the other two do not check.
 */
package com.norverex.android.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.norverex.core.Log;
import com.norverex.core.security.protocols.MD5;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import junit.framework.Assert;

public class DeviceIdHelper {
	private static final String TAG = DeviceIdHelper.class.getSimpleName();

	private static String sTelephonyDeviceId;
	private static String sAndroidId;

	private static String sBestUDID;

	/**
	 * Set only after every field is filled, so later calls to initialse return at once and the
	 * values stay fixed for the process.
	 */
	private static boolean sDeviceIdsInitialised = false;

	public static void initialse(Context context) {
		if (!sDeviceIdsInitialised) {
			TelephonyManager teleMgr = ((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE));
			if (teleMgr != null) {
				// Stays null when the telephony service is absent.
				sTelephonyDeviceId = teleMgr.getDeviceId();
			}
			sAndroidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

			if (sTelephonyDeviceId != null) {
				// The telephony device ID can sometime return bad values ...
				if (sTelephonyDeviceId.equals("000000000000000") || sTelephonyDeviceId.equals("9774d56d682e549c")) {
					sTelephonyDeviceId = null;
				} else {
					Log.d(TAG, "TELEPHONY_UID:" + sTelephonyDeviceId);
				}
			}

			if (sAndroidId != null) {
				// The android device ID can sometime return bad values ...
				if (sAndroidId.equals("000000000000000") || sAndroidId.equals("9774d56d682e549c")) {
					sAndroidId = null;
				} else {
					Log.d(TAG, "ANDROID_UID:" + sAndroidId);
				}
			}

			initialiseBestUDID(context, sTelephonyDeviceId, sAndroidId);

			sDeviceIdsInitialised = true;
		}
	}

	public static String getTelephonyDeviceId() {
		Assert.assertTrue(sDeviceIdsInitialised);

		return sTelephonyDeviceId;
	}

	public static String getAndroidId() {
		Assert.assertTrue(sDeviceIdsInitialised);

		return sAndroidId;
	}

	public static String getAdvertUDID() {
		// Falls back through the Android ID getter, so its assertion runs only when the telephony
		// ID is null.
		return (sTelephonyDeviceId != null) ? sTelephonyDeviceId : getAndroidId();
	}

	public static String getBestUDID() {
		// Null before initialse, and also null or empty when no source gave a value; otherwise
		// "AD" followed by the hex digest.
		return sBestUDID;
	}

	private static void initialiseBestUDID(Context context, String telephonyDeviceId, String androidDeciveId) {
		String bestUDID = "";

		try {
			// The serial is read by reflection, so a platform without the field skips it and falls
			// through to the other IDs.
			String mId = (String)Build.class.getField("SERIAL").get(null);
			if (!mId.equals("unknown")) {
				bestUDID += mId;
				Log.d(TAG, "SERIAL:" + bestUDID);
			}
		} catch (NoSuchFieldException e) {
		} catch (IllegalArgumentException e) {
		} catch (IllegalAccessException e) {
		}

		// Serial first, then the telephony ID, then the Android ID; each fallback runs only while
		// the value so far is null or empty.
		if (TextUtils.isEmpty(bestUDID)) {
			bestUDID = telephonyDeviceId;
		}
		if (TextUtils.isEmpty(bestUDID)) {
			bestUDID = androidDeciveId;
		}

		if (!TextUtils.isEmpty(bestUDID)) {
			String md5String = "";
			try {
				// Always hash the UDID.
				MessageDigest digest = java.security.MessageDigest.getInstance("MD5");
				digest.update(bestUDID.getBytes());
				byte messageDigest[] = digest.digest();

				// Create Hex String
				StringBuffer hexString = new StringBuffer();
				for (int i = 0; i < messageDigest.length; i++) {
					// Each byte becomes its hex form without a leading zero, so a 16-byte digest
					// gives between 16 and 32 characters.
					hexString.append(Integer.toHexString(0xFF & messageDigest[i]));
				}
				md5String = hexString.toString();
			} catch (NoSuchAlgorithmException e) {
				// Used only when MessageDigest offers no MD5 provider.
				md5String = MD5.toHex(bestUDID.getBytes());
			}
			bestUDID = "AD" + md5String;
		}

		sBestUDID = bestUDID;

	}
}
