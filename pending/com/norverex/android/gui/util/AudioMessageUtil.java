/*
 * Extracts the text of a voice-link message: getVoiceLink accepts only MessageData whose mime type
 * is exactly "text/voice_link" and throws the unchecked InvalidMimeTypeException otherwise. It
 * returns the payload bytes decoded with the platform default charset, or null when there are no
 * bytes or decoding throws.
 */
package com.norverex.android.gui.util;

import lib.core.logging.Logger;

import com.norverex.core.model.message.MessageData;

public final class AudioMessageUtil {

	private static final String TAG = "AudioMessageUtil";

	public static String getVoiceLink(MessageData data) {
		if (!"text/voice_link".equals(data.getMimeType())) {
			throw new InvalidMimeTypeException("Invalid Mime Type: " + data.getMimeType());
		}
		String location = null;
		byte[] dataBytes = data.getData();
		if (dataBytes != null) {
			try {
				location = new String(dataBytes);
			} catch (Exception e) {
				Logger.debug(TAG, "getLocation()", e);
			}
		}
		return location;
	}

	public static class InvalidMimeTypeException extends RuntimeException {
		InvalidMimeTypeException(String detailMessage) {
			super(detailMessage);
		}
	}

}
