package com.norverex.core.controller.message;

import com.norverex.core.Log;
import com.norverex.core.integration.jswitch.JSwitchConnection;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 *         Controller adaptor for the messaging system.
 */
public class MessageController extends MessageControllerBase {

	private static final String TAG = "MessageController";

	private static MessageController sInstance = null;

	/**
	 * Lazily created singleton; every caller gets the same instance.
	 */
	public static MessageController getInstance() {
		if (sInstance == null) {
			sInstance = new MessageController();
		}
		return sInstance;
	}

	/***
	 * Get linked images from the server and write them to the destination file.
	 * 
	 * @return true if image data was received from the server and written to the destination file
	 */
	public boolean loadImageFromServer(File aDestFile, String aUrl,
			boolean aThumbnail) {
		Log.d(TAG, "getImageFromServer(" + aUrl + ", thumbnail = " + aThumbnail
				+ ")");
		byte[] bytes;
		boolean result = false;
		FileOutputStream stream = null;
		try {
			JSwitchConnection jSwitch = getJswitch();
			bytes = jSwitch.sendImageRequest(aUrl, aThumbnail);
			if (bytes != null) {
				stream = new FileOutputStream(aDestFile);
				stream.write(bytes);
				// Set only once the write finished, so a file that could not be opened or written
				// is not reported as loaded.
				result = true;
			}
		} catch (Exception e) {
			Log.e(TAG, "getImageFromServer: " + e.getMessage());
		} finally {
			// The stream is opened only when bytes arrived. Close errors are ignored so they
			// cannot replace the result.
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
				}
				// A file opened but not fully written is removed, or the caller's next load would
				// find it and take the partial file as the image.
				if (!result) {
					aDestFile.delete();
				}
			}
		}
		return result;
	}
}
