package com.norverex.core.constants;

/**
 * Class that contains constants used when communicating with the Web Api Authority
 * 
 */
public class WebApiConstants {

	/**
	 * Web api method used to create a group
	 */
	public static final String ACTION_GROUP_CREATE = "norverex.group.create";
	
	/**
	 * Action attribute used when querying group information.
	 */
	public static final String ACTION_GROUP_INFO = "norverex_group_info";
	/**
	 * Web api method used to update group information
	 */
	public static final String ACTION_GROUP_UPDATE = "norverex.group.update";
	
	/**
	 * Dotted method name in the same norverex.<area>.<action> form as group create and update.
	 */
	public static final String ACTION_ADVERT_FETCH = "norverex.advert.fetchadvert";
	
	//- Error Messages --------------------------------------------------------
	
	/**Code for success message (used for web api error)*/
	public static final int CODE_OK = 0;
	/**Api constant for record not found result*/
	public static final int ERROR_RECORD_NOT_FOUND = 4000;
	/**Api constant for already exists result*/
  	public static final String ERROR_MSG_GROUP_EXISTS = "Already exists";
  	
	// java client configuration constants
	/** ID Java */	
	public static final int DEVICE_ID_JAVA     = 6;
	
	// android configuration constants
	/** ID Android */	
	public static final int DEVICE_ID_ANDROID  = 8;
	
	/**
	 * Error codes are multiples of 1000 from 1000 to 9000, with record not found at 4000, and 0
	 * means success. ERROR_NO_RESPONSE is -1, so it never equals any of them.
	 */
	public static final int ERROR_MALFORMED_REQUEST = 1000;

	public static final int ERROR_INVALID_CREDENTIALS = 2000;

	public static final int ERROR_ACCESS_DENIED = 3000;

	public static final int ERROR_MISSING_PARAMS = 5000;

	public static final int ERROR_INVALID_PARAMS = 6000;

	public static final int ERROR_NON_EXISTING_FUNCTION = 7000;

	public static final int ERROR_INTERNAL = 8000;

	public static final int ERROR_NO_ACTION = 9000;

	/** error constant returned when no response was received */
	public static final int ERROR_NO_RESPONSE = -1;
	
}
