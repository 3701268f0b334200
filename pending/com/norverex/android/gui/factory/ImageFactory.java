/*
 * Chooses drawable resource ids for contact-list entries and presence badges.
 * getDefaultContactableDrawableId checks a Contactable's states in a fixed priority order. Only
 * for a contact that is visible online does it fall back to getDeviceTypeResId for a per-device
 * icon. getOnlineStatusDrawableId maps a status to a badge id or -1. The public constants alias
 * R.drawable ids so other classes can compare against them.
 */
package com.norverex.android.gui.factory;

import com.norverex.android.R;
import com.norverex.android.gui.util.GuiUtility;
import com.norverex.core.constants.OnlineConstants;
import com.norverex.core.model.Contactable;
import com.norverex.core.model.contact.ContactData;

public class ImageFactory 
{
    public static final int CONTACTABLE_DRAWABLE_ID_GROUP = R.drawable.group;

    public static final int CONTACTABLE_DRAWABLE_ID_AWAITING = R.drawable.contact_awaiting;

    public static final int CONTACTABLE_DRAWABLE_ID_BLOCKED = R.drawable.contact_blocked;

    public static final int CONTACTABLE_DRAWABLE_ID_OFFLINE = R.drawable.contact_offline;

    public static final int CONTACTABLE_DRAWABLE_ID_BOT = R.drawable.contact_bot;

    public static final int CONTACTABLE_DRAWABLE_ID_MOBILE = R.drawable.contact_mobile;

    public static final int CONTACTABLE_DRAWABLE_ID_MAC = R.drawable.contact_mac;
    
    public static final int CONTACTABLE_DRAWABLE_ID_PC = R.drawable.contact_pc;   
      
    public static final int CONTACTABLE_DRAWABLE_ID_IPHONE = R.drawable.contact_iphone;

    public static final int CONTACTABLE_DRAWABLE_ID_IPAD = R.drawable.contact_ipad;

    public static final int CONTACTABLE_DRAWABLE_ID_ANDROID = R.drawable.contact_android;

    /**
     * Any code without a case, including 2, 0 and negatives, falls to the PC icon; for example 4
     * yields CONTACTABLE_DRAWABLE_ID_MAC and 8 yields CONTACTABLE_DRAWABLE_ID_PC.
     */
    private static int getDeviceTypeResId(final int aDeviceType)
    {
        final int res;
        
        // Maps the contact's device type code to its icon
        switch(aDeviceType)
        {
            case 1:
                res = CONTACTABLE_DRAWABLE_ID_BOT;
                break;
            
            case 3:
                res = CONTACTABLE_DRAWABLE_ID_MOBILE;
                break;
            
            case 4:
                res = CONTACTABLE_DRAWABLE_ID_MAC;
                break;
                
            case 5:
                res = CONTACTABLE_DRAWABLE_ID_IPHONE;
                break;
                
            case 6:
                res = CONTACTABLE_DRAWABLE_ID_IPAD;
                break;
                
            case 7:
                res = CONTACTABLE_DRAWABLE_ID_ANDROID;
                break;
            
            default:
                res = CONTACTABLE_DRAWABLE_ID_PC;
                break;
        }
        
        return res;
    }
    
    public static int getDefaultContactableDrawableId(final Contactable aContactable) 
    {
        // A null contactable keeps this default, which is the same resource as
        // CONTACTABLE_DRAWABLE_ID_PC.
        int res = R.drawable.contact_pc;
        
        if(aContactable != null)
        {
            if(aContactable.isGroup())
            {
                res = CONTACTABLE_DRAWABLE_ID_GROUP;
            }
            else
            {
                // Every non-group Contactable must be a ContactData, or this cast throws
                // ClassCastException.
                final ContactData contactData = (ContactData) aContactable; 
                
                // Checks run in priority order: a contact that is both awaiting acceptance and
                // blocked shows the awaiting icon. The device icon appears only when no earlier
                // state applies and GuiUtility reports the contact visible online.
                if(contactData.isAwaitingAcceptance())
                {
                    res = CONTACTABLE_DRAWABLE_ID_AWAITING;
                }
                else if(contactData.isBlocked())
                {
                    res = CONTACTABLE_DRAWABLE_ID_BLOCKED;
                }
                else if(!GuiUtility.isVisibleOnline(contactData))
                {
                    res = CONTACTABLE_DRAWABLE_ID_OFFLINE;
                }
                else
                {
                    res = getDeviceTypeResId(contactData.getDeviceType());
                }
            }
        }

        return res;
		
	}

    public static int getOnlineStatusDrawableId(final OnlineConstants.OnlineStatus aStatus)
    {
        // -1 is returned for null and for any status other than away or busy, so callers must
        // check for it before using the value as a resource id.
        int res = -1;
        if(aStatus != null)
        {
            if(OnlineConstants.STATUS_AWAY.equals(aStatus))
            {
                res = R.drawable.presence_away;
            }
            else if(OnlineConstants.STATUS_BUSY.equals(aStatus))
            {
                res = R.drawable.presence_busy;
            }
        }
        return res;
    }
}
