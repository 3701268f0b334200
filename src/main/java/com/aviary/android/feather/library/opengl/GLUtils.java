package com.aviary.android.feather.library.opengl;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;

/**
 * A utility class for querying information about the device OpenGL support.
 * 
 */
public class GLUtils {

	/**
	 * -1 means the version has not been read yet; after the first query the value is cached for
	 * the process.
	 */
	private static int	glEsVersion = -1;

	/**
	 * Gets the gl es version using the {@link ConfigurationInfo#reqGlEsVersion} field.
	 * 
	 * @param context
	 *           the context
	 * @return the gl es version
	 */
	public static int getGlEsVersion( Context context ) {
		// Only the first call reads the device configuration. Later calls ignore their context.
		if ( glEsVersion == -1 ) {
			ActivityManager am = (ActivityManager) context.getSystemService( Context.ACTIVITY_SERVICE );
			ConfigurationInfo info = am.getDeviceConfigurationInfo();
			glEsVersion = info.reqGlEsVersion;
		}
		return glEsVersion;
	}

	/**
	 * The context is not used; the answer comes only from the native check.
	 */
	public static boolean getGlEsEnabled( Context context ) {
		return n_getOpenGLEnabled();
	}

	/** native check for OpenGL support */
	public static native boolean n_getOpenGLEnabled();
}
