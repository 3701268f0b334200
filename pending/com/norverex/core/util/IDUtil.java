/*
 * Converts decimal ID strings to longs, and derives one long key per group or contact by adding a
 * type-specific prefix constant to that object's own ID. Both methods return -1 on failure.
 */
package com.norverex.core.util;

import com.norverex.core.Log;
import com.norverex.core.model.Contactable;
import com.norverex.core.model.contact.ContactData;
import com.norverex.core.model.group.GroupData;
import com.norverex.core.security.math.BigInteger;

public class IDUtil {

	protected static final long INDIVIDUAL_ID_PREFIX = 1152921504606846976L;

	protected static final long BRIDGE_ID_PREFIX = 3458764513820540928L;

	protected static final long GROUP_ID_PREFIX = 2305843009213693952L;

	private static final String TAG = "IDUtil";

	/**
	 * Returns -1 for a null string or for one the BigInteger parser rejects, so a caller cannot
	 * tell those cases from the input "-1".
	 */
	public static long parseId(final String idAsStr) {
		long id = -1;
		if (idAsStr != null) {
			try {
				BigInteger bi = new BigInteger(idAsStr);
				id = bi.longValue();
			} catch (NumberFormatException e) {
				Log.e(TAG, "Cannot parse ID", e);
			}
		} else {
			Log.e(TAG, "Cannot parse ID :'" + idAsStr + "'.");
		}
		return id;
	}

    public static long getUniqueId(Contactable contactable) {
        final long uniqueId;
        // A group with ID 5 yields GROUP_ID_PREFIX + 5 and a contact with ID 5 yields
        // INDIVIDUAL_ID_PREFIX + 5, so equal raw IDs of the two types give different keys.
        if (contactable instanceof GroupData) {
            uniqueId = GROUP_ID_PREFIX + ((GroupData) contactable).getId();
        } else if (contactable instanceof ContactData) {
            uniqueId = INDIVIDUAL_ID_PREFIX + ((ContactData) contactable).getId();
        } else {
            Log.w(TAG, "Error generating unique ID, Contactable not instance of ContactData || GroupData.");
            uniqueId = -1;
        }
        return uniqueId;
    }



}
