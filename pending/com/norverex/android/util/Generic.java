/*
 * Static helpers for the Android client that turn numeric codes and presence states into string,
 * icon and theme resources, and work out which group moderation actions the current user may take
 * on a contact. They also turn bracketed group names and web addresses into links, save images to
 * the pictures folder, check network and device features, and build a few dialogs. The only shared
 * state is two weakly cached category lists plus compiled patterns and filters. For group links,
 * GROUP_PATTERN finds "[name]" spans, the match filters pick join or chat links from
 * GroupController subscription state, and the transform filter encodes the name. Reflection
 * reaches platform members that older API levels may lack.
 */
package com.norverex.android.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.format.Time;
import android.text.util.Linkify;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.norverex.android.R;
import com.norverex.android.gui.ThemeManager;
import com.norverex.core.constants.GroupAdminConstants;
import com.norverex.core.constants.OnlineConstants;
import com.norverex.core.controller.account.MyAccountController;
import com.norverex.core.controller.group.GroupController;
import com.norverex.core.model.Contactable;
import com.norverex.core.model.contact.ContactData;
import com.norverex.core.model.group.GroupContactsCollection;
import com.norverex.core.model.group.GroupData;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executor;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Generic {

	private static final String TAG = Generic.class.getSimpleName();
	
	/**
	 * Reads an array resource and returns each entry's resource id. An entry that is not a
	 * resource reference becomes 0, and a null Resources gives null rather than an empty array.
	 */
	public static int[] getIntArray(Resources aResReader, int aArrayResId) {
        int[] intArray = null;

        if (aResReader != null) {
            TypedArray ar = aResReader.obtainTypedArray(aArrayResId);
            int len = ar.length();
            intArray = new int[len];
            for (int i=0; i<len; ++i)
            {
                intArray[i] = ar.getResourceId(i, 0);
            }
            // A TypedArray must be recycled once read, so this runs after the loop has copied
            // every id out.
            ar.recycle();
        }
        return intArray;
	}

    /**
     * Returns null for any id outside the twelve cases below. These are the same ids, in the same
     * order, that getGroupCategories lists, so a name can be looked up for any category that list
     * offers.
     */
    public static String getCategoryName(int category, Resources r) {
        String name = null;
        switch (category) {
            case 8:
                name = r.getString(R.string.category_8);
                break;
            case 10:
                name = r.getString(R.string.category_10);
                break;
            case 12:
                name = r.getString(R.string.category_12);
                break;
            case 13:
                name = r.getString(R.string.category_13);
                break;
            case 14:
                name = r.getString(R.string.category_14);
                break;
            case 15:
                name = r.getString(R.string.category_15);
                break;
            case 16:
                name = r.getString(R.string.category_16);
                break;
            case 17:
                name = r.getString(R.string.category_17);
                break;
            case 18:
                name = r.getString(R.string.category_18);
                break;
            case 19:
                name = r.getString(R.string.category_19);
                break;
            case 25:
                name = r.getString(R.string.category_25);
                break;
            case 26:
                name = r.getString(R.string.category_26);
                break;
            default:
                break;
        }
        return name;
    }

    /**
     * Immutable id, name and description triple used to fill both category lists below.
     */
    public static class GroupCategory {
        private int mId;
        private String mName;
        private String mDescription;

        /**
         * Gives the category an empty description; only the maturity list supplies real
         * descriptions.
         */
        public GroupCategory(int id, String name) {
            this(id, name, "");
        }

        public GroupCategory(int id, String name, String description) {
            mId = id;
            mName = name;
            mDescription = description;
        }

        public int getId() {
            return mId;
        }

        public String getName() {
            return mName;
        }

        public String getDescription() {
            return mDescription;
        }

        /**
         * Returns only the name, so any adapter or view that shows the object through toString
         * displays the localized name.
         */
        @Override
        public String toString() {
            return mName;
        }
    }

    /**
     * Weakly held cache. The list lives only while some caller still references it, and is rebuilt
     * on the next call once it has been collected.
     */
    private static WeakReference<LinkedList<GroupCategory>> mGroupCategories;
    /**
     * Builds the list only when the weak reference is empty. Callers get the same list instance
     * while it stays cached, so changes one caller makes are seen by the next, and the strings
     * come from whichever Resources was passed when the list was built.
     */
    public static LinkedList<GroupCategory> getGroupCategories(Resources r) {
        LinkedList<GroupCategory> categories = null;
        if (mGroupCategories != null)
            categories = mGroupCategories.get();
        if (categories == null) {
            categories = new LinkedList<GroupCategory>();
            categories.add(new GroupCategory(8, r.getString(R.string.category_8)));
            categories.add(new GroupCategory(10, r.getString(R.string.category_10)));
            categories.add(new GroupCategory(12, r.getString(R.string.category_12)));
            categories.add(new GroupCategory(13, r.getString(R.string.category_13)));
            categories.add(new GroupCategory(14, r.getString(R.string.category_14)));
            categories.add(new GroupCategory(15, r.getString(R.string.category_15)));
            categories.add(new GroupCategory(16, r.getString(R.string.category_16)));
            categories.add(new GroupCategory(17, r.getString(R.string.category_17)));
            categories.add(new GroupCategory(18, r.getString(R.string.category_18)));
            categories.add(new GroupCategory(19, r.getString(R.string.category_19)));
            categories.add(new GroupCategory(25, r.getString(R.string.category_25)));
            categories.add(new GroupCategory(26, r.getString(R.string.category_26)));
            mGroupCategories = new WeakReference<LinkedList<GroupCategory>>(categories);
        }
        return categories;
    }

    private static WeakReference<LinkedList<GroupCategory>> mGroupMaturityCategories;
    /**
     * Same weak-cache scheme as getGroupCategories, with its own reference so each list is
     * collected separately.
     */
    public static LinkedList<GroupCategory> getGroupMaturityCategories(Resources r) {
        LinkedList<GroupCategory> categories = null;
        if (mGroupMaturityCategories != null)
            categories = mGroupMaturityCategories.get();
        if (categories == null) {
            categories = new LinkedList<GroupCategory>();
            // Ids run 0, 1, 3 with no 2, so a category's position in the list is not its id; look
            // categories up by getId.
            categories.add(new GroupCategory(0, r.getString(R.string.maturity_category_everyone), r.getString(R.string.everyone_desc)));
            categories.add(new GroupCategory(1, r.getString(R.string.maturity_category_mature), r.getString(R.string.mature_desc)));
            categories.add(new GroupCategory(3, r.getString(R.string.maturity_category_adult), r.getString(R.string.adult_desc)));
            mGroupMaturityCategories = new WeakReference<LinkedList<GroupCategory>>(categories);
        }
        return categories;
    }

    /**
     * Maps a connection status code to a string resource. Codes 0 and 5, and any unknown value,
     * all fall to the default "connecting" text.
     */
    public static int connectionStatusToStrId(int aStatus) {
        int resStr;
        switch (aStatus) {
            case 1:
                resStr = R.string.connection_state_logging_in;
                break;
            case 2:
                resStr = R.string.connection_state_sync_contacts;
                break;
            case 3:
                resStr = R.string.connection_state_sync_groups;
                break;
            case 4:
                resStr = R.string.connection_state_sync_messages;
                break;
            case 6:
                resStr = R.string.connection_state_reestablishing;
                break;
            case 7:
                resStr = R.string.connection_state_signing_out;
                break;
            default:
                resStr = R.string.connection_state_connecting;
                break;
        }
        return resStr;
    }

    /**
     * Shows personal states by default, so invisible and connecting appear as themselves rather
     * than offline.
     */
    public static int onlineStateIdToString(OnlineConstants.OnlineStatus aState) {
        return onlineStateIdToString(aState, true);
    }

    /**
     * Starts at offline, so null and every unrecognized state stay offline. Example: with
     * displayPersonalStates false, STATUS_INVISIBLE returns R.string.offline; with it true, it
     * returns R.string.invisible.
     */
    public static int onlineStateIdToString(OnlineConstants.OnlineStatus aState, boolean displayPersonalStates) {
        int resId = R.string.offline;
        if (aState != null) {
            if (aState.equals(OnlineConstants.STATUS_ONLINE)) {
                resId = R.string.online;
            } else if (aState.equals(OnlineConstants.STATUS_AWAY)) {
                resId = R.string.away;
            } else if (aState.equals(OnlineConstants.STATUS_BUSY)) {
                resId = R.string.busy;
            }
            // Checked after the first chain, so when personal states are shown these two states
            // replace the offline default.
            if (displayPersonalStates) {
                if (aState.equals(OnlineConstants.STATUS_INVISIBLE)) {
                    resId = R.string.invisible;
                } else if (aState.equals(OnlineConstants.STATUS_CONNECTING)) {
                    resId = R.string.connection_state_connecting;
                }
            }
        }
        return resId;
    }


	public static LinkedList<GroupAdminConstants.GroupAdminStatus> getAllowedAdminActions(ContactData aContact, GroupData aGroup) {
		GroupAdminConstants.GroupAdminStatus meGroupStatus = null;
		LinkedList<GroupAdminConstants.GroupAdminStatus> result = new LinkedList<GroupAdminConstants.GroupAdminStatus>();

		try	{
			//no actions for owner
			if (aGroup.getOwnerId() != aContact.getId()) {
				ContactData me = MyAccountController.getInstance().getContactData();
				
				final GroupController groupController = GroupController.getInstance();
				final long groupId = aGroup.getId();
				
				GroupAdminConstants.GroupAdminStatus contactStatus = null;
				// The contact's role comes from the group's member collection; a contact missing
				// from it yields a null status and an empty result.
				final GroupContactsCollection.GroupContact groupContact = groupController.getGroupContact(groupId, aContact.getId());
				if (groupContact != null) {
					contactStatus = groupContact.getAdminStatus();
				}		

				if (contactStatus == null) {
					Log.e(TAG, "getAllowedAdminActions: no group admin status is set for contact " + aContact.getId() + " in the group " + aGroup.getDisplayName());
				}
				else {
					final GroupContactsCollection.GroupContact meGroupContact = groupController.getGroupContact(groupId, me.getId());
					if (meGroupContact != null) {
						meGroupStatus= meGroupContact.getAdminStatus();
					}

					// The owner may have no member entry or a lesser stored role, so owning the
					// group always counts as admin rights.
					if (aGroup.getOwnerId() == me.getId()) {
						meGroupStatus = GroupAdminConstants.GROUP_ACTION_ADMIN_MEMBER;
					}

					if (meGroupStatus == null) {
						Log.e(TAG, "getAllowedAdminActions: no group admin status is set for us in the group: " + aGroup.getDisplayName());
					}
					else {
						// Statuses are compared by reference, so they must be the shared constant
						// instances from GroupAdminConstants.
						boolean bIsAdminMod = contactStatus == GroupAdminConstants.GROUP_ACTION_ADMIN_MEMBER || contactStatus == GroupAdminConstants.GROUP_ACTION_MODERATE_MEMBER; 
						// For an admin, the promote actions are offered for admins, moderators and
						// normal members. Any other contact status skips them but still reaches
						// the member actions below.
						if (meGroupStatus == GroupAdminConstants.GROUP_ACTION_ADMIN_MEMBER) {
							if (bIsAdminMod || contactStatus == GroupAdminConstants.GROUP_ACTION_NORMAL_MEMBER) {
								result.add(GroupAdminConstants.GROUP_ACTION_ADMIN_MEMBER);
								result.add(GroupAdminConstants.GROUP_ACTION_MODERATE_MEMBER);
							}			
						}
						else if (meGroupStatus != GroupAdminConstants.GROUP_ACTION_MODERATE_MEMBER || bIsAdminMod) {
							// Users who are neither admin nor moderator get nothing, and a
							// moderator may not act on another admin or moderator.
							return result;
						}

						// Admins and moderators may act on members who are not admins or moderators
						if (!bIsAdminMod) {
							// Normal and already-silenced members can be silenced, banned or
							// kicked. Any other status that is neither admin nor moderator can
							// only be kicked.
							if (contactStatus == GroupAdminConstants.GROUP_ACTION_NORMAL_MEMBER || contactStatus == GroupAdminConstants.GROUP_ACTION_SILENCE_MEMBER) {
								result.add(GroupAdminConstants.GROUP_ACTION_SILENCE_MEMBER);
								result.add(GroupAdminConstants.GROUP_ACTION_BAN_MEMBER);
								result.add(GroupAdminConstants.GROUP_ACTION_KICK_MEMBER);
							}
							else {
								result.add(GroupAdminConstants.GROUP_ACTION_KICK_MEMBER);
							}							
						}
					}
				}
			}
		}
		catch(NullPointerException e) {
			// A null anywhere above, such as a missing account contact, is logged, and the actions
			// gathered so far are returned.
			Log.e(TAG, "getAllowedAdminActions", e);
		}

		return result;
	}

    /**
     * Reports true when Wi-Fi, mobile or WiMAX is connected or connecting, and not whether traffic
     * actually gets through.
     */
    public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
	
	    boolean wifiConnectedOrConnecting = false;
	    boolean wimaxConnectedOrConnecting = false;
	    boolean cellConnectedOrConnecting = false;
	    try {
	    	NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
	    	NetworkInfo cellInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
	    	
	    	wifiConnectedOrConnecting = wifiInfo != null ? wifiInfo.isConnectedOrConnecting():false;
	        cellConnectedOrConnecting = cellInfo != null ? cellInfo.isConnectedOrConnecting():false;
	        try {
	            // TYPE_WIMAX is read by reflection so the code runs on platform levels whose
	            // ConnectivityManager lacks the field. When the field is missing, WiMAX simply
	            // counts as not connected.
	            Field f = ConnectivityManager.class.getDeclaredField("TYPE_WIMAX");
	            if (f != null) {
	                int wiMaxValue = f.getInt(null);
	                NetworkInfo wimaxInfo = cm.getNetworkInfo(wiMaxValue);
	                wimaxConnectedOrConnecting = wimaxInfo != null ? wimaxInfo.isConnectedOrConnecting():false;
	            }
	        } catch (NoSuchFieldException e1) {
	            /*
	             * Don't handle this specific case
	             */
	        }
		}
	    catch (Exception e) {
	    	// Any other failure is logged, and flags already set before it still count toward the
	    	// result.
	    	Log.e(TAG, "isNetworkConnected - e:" + e.toString());
		}
      	
      	return wifiConnectedOrConnecting || cellConnectedOrConnecting || wimaxConnectedOrConnecting;
	}
	
	/**
	 * Platform levels 4 and below report false without asking. On newer levels, hasSystemFeature
	 * is called by reflection for the multitouch feature.
	 */
	public static boolean supportsMultitouch(Context context) {
		boolean supportsTouch = Build.VERSION.SDK_INT > 4 ? true:false;
		
		if (supportsTouch) {
		    try {
			    PackageManager pm = context.getPackageManager();
		    	Method m = PackageManager.class.getMethod("hasSystemFeature", String.class);
		    	if( m != null )
		    		supportsTouch = (Boolean)m.invoke(pm, "android.hardware.touchscreen.multitouch");
		    }
		    catch( Exception e ) {
		    	// Any reflection or invocation failure is treated as no multitouch.
		    	supportsTouch = false;
		    }
		}
	    
	    return supportsTouch;
	}
	
	/**
	 * Both arguments are millisecond timestamps, as Time.set(long) expects. The difference is
	 * shown in whole minutes only when unixTime is more than a minute ahead of now. Example: now +
	 * 150000 gives "+2 mins", while now - 300000 is not above the threshold and gives "-300 secs".
	 */
	public static String formatDebugTime( long unixTime, long now ) {
		Time time = new Time();
		time.set( unixTime );
		
		String result;
		long delta = unixTime - now;
		if( delta > 60000L ) {
			// Integer division truncates toward zero, so 119999 ms ahead shows as +1 min.
			delta = delta / 60000L;
			result = String.format( "%s (%+d mins)", time.format("%H:%M:%S"), delta );
		}
		else {
			delta = delta / 1000L;
			result = String.format( "%s (%+d secs)", time.format("%H:%M:%S"), delta );
		}
		
		return result;
	}

	/**
	 * Zero or negative timestamps print "null", so an unset time is easy to tell apart from a real
	 * one.
	 */
	public static String formatDebugTime( long unixTime ) {
		String result;
		if( unixTime <= 0L )
			result = "null";
		else {
			Time time = new Time();
			time.set( unixTime );
			result = String.format( "%s", time.format("%H:%M:%S") );
		}
		return result;
	}

	/**
	 * Upper bound on the recent task list read below; tasks beyond it are not searched.
	 */
	private static final int MAX_RECENT_TASKS = 1024;
	
	/**
	 * Looks for an existing task whose base activity is activityClass, so the caller can bring
	 * that task forward instead of starting a new one. Without a match it returns a fresh
	 * launcher-style intent.
	 */
	public static Intent getIntentFromRecentTasks( Context context, Class<?> activityClass ) {
		PackageManager pm = context.getPackageManager();
		
		ActivityManager am = (ActivityManager)context.getSystemService( Context.ACTIVITY_SERVICE );
		List<ActivityManager.RecentTaskInfo> recentTasks = am.getRecentTasks( MAX_RECENT_TASKS, ActivityManager.RECENT_IGNORE_UNAVAILABLE );
		
		// Resolving gives the package and class that recent task components are compared against.
		ResolveInfo resolveInfo = pm.resolveActivity(new Intent( context, activityClass ), 0);
		Intent intent;
		if (resolveInfo != null ) {
            // Need to disambiguate between activities matching the same
            // base intent.
            final int numTasks = recentTasks.size();
            for (int i=0; i<numTasks; i++) {
                ActivityManager.RecentTaskInfo info = recentTasks.get(i);
                // Copies the task's base intent so the flag change below does not alter the
                // platform's record.
                intent = new Intent(info.baseIntent);
                // origActivity, when set, is the activity that actually launched the task, for
                // example through an alias, so it replaces the base intent's component before the
                // comparison.
                if (info.origActivity != null) {
                    intent.setComponent(info.origActivity);
                }
                Log.d(TAG, "Task found: " + intent);
                final String packageName = resolveInfo.activityInfo.packageName;
                if ( packageName.equals( intent.getComponent().getPackageName() ) 
                        && resolveInfo.activityInfo.name.equals(intent.getComponent().getClassName())) {
                    // Clears reset-task-if-needed so relaunching the returned intent resumes the
                    // task as it stands instead of resetting it.
                    intent.setFlags(intent.getFlags() & ~Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    Log.d(TAG, "Task matches package name: " + intent);
                    return intent;
                }
            }
        }
		else {
			Log.w(TAG, "ResolveInfo was null!" );
		}
		
		Log.w(TAG, "Cannot find activity intent from recentTasks : " + activityClass);
        // The fallback mirrors a launcher start, and CLEAR_TOP brings an existing instance to the
        // top instead of stacking a second one.
        intent = new Intent( context, activityClass );
        intent.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
        intent.setAction( Intent.ACTION_MAIN );
        intent.addCategory( Intent.CATEGORY_LAUNCHER );
        return intent;
	}

	/**
	 * Turns a content Uri into a filesystem path through the media DATA column. It returns null
	 * when the query yields no cursor or no rows.
	 */
	public static String getRealPathFromURI(Uri contentUri, Activity activity) {
		String path = null;
        String[] proj = { MediaStore.Images.Media.DATA };
        
        // managedQuery ties the cursor to the activity's lifecycle, so it is not closed here.
        Cursor cursor = activity.managedQuery(contentUri, proj, null, null, null);
        if( cursor != null ) {
	        // Throws IllegalArgumentException if the provider's result lacks the "_data" column.
	        int column_index = cursor.getColumnIndexOrThrow("_data");
	        if( cursor.moveToFirst() )
	        	path = cursor.getString(column_index);
        }
        else
        	Log.w( TAG, "Couldn't get path from URI: " + contentUri.getPath() );
        
        return path;
    }


	/**
	 * Builds the text for a group event code from localized format strings. Join (-2) and leave
	 * (-1) use only the source name, and target may be null, in which case the target name is
	 * empty. Unknown codes return null.
	 */
	public static String createGroupActionText( Context c, Contactable source, Contactable target, int type ) {
		String sourceName = source.getDisplayName();
		String targetName = "";
		if( target != null )
			targetName = target.getDisplayName();
		
		String text;
		
		switch( type ) {
		case 4:
			text = String.format( c.getString( R.string.action_banned), sourceName, targetName );
			break;
			
		case 16:
			text = String.format( c.getString( R.string.action_kicked), sourceName, targetName );
			break;
			
		case 8:
			text = String.format( c.getString( R.string.action_silenced ), sourceName, targetName );
			break;
			
		case 1:
			text = String.format( c.getString( R.string.action_admined), sourceName, targetName );
			break;
			
		case 2:
			text = String.format( c.getString( R.string.action_modded), sourceName, targetName );
			break;
			
		case 0:
			text = String.format( c.getString( R.string.action_reset), sourceName, targetName );
			break;
			
		case -2:
			text = String.format( c.getString( R.string.joined_the_group), sourceName );
			break;
			
		case -1:
			text = String.format( c.getString( R.string.left_the_group), sourceName );
			break;
		
		default:
			text = null;
			Log.w( "createGroupActionText", "Unsupported group notify type: " + type );
			break;

		}
		
		return text;
	}

	
	/**
	 * Returns false only when the component is explicitly disabled; the default and enabled states
	 * both count as enabled.
	 */
	public static boolean isPackageEnabled( Context context, Class<?> cls ) {
		PackageManager pm = context.getPackageManager();
		return PackageManager.COMPONENT_ENABLED_STATE_DISABLED != pm.getComponentEnabledSetting( new ComponentName( context, cls ) );
	}


	/**
	 * Maps a device type code to a display name. Unknown codes fall back to the service's primary
	 * name instead of returning null.
	 */
	public static String getDeviceName( Context context, int deviceType ) {
		String name;
		switch( deviceType ) {
		case 1:
			name = context.getString( R.string.bot );
			break;
			
		case 2:
			name = context.getString( R.string.pc );
			break;
			
		case 3:
			name = context.getString( R.string.mobile );
			break;
			
		case 4:
			name = context.getString( R.string.mac );
			break;
			
		case 5:
			name = context.getString( R.string.iphone );
			break;
			
		case 6:
			name = context.getString( R.string.ipad );
			break;
			
		case 7:
			name = context.getString( R.string.android );
			break;
			
		case 8:
			name = context.getString( R.string.device_web );
			break;
			
		case 9:
			name = context.getString( R.string.device_wp7 );
			break;
			
		case 10:
			name = context.getString( R.string.device_blackberry );
			break;
			
		default:
			name = context.getString( R.string.service_primary_name );
			break;
		}
		
		return name;
	}

	/**
	 * Strips characters in the Unicode Private Use Area (U+E000 to U+F8FF) and three further code
	 * points listed in isExtraCharFilter. Following the InputFilter contract, it returns null to
	 * accept the input unchanged.
	 */
	public final static InputFilter EMOJI_FILTER =
			new InputFilter() {
				@Override
				public CharSequence filter(CharSequence source, int start,
										   int end, Spanned dest, int dstart, int dend) {
					StringBuilder sb = new StringBuilder(source);
					boolean removed = false;
					// i and end index the builder, which shrinks as characters are deleted, so
					// both are adjusted inside the loop.
					for (int i = start; i < end; i++) {
						final char currentChar = sb.charAt(i);
						int charCode = currentChar;
						if ((charCode >= 0xe000  && charCode <= 0xf8ff) || isExtraCharFilter(charCode) ) {
							sb.deleteCharAt(i);
							removed = true;

							// Stepping i back makes the character that slid into position i be
							// checked on the next pass.
							if (sb.length() > 0)
								i--;

							// Caps end at the shortened length so charAt never reads past the
							// builder.
							if (end > sb.length())
								end = sb.length();

						}
					}
					// Returns the whole filtered source when anything was removed; otherwise null
					// keeps the typed text as is.
					return removed ? sb.toString() : null;
				}
				// Exact code points that are removed in addition to the private-use range.
				private boolean isExtraCharFilter(int charCode){
					return charCode == 8902  || charCode == 9733 || charCode == 9734  ;
				}
			};


	/**
	 * Maps screen density to one of four fixed codes. Traced: 0.75 gives 13, 1.0 gives 8, 1.5
	 * gives 14, and 2.0 or more gives 12.
	 */
	public static int getDeviceDensity( Context context ) {
		float screenDensity = context.getResources().getDisplayMetrics().density;
		return screenDensity < 1f ? 13 : screenDensity < 1.5f ? 8 : screenDensity < 2f ? 14 : 12;
	}


	/**
	 * Package names compared in createUninstallPreviousClientIfNeeded: the running package must
	 * equal the first, and the second is the one checked for and offered for removal.
	 */
	private static final String NORVEREX_NEW_PACKAGE_NAME = "com.norverex.android";
	private static final String NORVEREX_OLD_PACKAGE_NAME = "com.paxmodept.norverex.android.main";
	
	/**
	 * The \B anchors mean the brackets must not touch a word character, so "a[b]" is not matched
	 * while "see [b]." is.
	 */
	private static final Pattern GROUP_PATTERN = Pattern.compile("\\B\\[[^\\[\\]]+?\\]\\B");	// Group name in between square brackets without any nested square brackets.
	private static final Pattern HYPERLINK_PATTERN = Pattern.compile("\\b(((ftp(s)?|http(s)?):\\/\\/)|(www\\.))(([a-zA-Z0-9\\._-]*([a-zA-Z0-9]\\.[a-zA-Z0-9])[a-zA-Z]{1,6})|(([0-9]{1,3}\\.){3}[0-9]{1,3}))(:\\d+)?(\\/[^:][^\\s<>]*\\b)?");
		
	/**
	 * Runs only when the allow_group_hotlinks resource is true. Each bracketed name gets a join
	 * link if the user is not subscribed to that group and a chat link if they are.
	 */
	public static void addGroupLinks( TextView textView, Context c ) {
		if( c.getResources().getBoolean( R.bool.allow_group_hotlinks ) ) {
			final String uriScheme = getUriScheme(c);
			// The two string pieces join into "<scheme>://group/join/", to which the transformed
			// group name is appended.
			Linkify.addLinks( textView, GROUP_PATTERN, uriScheme + ":/" + "/group" + "/join/", MATCH_FILTER_GROUP_JOIN, TRANSFORM_FILTER_GROUP );
			Linkify.addLinks( textView, GROUP_PATTERN, uriScheme + ":/" + "/group" + "/chat/", MATCH_FILTER_GROUP_CHAT, TRANSFORM_FILTER_GROUP );
		}
	}
	
	/**
	 * Rejects a match that sits directly between '[' and ']', so a URL, email or phone number
	 * written as a group name is not made a web link. A match touching either end of the text is
	 * always accepted.
	 */
	private static final Linkify.MatchFilter MATCH_FILTER_GROUP =
			new Linkify.MatchFilter()
			{
				@Override
				public boolean acceptMatch( CharSequence s, int start, int end )
				{
					boolean accept = true;
					if( ( start - 1 >= 0 ) && ( end <= ( s.length() - 1 ) ) )
					{
						final char startingChar = s.charAt( start - 1 );
						final char endingChar = s.charAt( end );
						if( ( startingChar == '[' ) && ( endingChar == ']' ) ) {
							accept = false;
						}
					}
					return accept;
				}
			};

	/**
	 * Accepts a bracketed name when no group of that name is known or the user is not subscribed
	 * to it. This is the exact opposite of MATCH_FILTER_GROUP_CHAT, so the two linkify passes
	 * never both take the same group.
	 */
	private static final Linkify.MatchFilter MATCH_FILTER_GROUP_JOIN =
			new Linkify.MatchFilter()
			{
				@Override
				public boolean acceptMatch( CharSequence s, int start, int end )
				{
					boolean accept = false;
					if( s.length() > 2 )
					{
						// Drops the enclosing brackets and surrounding spaces before the lookup;
						// "[ Chess ]" is looked up as "Chess".
						String groupName = s.toString().substring( start + 1, end - 1 ).trim();
						GroupData group = GroupController.getInstance().getGroup( groupName );
						if( ( group == null ) || !group.isSubscribed() ) {
							accept = true;
						}
						else {
							accept = false;
						}
					}
					return accept;
				}
			};

	/**
	 * Accepts only a known group the user is subscribed to, so the chat link goes to groups that
	 * can be opened at once.
	 */
	private static final Linkify.MatchFilter MATCH_FILTER_GROUP_CHAT =
			new Linkify.MatchFilter()
			{
				@Override
				public boolean acceptMatch( CharSequence s, int start, int end )
				{
					boolean accept = false;
					if( s.length() > 2 )
					{
						String groupName = s.toString().substring( start + 1, end - 1 ).trim();
						GroupData group = GroupController.getInstance().getGroup( groupName );
						if( ( group != null ) && group.isSubscribed() ) {
							accept = true;
						}
						else {
							accept = false;
						}
					}
					return accept;
				}
			};

	/**
	 * Turns "[My Group]" into "my%20group": brackets are stripped, the name is trimmed and
	 * lowercased, then form-encoded.
	 */
	private static final Linkify.TransformFilter TRANSFORM_FILTER_GROUP =
			new Linkify.TransformFilter()
			{
				@Override
				public String transformUrl( Matcher match, String url )
				{
					String result = null;
					try
					{
						// URLEncoder writes spaces as '+', which is swapped for "%20" for use in a
						// path. A literal '+' in the name was already encoded as "%2B", so it is
						// not affected.
						result = URLEncoder.encode( url.substring( 1, url.length() - 1 ).trim().toLowerCase(), "UTF-8" ).replace( "+", "%20" );
					}
					catch( UnsupportedEncodingException e )
					{
						Log.e(TAG, "UTF-8 not supported.");
					}

					// Stays null if UTF-8 encoding is unavailable.
					return result;
				}
			};


	
	/**
	 * Copies an existing image file into the gallery through the byte array overload. The result
	 * is false when the path is null or the file is missing.
	 */
	public static boolean saveImageToGallery( Context activityContext, String imagePath, boolean showInViewer, boolean informUser ) {
		boolean success = false;
		
        if( imagePath != null ) {
            Log.d( TAG, "Attempting to save '" + imagePath + "' to gallery." );
            File imageFile = new File( imagePath );
            if( ( imageFile != null ) && imageFile.exists() ) {
            	byte[] imageBytes = FileUtil.readFromFile(imageFile);
                // Passes false for informUser so that only this method shows a toast, and shows it
                // just once.
                success = saveImageToGallery( activityContext, imageBytes, showInViewer, false );
            }
        }
		
        if( informUser ) {
			if( success )
				Toast.makeText( activityContext, R.string.success, Toast.LENGTH_SHORT ).show();
			else
				Toast.makeText( activityContext, R.string.failed, Toast.LENGTH_SHORT ).show();
        }
    	
    	return success;
	}
		
	/**
	 * Writes the bytes under a time-stamped name in the pictures folder and registers the file
	 * with the gallery. The result is false when there is no pictures folder or the write fails.
	 */
	public static boolean saveImageToGallery( Context activityContext, byte[] imageBytes, boolean showInViewer, boolean informUser ) {
		boolean success = false;

    	GregorianCalendar calendar = new GregorianCalendar();
    	calendar.setTimeInMillis( System.currentTimeMillis() );
    	
    	final int year = calendar.get( Calendar.YEAR );
    	// Calendar.MONTH is zero-based, so one is added to get the usual 1 to 12.
    	final int month = calendar.get( Calendar.MONTH ) + 1;
    	final int day = calendar.get( Calendar.DAY_OF_MONTH );
    	final int hour = calendar.get( Calendar.HOUR_OF_DAY );
    	final int minute = calendar.get( Calendar.MINUTE );
    	final int second = calendar.get( Calendar.SECOND );
    	final int millisecond = calendar.get( Calendar.MILLISECOND );
    	
    	// Fields are zero-padded and milliseconds are included, so names sort by time and two
    	// saves within the same second still get different names.
    	final String fileName = String.format("PAL_%d-%02d-%02d_%02d%02d%02d_%03d.jpg", year, month, day, hour, minute, second, millisecond );
    	   	
        File picturesFolder = FileUtil.getPicturesFolder();
        if( picturesFolder != null ) {
        	File imageFile = new File( picturesFolder, fileName  );
            Log.d( TAG, "Created image: " + imageFile.getAbsolutePath() );
            
	        success = FileUtil.writeToFile( imageFile, imageBytes );
	        if( !success ) {
	        	Log.e( TAG, "Couldn't save image: " + imageFile.getAbsolutePath() );
	        } else {
	        	// Only a file that was written is added to the gallery.
	        	FileUtil.addImageToGallery( activityContext, Uri.fromFile( imageFile ) );
	        }
        }
		
        if( informUser ) {
			if( success )
				Toast.makeText( activityContext, R.string.success, Toast.LENGTH_SHORT ).show();
			else
				Toast.makeText( activityContext, R.string.failed, Toast.LENGTH_SHORT ).show();
        }
    	
    	return success;
	}

    /**
     * Returns HTML with every bracketed group name wrapped in a join anchor, or null rather than
     * the input when group hotlinks are disabled. The href uses the "groups/join" path and is
     * written with backslash-escaped quotes.
     */
    public static String addGroupLinks( String s, Context c ) {
        if( c.getResources().getBoolean( R.bool.allow_group_hotlinks ) ) {
            final String uriScheme = getUriScheme(c);
            StringBuffer sb = new StringBuffer(s);
            Matcher m = GROUP_PATTERN.matcher(s);
            int offset = 0;
            while( m.find() ) {
                // The href carries the name exactly as written between the brackets, not trimmed,
                // lowercased or encoded.
                String groupSubString = m.group().substring(1,m.group().length()-1);
                String replaceString = "<a href=\\\"" + uriScheme + "://groups/join/" + groupSubString + "\\\">" + m.group() + "</a>";
                // The matcher runs over the original string while the buffer grows, so offset
                // shifts each original match position to where it now sits in the buffer.
                sb.replace( m.start() + offset, m.end() + offset, replaceString);
                // Example: a 4-character match replaced by a 40-character anchor adds 36 to the
                // offset for every later match.
                offset += replaceString.length() - (m.end() - m.start());
            }

            return sb.toString();
        }
        return null;
    }


    /**
     * Wraps each HYPERLINK_PATTERN match in an anchor, using the same offset bookkeeping as
     * addGroupLinks(String, Context).
     */
    public static String addHyperlinks( String s ) {
    	// Add <a> link tags to html code in place of hyperlinks.
        StringBuffer sb = new StringBuffer(s);
        Matcher m = HYPERLINK_PATTERN.matcher(s);
        int offset = 0;
        while( m.find() ) {
        	String insert = m.group();
        	if( !m.group().contains("://") )
        		insert = "http://" + insert;
            String replaceString = "<a href=\\\"" + insert + "\\\">" + m.group() + "</a>";
            sb.replace(m.start() + offset, m.end() + offset, replaceString);
            offset += replaceString.length() - (m.end() - m.start());
        }
		return sb.toString();
    }


	/**
	 * True for high density (240 dpi) and above.
	 */
	public static boolean isHdpi( Context context ) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return ( metrics.densityDpi >= DisplayMetrics.DENSITY_HIGH );
	}


	/**
	 * The app's URI scheme comes from a string resource, so every link built in this class follows
	 * that resource.
	 */
	public static String getUriScheme( Context context ) {
		return context.getString( R.string.default_uri_scheme );
	}


    /**
     * If the string contains a bracketed group name anywhere, returns
     * "<scheme>://groups/join/<name>" and ignores the rest of the string; otherwise the string is
     * parsed as given.
     */
    public static Uri parseUri( Context context, String uriString ) {
        final Uri URI_GROUP_JOIN = Uri.parse( getUriScheme(context) + "://groups/join" );

    	Uri uri;
		final Matcher m = GROUP_PATTERN.matcher( uriString );
		if( m.find() ) {
			// The name keeps its case and spacing here, unlike the linkify transform;
			// withAppendedPath encodes it as one path segment.
			final String groupName = m.group().substring( 1, m.group().length() - 1 );
			uri = Uri.withAppendedPath( URI_GROUP_JOIN, groupName );
		}
		else
			uri = Uri.parse( uriString );

    	return uri;
    }


    /**
     * Returns a dialog offering to remove the older client package, or null when the running
     * package is not the new one or the old one is not installed. The caller must show the dialog.
     */
    public static Dialog createUninstallPreviousClientIfNeeded( final Activity activity ) {
    	if( NORVEREX_NEW_PACKAGE_NAME.equals( activity.getPackageName() ) ) {
    		try {
    			// The lookup throws NameNotFoundException when the old package is absent, which is
    			// the usual path to returning null.
    			PackageInfo pi = activity.getPackageManager().getPackageInfo( NORVEREX_OLD_PACKAGE_NAME, PackageManager.GET_META_DATA );
    			Log.d( TAG, "old package info:" + pi );
	    		if( pi != null ) {
	    			AlertDialog.Builder builder = new AlertDialog.Builder( activity );
	    			builder.setTitle( android.R.string.dialog_alert_title );
	    			builder.setMessage( R.string.uninstall_old_client );
	    			builder.setCancelable( true );
	    			builder.setOnCancelListener( new DialogInterface.OnCancelListener() {
						
						@Override
						public void onCancel( DialogInterface dialog ) {
							// Cancelling the prompt closes the calling activity, so the user
							// cannot go on without dealing with it.
							activity.finish();
						}
					});
		    		builder.setPositiveButton( R.string.ok, new DialogInterface.OnClickListener() {
		    			public void onClick(DialogInterface dialog, int which) {
		    				// A "package:" Uri with ACTION_DELETE opens the system uninstall
		    				// screen for the old client; the calling activity stays open.
		    				Uri uri = Uri.fromParts( "package", NORVEREX_OLD_PACKAGE_NAME, null );
		    				Intent deleteIntent = new Intent( Intent.ACTION_DELETE, uri );
		    				activity.startActivity( deleteIntent );
		    			}
		    		});
		    		
		    		builder.setIcon( android.R.drawable.ic_dialog_alert );
	    			return builder.create();
	    		}
    		}
    		catch( PackageManager.NameNotFoundException e ) {
    			// Not an error: the old client is simply not installed.
    			Log.d( TAG, e.toString() );
    		}
    	}
    	
    	return null;
    }
    

    /**
     * Returns false instead of throwing when the URL cannot be parsed or no activity accepts the
     * view intent.
     */
    public static boolean openUrl( Context context, String url ) {
    	boolean opened;
    	Intent intent = new Intent( android.content.Intent.ACTION_VIEW );
        try {
       		intent.setData( Uri.parse(url) );
			context.startActivity( intent );
			opened = true;
		}
		catch (Exception e) {
			Log.w( TAG, e.toString() );
			opened = false;
		}
        return opened;
    }
    

    /**
     * Linkifies web, secure web, email and phone matches in that order, each passing through
     * MATCH_FILTER_GROUP so text written as a group name keeps its group link instead.
     */
    public static void addWebLinksGroupFiltered( TextView textView ) {
        Linkify.addLinks( textView, Patterns.WEB_URL, "http://", MATCH_FILTER_GROUP, null );        
        Linkify.addLinks( textView, Patterns.WEB_URL_SECURE, "https://", MATCH_FILTER_GROUP, null );
        Linkify.addLinks( textView, Patterns.EMAIL_ADDRESS, "mailto:", MATCH_FILTER_GROUP, null );
        Linkify.addLinks( textView, Patterns.PHONE, "tel:", MATCH_FILTER_GROUP, null );
    }
    
    /**
     * Picks the small presence icon from the current theme. Null, invisible, connecting and
     * unknown states all show the offline icon.
     */
    public static int onlineStateIdToIcon( OnlineConstants.OnlineStatus onlineStatus, Context c ) {
        int resId = ThemeManager.getThemeAttr( R.attr.actionBarIconSmallPresenceOffline, c );

        if (onlineStatus != null) {
            if (onlineStatus.equals(OnlineConstants.STATUS_ONLINE)) {
                resId = ThemeManager.getThemeAttr( R.attr.actionBarIconSmallPresenceOnline, c );
            } else if (onlineStatus.equals(OnlineConstants.STATUS_AWAY)) {
                resId = ThemeManager.getThemeAttr( R.attr.actionBarIconSmallPresenceAway, c );
            } else if (onlineStatus.equals(OnlineConstants.STATUS_BUSY)) {
                resId = ThemeManager.getThemeAttr( R.attr.actionBarIconSmallPresenceBusy, c );
            }
        }

        return resId;
    }

    /**
     * Level is the number of times the threshold, starting at 100 and doubling, is reached.
     * Traced: 99 gives 0, 100 gives 1, 199 gives 1, 200 gives 2, 400 gives 3; a negative value
     * gives 0.
     */
    public static int getLevel( int reputation) {
        int level = 0;
        int i = 100;
        while (reputation >= i) {
            i *= 2;
            level++;
        }
        return level;
    }

    /**
     * Inverse of getLevel: level 1 needs 100 and each further level doubles it, so level 3 needs
     * 400. Zero or negative levels need 0.
     */
    public static int getMinimumReputation( int level) {
        int minReputation = 0;
        if (level > 0) {
            minReputation = 100;
            int lev = 2;
            // Starts from level 2 because level 1 already holds 100.
            while (lev <= level) {
                minReputation *= 2;
                lev++;
            }
        }
        return minReputation;
    }

    /**
     * Returns progress toward the next level as a percentage. Below 100 the reputation is returned
     * as is, since level 1 starts at 100; for example 42 gives 42, and a negative value is
     * returned unchanged.
     */
    public static int getLevelProgress(int reputation) {
        if (reputation >= 100) {
            try {
                double dbreputation = reputation;
                dbreputation /= 100.0;
                // 1 + log2(reputation / 100) has the current level as its whole part, which is
                // getLevel's result, and the share of the doubling already covered as its
                // fraction.
                double res = 1.0 + (Math.log(dbreputation) / Math.log(2.0));
                // Progress is measured on the log scale. Example: 300 gives 1 + log2 3, about
                // 2.585, so 58, even though 300 is halfway between 200 and 400.
                double dbprogress = (res - Math.floor(res)) * 100.0;
                reputation = (int) dbprogress;
                // Clamps the result to 0 to 99 so rounding in the log arithmetic can never show a
                // full or negative bar.
                if (reputation < 0) {
                    reputation = 0;
                } else if (reputation >= 100) {
                    reputation = 99;
                }
            } catch (Exception e) {
                Log.e(TAG, "getLevelProgress("+reputation+"): " + e.getMessage());
                reputation = 0;
            }
        }
        return reputation;
    }

    public static String getUserLevelStringFromReputation(Resources r, int userRep) {
        return getUserLevelString(r, getLevel( userRep ));
    }

    public static String getUserLevelString(Resources r, int level) {
        return String.format(r.getString(R.string.level_x), level);
    }

    /**
     * Builds the percentage text for the default locale. Formats like "%%%d" and "%d%%" turn 5
     * into "%5" and "5%" respectively.
     */
    public static String getPercentageString(int percentageValue) {
        String format;

        // Arabic places the percent sign before the number.
        final Locale locale = Locale.getDefault();
        String language = locale.getLanguage();
        // Only the language code is compared, so any Arabic locale, whatever its region, gets the
        // leading sign.
        if (language.toLowerCase().equals("ar")) {
            format = "%%%d";
        } else {
            format = "%d%%";
        }
        return String.format(format, percentageValue);
    }

    /**
     * Picks the small device icon. Types 2 and 4 share the PC icon, types 3, 5, 6, 7, 9 and 10
     * share the phone icon, and type 8 and unknown types get the service icon.
     */
    public static int getDeviceIcon( Context context, int deviceType ) {
        int resId;
        switch( deviceType ) {
        case 1:
            resId = ThemeManager.getThemeAttr( R.attr.actionBarIconSmallDeviceBot, context );
            break;
        case 2:
        case 4:
            resId = ThemeManager.getThemeAttr( R.attr.actionBarIconSmallDevicePc, context );
            break;
        case 3:
        case 5:
        case 6:
        case 7:
        case 9:
        case 10:
            resId = ThemeManager.getThemeAttr( R.attr.actionBarIconSmallDevicePhone, context );
            break;
        default:
            resId = ThemeManager.getThemeAttr( R.attr.actionBarIconSmallService, context );
            break;
        }
        return resId;
    }


    /**
     * Starts an AsyncTask. From API level 11 it uses executeOnExecutor with THREAD_POOL_EXECUTOR,
     * found by reflection, so the task runs on the shared pool instead of through execute().
     */
    public static void executeAsyncTask( AsyncTask task, Object[] params) {
        if (Build.VERSION.SDK_INT < 11) {
            task.execute(params);
        }
        else {
            try {
                // public final AsyncTask<Params, Progress, Result> executeOnExecutor(Executor exec, Params... params)
                Method method = AsyncTask.class.getMethod("executeOnExecutor", Executor.class, Object[].class);

                // Get the value from the AsyncTask's THREAD_POOL_EXECUTOR field.
                // public static final Executor THREAD_POOL_EXECUTOR
                Object executor = AsyncTask.class.getField("THREAD_POOL_EXECUTOR").get(null);

                // Reflection wraps any exception the call throws, for example for a task that was
                // already started, in InvocationTargetException, which is rethrown below as a
                // RuntimeException.
                method.invoke(task, executor, params);
            } catch (NoSuchMethodException ex) {
                throw new RuntimeException("Unexpected NoSuchMethodException", ex);
            } catch (NoSuchFieldException ex) {
                throw new RuntimeException("Unexpected NoSuchFieldException", ex);
            } catch (IllegalAccessException ex) {
                throw new RuntimeException("Unexpected IllegalAccessException", ex);
            } catch (InvocationTargetException ex) {
                throw new RuntimeException("Unexpected InvocationTargetException", ex);
            }
        }
    }


    /**
     * Builds a dialog for editing nickname and status, or returns null when the title or the
     * positive listener is missing. The listener must read the editors through the dialog itself.
     */
    public static Dialog createPresenceDialog(String aTitle, String aCurrentNick,
            String aCurrentStatus, DialogInterface.OnClickListener aPositiveListener, boolean hideEditTexts, Context context) {
        Dialog dialog = null;

        if ((aPositiveListener != null) && (aTitle != null)) {
            View presenceView = View.inflate(context, R.layout.presence_editor, null);
            EditText nicknameEditor = (EditText) presenceView.findViewById(R.id.nickname_editor);
            EditText statusEditor = (EditText) presenceView.findViewById(R.id.status_editor);
            if (hideEditTexts) {
                nicknameEditor.setVisibility(View.GONE);
                statusEditor.setVisibility(View.GONE);
            }

            // Limit the size of nicknames and statuses.
            InputFilter nicknameLengthFilter = new ByteLengthInputFilter(128);
            InputFilter statusLengthFilter = new ByteLengthInputFilter(128);
            // Each editor gets its own array, holding the length filter first and then the emoji
            // filter, and the filters run in array order.
            InputFilter[] filters = new InputFilter[2];
            filters[0] = nicknameLengthFilter;
            filters[1] = Generic.EMOJI_FILTER;
            nicknameEditor.setFilters(filters);
            filters = new InputFilter[2];
            filters[0] = statusLengthFilter;
            filters[1] = Generic.EMOJI_FILTER;
            statusEditor.setFilters(filters);

            // A null value is shown as empty text, so the editors never keep earlier content from
            // the layout.
            if (aCurrentNick != null) {
                nicknameEditor.setText( aCurrentNick );
            } else {
                nicknameEditor.setText("");
            }

            if (aCurrentStatus != null) {
                statusEditor.setText( aCurrentStatus );
            } else {
                statusEditor.setText("");
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle( aTitle );

            builder.setPositiveButton( context.getString(R.string.ok), aPositiveListener);
            // A null listener on the negative button just closes the dialog.
            builder.setNegativeButton( context.getString(R.string.cancel), null);

            builder.setIcon(android.R.drawable.ic_dialog_info);
            builder.setView(presenceView);

            dialog = builder.create();
        }
        return dialog;

    }

    /**
     * Maps a notification type to a small theme icon. Types 1, 8 and 9 share the store icon, 3 and
     * 7 share the reputation icon, and 5 and 6 share the members icon.
     */
    public static int getNotificationTypeDrawableId(int notificationType, Context c) {
        int resId;
        switch (notificationType) {
            case 1:
                resId = ThemeManager.getThemeAttr( R.attr.actionBarIconSmallStore, c );
                break;
            case 2:
                resId = ThemeManager.getThemeAttr( R.attr.actionBarIconSmallPresenceOnline, c );
                break;
            case 3:
            case 7:
                resId = ThemeManager.getThemeAttr( R.attr.actionBarIconSmallTagReputation, c );
                break;
            case 4:
                resId = ThemeManager.getThemeAttr( R.attr.actionBarIconSmallDeviceBot, c );
                break;
            case 5:
                resId = ThemeManager.getThemeAttr( R.attr.actionBarIconSmallMembers, c );
                break;
            case 6:
                resId = ThemeManager.getThemeAttr( R.attr.actionBarIconSmallMembers, c );
                break;
            case 8:
            case 9:
                resId = ThemeManager.getThemeAttr( R.attr.actionBarIconSmallStore, c );
                break;
            // Type 2 and any unknown type show the online presence icon.
            default:
                resId = ThemeManager.getThemeAttr( R.attr.actionBarIconSmallPresenceOnline, c );
                break;
        }

        return resId;
    }
}
