package com.norverex.core.util;

import com.norverex.core.Log;

import java.io.UnsupportedEncodingException;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * @brief JSON Utility class <br />
 * <br />
 * 	      Class that takes care of turning JSON stuff into bytes and vice versa <br />
 *
 */
public class JSONUtil {

	private static final String TAG = "JSONUtil";

    /**
     * Returns null on any failure. The input must be a full HTTP response, since data without a
     * blank line after the headers also yields null.
     */
    public static JSONObject JSONFromBytes(final byte[] data) {
		JSONObject jsonObj = null;
		String jsonString;
		// Turn the byte array into a string, fall back to default encoding if necessary
		try {
			jsonString = new String(data, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			jsonString = new String(data);
		}
		// Remove any extra junk in the HTTP packet
		jsonString = easyHttpBodySplit(jsonString, true);
		if (null != jsonString) {
			// Try to parse the string as JSON
			try {
				jsonObj = new JSONObject(jsonString);
			} catch (JSONException e) {
				Log.e(TAG, "Failed to parse JSON string.", e);
			} catch (NumberFormatException e) {
				Log.e(TAG, "Failed to parse JSON string as number.", e);
			}
		}
		return jsonObj;
	}

    public static JSONArray JSONArrayFromBytes(final byte[] data) {
		JSONArray jsonArray = null;
		String jsonString;
		// Turn the byte array into a string, fall back to default encoding if necessary
		try {
			jsonString = new String(data, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			jsonString = new String(data);
		}
		// Remove any extra junk in the HTTP packet
		jsonString = easyHttpBodySplit(jsonString, false);
		if (null != jsonString) {
			// Try to parse the string as JSON
			try {
				jsonArray = new JSONArray(jsonString);
			} catch (JSONException e) {
				Log.e(TAG, "Failed to parse JSON string.", e);
			} catch (NumberFormatException e) {
				Log.e(TAG, "Failed to parse JSON string as number.", e);
			}
		}
		return jsonArray;
	}

	/**
	 * Converts a large HTTP body string into JSON ready to be parsed by JSONObject
	 *
	 * @param httpString Large HTTP body.
	 * @param removeArray removes [ ] if true
	 * @return JSON object string
	 */
	private static String easyHttpBodySplit(String httpString, boolean removeArray) {
		// Add HTTP headers in a JSON format with the existing JSON
		// SAFer than doing `int x = httpString.indexOf('{')'; ...` but does no further validation of "actual" JSON
		try {
			Vector<String[]> headers = easyHttpHeaderSplit(httpString);
			// Get HTTP body
			int start = httpString.indexOf("\r\n\r\n") + 3;
			httpString = httpString.substring(start + 1, httpString.length());
			// Append new headers to the top of the JSON object
			StringBuffer sb = new StringBuffer(httpString);
			// With no headers, sb still holds the body from its constructor, so the strip below
			// works either way.
			for (int i = 0; i < headers.size(); i++) {
				// Each pass rebuilds from httpString, so headers inserted earlier stay in the
				// text.
				sb.setLength(0);
				sb.append(httpString);
				String[] keyPair = headers.elementAt(i);
				// Insert before closing brace, that should always be the end
				sb.insert(sb.length() - 2, ", \"" + keyPair[0] + "\" : " + keyPair[1]);
				// Convert back to string for transposing etc
				httpString = sb.toString();
			}
			// Strip the surrounding array brackets if requested
			if (removeArray && (sb.charAt(0) == '[') && (sb.charAt(sb.length() - 1) == ']')) {
				sb.deleteCharAt(0);
				sb.deleteCharAt(sb.length() - 1);
			}
			httpString = sb.toString();
		} catch (Exception e) {
			// Also reached when header parsing returned null, through headers.size().
			Log.e(TAG, "Failed to get HTTP body from: \n" + httpString);
			return null;
		}
		return httpString;
	}

	/**
	 * Splits the HTTP headers of a response
	 *
	 * @param httpString Full returned HTTP packet as String
	 * @return HTTP headers in a vector. Element 0 in array is key, 1 is value.
	 */
	private static Vector<String[]> easyHttpHeaderSplit(String httpString) {
		Vector<String[]> keyValuePairs = null;
		int start, end;
		try {
			// Get the headers between after first line and before \r\n\r\n
			start = httpString.indexOf('\n') + 1;
			end = httpString.indexOf("\r\n\r\n");
			String headers = httpString.substring(start, end);
			// Used for retrieving keys and values from headers
			keyValuePairs = new Vector<String[]>(2, 1);
			// Go through headers and get key/value pairs
			while (0 != headers.length()) {
				String[] tmpArray = new String[2];
				// Get key and value
				end = headers.indexOf(": ");
				if (-1 == end) {
					// A line without ": " ends parsing, and pairs found so far are kept.
					return keyValuePairs;
				}
				tmpArray[0] = headers.substring(0, end);
				start = headers.indexOf("\r\n");
				if (-1 == start) {
					tmpArray[1] = headers.substring(end + 2);
				} else {
					tmpArray[1] = headers.substring(end + 2, start);
				}
				// Add quotes to the value
				tmpArray[1] = "\"" + tmpArray[1] + "\"";
				// Add to vector
				keyValuePairs.addElement(tmpArray);
				// Cut old one off
				if (-1 == start) {
					headers = "";
				} else {
					headers = headers.substring(start + 2);
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "Couldn't parse HTTP headers.", e);
			// Returns null when no "\r\n\r\n" is present, because substring gets -1.
			return null;
		}
		return keyValuePairs;
	}
}
