package com.norverex.core.constants;

import java.util.Vector;

/*
 * Status information about an individual
 * within the social network.
 */
public final class PresenceStatus2
{

	/**
	 * This must stay above the Status constants. Static fields initialise in textual order and
	 * each Status constructor adds itself here, so moving it below would leave it null during
	 * their construction.
	 */
	private static final Vector statuses= new Vector();

	/**
	 * Codes are not contiguous: 4 has no status, IDLE is 9 and CONNECTING is 0x11 (17).
	 */
	public static final Status OFFLINE  = new Status(0x0, "offline");
    public static final Status ONLINE   = new Status(0x1, "online");
    public static final Status AWAY     = new Status(0x2, "away");
    public static final Status INVISIBLE= new Status(0x3, "invisible");
    public static final Status BUSY     = new Status(0x5, "busy");
    public static final Status CONNECTING=new Status(0x11, "connecting");
    public static final Status IDLE     = new Status(0x9, "idle");

    /** The statuses shown with a role icon and label (UiHelper), in the order declared above. */
    public static final Status FIRST_ICON_ROLE = ONLINE;
    public static final Status SECOND_ICON_ROLE = AWAY;
    public static final Status THIRD_ICON_ROLE = INVISIBLE;
    public static final Status FOURTH_ICON_ROLE = BUSY;
    /** The statuses that only the full label tells apart. */
    public static final Status FIRST_EXTRA_ROLE = CONNECTING;
    public static final Status SECOND_EXTRA_ROLE = IDLE;
    
	
	// an uninstantiable class
	private PresenceStatus2()
	{
	}

	final static Vector getStatuses() {
		return statuses;
	}
	
	//Returns the given status unchanged
	private static Status identity(Status status) {
		return status;
	}
    
	
    /**
     * Retrieves the status with the specifed chat code
     * @param chatCode the status code to look up
     * @return the matching status, or null if there is none
     */
    public static Status fromCode(int chatCode)
    {
    	// Linear scan in declaration order. The first matching code wins, and an unknown code such
    	// as 4 returns null.
    	Status status;
        for(int i=0; i< PresenceStatus2.getStatuses().size(); i++)
        {
        	status=(Status)PresenceStatus2.getStatuses().elementAt(i);
        	if(status.getCode() == chatCode) {
                return identity(status);
        	}
        }
        
        return null;
    }
    
    
	
	public final static class Status
	{
		/** the status code 0x0 = offline, 0x1 = online, etc... */
		private int code;

		/** the name of the status (offline, busy, etc) */
		private String label;

		/**
		 * Every construction registers the instance, so any Status created later is also found by
		 * fromCode.
		 */
		protected Status(int code, String label)
		{
			this.code= code;
			this.label= label;

			PresenceStatus2.getStatuses().addElement(this);
		}

		public int getCode()
		{
			return code;
		}
		
		@Override
		public boolean equals(Object o)
		{
			if(this == o)
			{
				return true;
			}
			
			if(o == null || o.getClass() != Status.class)
			{
				return false;
			}
			
			Status s2= (Status) o;
			
			// Equality uses the code alone and ignores the label.
			return !(code != s2.code);
		}
		
		@Override
		public int hashCode()
		{
			final int prime = 31;
			int hash = 1;
			// Depends only on the code, consistent with equals. ONLINE hashes to 31 * 1 + 1 = 32.
			hash = prime * hash + code;
			
			return hash;
		}

		@Override
		public String toString()
		{
			// The code is printed in hex without a prefix, so CONNECTING prints as "11
			// connecting".
			return "" + Integer.toHexString(code) + " " + label;
		}
	}
}
