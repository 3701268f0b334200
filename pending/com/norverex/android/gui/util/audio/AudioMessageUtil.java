/*
 * Decodes the payload of a voice-link message into a String, but only after checking that the
 * message's MIME type is exactly "text/voice_link".
 */
package com.norverex.android.gui.util.audio;

import client.sdk.core.Logger;

import com.norverex.core.model.message.MessageData;

public final class AudioMessageUtil {

    private final static String logTag = AudioMessageUtil.class.getSimpleName();

    public static String getVoiceLinkText(MessageData data) {
        // Any other MIME type, null included, makes the method throw the unchecked exception below
        // instead of returning null.
        if (!"text/voice_link".equals(data.getMimeType())) {
            throw new InvalidMimeTypeException("Invalid Mime Type: " + data.getMimeType());
        }

        String result = null;

        byte[] dataBytes = data.getData();
        if (dataBytes != null) {
            try {
                // The bytes are decoded with the platform default charset. If the data is null or
                // decoding throws, the method returns null.
                result = new String(dataBytes);
            } catch (Exception e) {
                Logger.logException(logTag, "getLocation()", e);
            }
        }
        return result;
    }

    public static class InvalidMimeTypeException extends RuntimeException {
        /**
         * The constructor is package-private, so only code in this package can create this
         * exception.
         */
        InvalidMimeTypeException(String detailMessage) {
            super(detailMessage);
        }
    }
}
