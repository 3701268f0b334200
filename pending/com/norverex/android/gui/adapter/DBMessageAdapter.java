/*
 * Binds the rows of a message cursor to list item views for one conversation, picking one of six
 * layouts per row from the row's MIME type column. getItemViewType classifies each row. getView
 * then builds or reuses a view holder for that type and fills the header: sender name, privilege
 * and group-role labels through setTags, and a status or time line. It shows either the account's
 * avatar slot or the other-sender slot, then fills the body through setTextMessage,
 * setSystemMessage, the avatar updater or the message web view. Each sender met while binding is
 * observed once, and any contact update refreshes the list on the UI thread.
 */
package com.norverex.android.gui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.support.v4.widget.SimpleCursorAdapter;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norverex.android.R;
import com.norverex.android.android.widget.ListImage;
import com.norverex.android.android.widget.MessageWebView;
import com.norverex.android.gui.util.ActivityAvatarUpdater;
import com.norverex.android.gui.util.DateTimeUtil;
import com.norverex.android.gui.util.EmoticonHandler;
import com.norverex.android.sound.MediaPlayerRecorder;
import com.norverex.android.storage.DBMessageCollection;
import com.norverex.android.storage.DBOpenHelper;
import com.norverex.android.util.Generic;
import com.norverex.core.Log;
import com.norverex.core.constants.GroupAdminConstants;
import com.norverex.core.controller.account.MyAccountController;
import com.norverex.core.controller.contactlist.ContactListController;
import com.norverex.core.controller.group.GroupController;
import com.norverex.core.controller.message.MessageController;
import com.norverex.core.model.Contactable;
import com.norverex.core.model.ContactableObserver;
import com.norverex.core.model.contact.ContactData;
import com.norverex.core.model.group.GroupContactsCollection;
import com.norverex.core.model.group.GroupData;
import com.norverex.core.model.message.MessageData;
import com.norverex.core.util.TimeUtil;

import java.text.Bidi;
import java.util.Vector;

public class DBMessageAdapter extends SimpleCursorAdapter implements ContactableObserver {
	
	/**
	 * Row kinds returned by getItemViewType; the values must stay within 0..VIEW_TYPE_COUNT-1
	 * because the list keeps its recycled views per type index.
	 */
	public static final int VIEW_TYPE_MESSAGE_TXT = 0;
	public static final int VIEW_TYPE_MESSAGE_PIC = 1;
	public static final int VIEW_TYPE_MESSAGE_AUDIO = 2;
	public static final int VIEW_TYPE_SYSTEM_MESSAGE = 3;
	public static final int VIEW_TYPE_MESSAGE_HTML = 4;
	public static final int VIEW_TYPE_UNKNOWN = 5;
	
	/**
	 * Must equal the number of distinct view types above (six); getViewTypeCount reports this
	 * value to the list.
	 */
	public static final int VIEW_TYPE_COUNT = 6;
	
	/**
	 * Bit flags collected in setTags so the divider between the privilege label and the group-role
	 * tag is shown only when both are visible.
	 */
	private static final int PRIVILIGE_VISIBLE = 0x02;
	private static final int TAG_VISIBLE = 0x04;
	
	private static final String TAG = DBMessageAdapter.class.getSimpleName();
    private Activity mActivity;
	private Contactable mContactable;
	private ActivityAvatarUpdater mAvatarUpdater;
	private int mAvatarSize;
	private int mBodyTextStyle;

	/**
	 * Handed to each HTML web view only when its row is first inflated, so it must be set before
	 * those rows are created; views built earlier keep the listener they got.
	 */
	private MessageWebView.WebViewContentSizeListener mWebViewSizeListener;
	
	/**
	 * Shared by both avatar views of every row; a tap opens that view's context menu rather than
	 * running a separate action.
	 */
	private final View.OnClickListener mContactableClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Shows the context menu
            v.showContextMenu();
        }
    };

	/**
	 * Cached child views for one row, stored as the root view's tag so a recycled row skips the
	 * lookups. Header, avatar and divider fields stay null for system messages, whose layout has
	 * none. messageId holds the hash of the HTML message last bound to this view.
	 */
	private static class MessageViewHolder {
		int messageId;
		View message;
		
		ViewGroup header;
		TextView privileges;
		TextView dateTime;
		TextView sender;
		
		TextView tag;
		TextView tag_divider;
		
		ProgressBar progressBar;

		ListImage avatar;
		ListImage avatar_me;
		ListImage avatar_other;
		FrameLayout divider_me;
		FrameLayout divider_other;
	}

	
	// Contacts this adapter observes for updates
	private Vector<Contactable> mContactListeners = new Vector<Contactable>();

	/**
	 * The cursor is read by column ordinal, so its columns must follow the
	 * DBOpenHelper.DB_MESSAGE_COLUMNS order; contactable is the conversation whose message
	 * collection is used to rebuild audio, picture and HTML messages.
	 */
	public DBMessageAdapter(Activity activity, Cursor c, String[] from , int[] to, Contactable contactable, ActivityAvatarUpdater avatarUpdater) {
		super(activity, R.layout.message_layout, c, from, to);
		
		mActivity = activity; 
		
		// Bind
		loadStyles(activity);
		mContactable = contactable;
		mAvatarUpdater = avatarUpdater;

	}

	/**
	 * Reads the row at position 0 and converts its time to local time, or returns -1 for an empty
	 * cursor; the result is the earliest only if the cursor is sorted oldest first. It moves the
	 * shared cursor, which getView repositions before each read.
	 */
	public long findEarliestTimeStamp() {
		Cursor cursor = getCursor();
		if (cursor.getCount() > 0) {
			cursor.moveToPosition(0);
			long timeStamp = cursor.getLong(DBOpenHelper.DB_MESSAGE_COLUMNS.msg_time_stamp.ordinal());
			return TimeUtil.calculateLocalTime(timeStamp);
		}
		return -1;
	}

	/**
	 * Maps the chatTxtSizePref setting (0 small, 1 normal, 2 large) to a body text style and an
	 * avatar size in pixels; a missing preference (-1) or any other value falls back to normal.
	 * Only rows bound after this call use the new values.
	 */
	public void loadStyles(Context c)
	{
		// Update style according to settings
		int textSizePreference = PreferenceManager.getDefaultSharedPreferences(mContext).getInt("chatTxtSizePref", -1);
		switch (textSizePreference)
		{
			case 0:
				mBodyTextStyle = R.style.ChatText_Small;
				mAvatarSize = c.getResources().getDimensionPixelSize(R.dimen.avatar_container_size_small);
				break;
				
			case 1:
				mBodyTextStyle = R.style.ChatText_Normal;
				mAvatarSize = c.getResources().getDimensionPixelSize(R.dimen.avatar_container_size_normal);
				break;
				
			case 2:
				mBodyTextStyle = R.style.ChatText_Large;
				mAvatarSize = c.getResources().getDimensionPixelSize(R.dimen.avatar_container_size_large);
				break;
				
			default:
				mBodyTextStyle = R.style.ChatText_Normal;
				mAvatarSize = c.getResources().getDimensionPixelSize(R.dimen.avatar_container_size_normal);
		}
	}
	
	
	/**
	 * A 'norverex/' prefix means a system message. 'text/image_link' is a picture and any other
	 * 'text/' type is text. 'audio/' is audio, 'image/html' and 'image/jpeghtml' are HTML, and any
	 * other 'image/' type is a picture. A null or any other type is UNKNOWN; for example
	 * 'image/png' gives VIEW_TYPE_MESSAGE_PIC. Moves the shared cursor to position as a side
	 * effect.
	 */
	@Override
	public synchronized int getItemViewType(int position) {
		int result = VIEW_TYPE_UNKNOWN;
		
		Cursor cursor = getCursor();
		cursor.moveToPosition(position);
		String content_format = cursor.getString(DBOpenHelper.DB_MESSAGE_COLUMNS.msg_mime_type.ordinal());

		if (content_format != null) {
			if (content_format.startsWith("norverex/")) {
				result = VIEW_TYPE_SYSTEM_MESSAGE;
			} else {
				if (content_format.startsWith("text/")) {
					if (content_format.equals("text/image_link")) {
						result = VIEW_TYPE_MESSAGE_PIC;
					} else {
						result = VIEW_TYPE_MESSAGE_TXT;
					}
				} else if (content_format.startsWith("audio/")) {
					result = VIEW_TYPE_MESSAGE_AUDIO;
				} else if (content_format.startsWith("image/")) {
					result = VIEW_TYPE_MESSAGE_PIC;
					
					// HTML images are handled with webview objects
					if (content_format.equals("image/jpeghtml")) {
						result = VIEW_TYPE_MESSAGE_HTML;						
					} else if (content_format.equals("image/html")) {
						result = VIEW_TYPE_MESSAGE_HTML;						
					}										
				}
			}
		}

			return result;
	}
	
	
	/**
	 * The list keeps a separate recycle pool per type, so a convert view passed to getView was
	 * built for the same type as the row being bound.
	 */
	@Override
	public int getViewTypeCount() {
		return VIEW_TYPE_COUNT;
	}

	public void setWebViewContentSizeListener(MessageWebView.WebViewContentSizeListener webListener) {
		mWebViewSizeListener = webListener;
	}

	/**
	 * Creates or reuses the row view for its type, then rebinds every field from the cursor row,
	 * because a recycled view still shows the previous row's data.
	 */
	@Override
	public View getView(int position, View v, ViewGroup viewGroup) {
	    MessageViewHolder mvh;
		final Cursor cursor = getCursor();
		
		// Move to correct position in cursor according to position in listview
		cursor.moveToPosition(position);
	
		// Determine type of message object (Text, image, html etc)
		int viewType = getItemViewType(position);
				
		View result = null;
		
		// Use recycled or inflate view
		result = (View)v;
		
		// A null convert view means a new row: the holder is filled once here and stored as the
		// tag, so later reuses only read it back in the else branch.
		if (result == null) {
			// Root view for message
			result = View.inflate(mContext, R.layout.message_layout, null);
			
			// Base message holder
			mvh = (MessageViewHolder)((View)result).getTag();
			// A freshly inflated layout carries no tag, so a new holder is created here.
			if (mvh == null) {
				mvh = new MessageViewHolder();
			}
			
			// Inflate Header
			if (viewType != VIEW_TYPE_SYSTEM_MESSAGE) {
				
				// Special case for HTML Messages
				if (viewType == VIEW_TYPE_MESSAGE_HTML) {
					// HTML rows use their own layout, which already holds the message web view in
					// place of a stub.
					result = View.inflate(mContext, R.layout.message_layout_html, null);										
				} else {	
					result = View.inflate(mContext, R.layout.message_layout, null);
				} 
				
				mvh.header = (ViewGroup)result.findViewById(R.id.message_header);
				mvh.avatar_other = (ListImage)result.findViewById(R.id.avatar_other);
				mvh.divider_other = (FrameLayout)result.findViewById(R.id.divider_other);
				
				mvh.avatar_me = (ListImage)result.findViewById(R.id.avatar_me);
				mvh.divider_me = (FrameLayout)result.findViewById(R.id.divider_me);

				// Set listeners for avatars
				mvh.avatar_me.setOnClickListener(mContactableClickListener);
				mvh.avatar_other.setOnClickListener(mContactableClickListener);
			} 
			
			// A ViewStub can be inflated only once, which is why the body is inflated only when
			// the view is first built.
			switch (viewType) {
			case VIEW_TYPE_MESSAGE_TXT:
				mvh.message = ((ViewStub)result.findViewById(R.id.stub_text_message)).inflate();
				break;
				
			case VIEW_TYPE_MESSAGE_PIC:
				mvh.message = ((ViewStub)result.findViewById(R.id.stub_pic_message)).inflate();
				mvh.progressBar = (ProgressBar) mvh.message.findViewById(R.id.progressBar);
				break;
				
			case VIEW_TYPE_MESSAGE_AUDIO:
				mvh.message = ((ViewStub)result.findViewById(R.id.stub_voice_message)).inflate();
				break;
				
			case VIEW_TYPE_MESSAGE_HTML:
				mvh.message = result.findViewById(R.id.html_message);
				MessageWebView wv = (MessageWebView)mvh.message;

				// Listens for size of contents to set height
                wv.setContentSizeChangeListener(mWebViewSizeListener);

				break;
				
			// System rows, and anything that reaches the default case, swap the root for the
			// system layout; for system rows the header block above was skipped, so the header and
			// avatar fields stay null and later header and avatar steps do nothing.
			default:
				result = View.inflate(mContext, R.layout.message_layout_system, null);
				mvh.message = result.findViewById(R.id.message);
			}

			// The header labels are looked up only when a header exists, so system rows leave them
			// null.
			if (mvh.header != null) {
				mvh.dateTime = (TextView) mvh.header.findViewById(R.id.message_date_time);
				mvh.sender = (TextView) mvh.header.findViewById(R.id.message_author);
				mvh.privileges = (TextView) mvh.header.findViewById(R.id.message_privileges);
				mvh.tag_divider = (TextView) mvh.header.findViewById(R.id.message_tag_divider);
				mvh.tag = (TextView) mvh.header.findViewById(R.id.message_tag);
			}
						
			// Store modified layout
			result.setTag(mvh);
					
		
		} else {
			
			// Reuse convert view
			mvh = (MessageViewHolder)result.getTag();
		}
		

		
		// Determine the sender
		int senderId = cursor.getInt(DBOpenHelper.DB_MESSAGE_COLUMNS.msg_source_id.ordinal());
		
		// A sender missing from the contact list gets a placeholder ContactData built from the id
		// alone, so the name and tag code still has an object to read.
		ContactData sender = ContactListController.getInstance().getContact(senderId);
		if (sender == null) {
			sender = new ContactData(senderId);
		}

		// Listen for contact updates
		if (!mContactListeners.contains(sender)) {
			// contains() limits registration to one per sender as judged by equals, since getView
			// runs again on every scroll and refresh.
			mContactListeners.add(sender);
			ContactListController.getInstance().addContactObserver(sender, this);
		}

		// Header (contains info about sender)
		if (mvh.header != null) {
			// Name
			mvh.sender.setText(sender.getDisplayName());

			// Fills the privilege label, the group-role tag and the divider between them.
			setTags(sender, mvh);


			// Time
			long timeStamp = cursor.getLong(DBOpenHelper.DB_MESSAGE_COLUMNS.msg_time_stamp.ordinal());
			timeStamp = TimeUtil.calculateLocalTime(timeStamp); // Convert UTC to local

			//
			// Special case depending on status of the message
			//
			if (mvh.dateTime != null) {
				TextView tv = mvh.dateTime;				
                // status decides what the header line shows in place of the time, and a progress
                // below zero means no percentage is shown. For example, status 0 with progress 40
                // shows the sending text followed by ' (40%)'. Only status 2 shows the localised
                // timestamp.
                int status = cursor.getInt(DBOpenHelper.DB_MESSAGE_COLUMNS.msg_status.ordinal());
				int progress = cursor.getInt(DBOpenHelper.DB_MESSAGE_COLUMNS.msg_progress.ordinal());
                switch (status) {
				case 0: // Sending
					if (progress < 0) {
						tv.setText(mContext.getString(R.string.sending));						
					} else {
						tv.setText(mContext.getString(R.string.sending) + " (" + progress + "%)");
					}
					break;
				case 1: // Receiving
					if (progress < 0) {
						tv.setText(mContext.getString(R.string.receiving));						
					} else {
						tv.setText(mContext.getString(R.string.receiving) + " (" + progress + "%)");
					}
					break;
				case 2: // Delivered
					tv.setText(DateTimeUtil.produceLocalisedTimeStamp(timeStamp, mContext));
					break;
				case 3:
					tv.setText(mContext.getString(R.string.capturing));
					break;
				case 4:
					tv.setText(mContext.getString(R.string.failed));
					break;
				case 5:
					tv.setText("Unknown Type");
					break;
				case 6:
					tv.setText("Out of memory");
					break;
				// Any status outside 0..6 is logged and shown as the generic error text.
				default:
					Log.e(TAG, "Unknown message status given: " + status);
					tv.setText(mContext.getString(R.string.error));
				}
			}
		}

		// Is sender me or other?
        Contactable me = MyAccountController.getInstance().getContactData();
		// The account's own messages show the avatar_me slot and hide avatar_other, and other
		// senders get the reverse; the shown view becomes mvh.avatar for the binding below.
		if (sender.equals(me)) {
		// Avatar side is swapped if contact is you (the account)
			if (mvh.avatar_other != null) {
				mvh.avatar_other.setVisibility(View.GONE);
				mvh.divider_other.setVisibility(View.GONE);
			}
			if (mvh.avatar_me != null) {
				mvh.avatar_me.setVisibility(View.VISIBLE);
				mvh.divider_me.setVisibility(View.VISIBLE);
				
				mvh.avatar = mvh.avatar_me;
			}
		} else {
			if (mvh.avatar_other != null) {
				mvh.avatar_other.setVisibility(View.VISIBLE);
				mvh.divider_other.setVisibility(View.VISIBLE);
			}
			if (mvh.avatar_me != null) {
				mvh.avatar_me.setVisibility(View.GONE);
				mvh.divider_me.setVisibility(View.GONE);
				
				mvh.avatar = mvh.avatar_other;
			}
			
		}

		// Bind avatar with the view for storing image, updating and random view state 
		if (mvh.avatar != null) {
			// Size each avatar according to setting (Stored in PX)
			mvh.avatar.setLayoutParams(new LinearLayout.LayoutParams(mAvatarSize, mAvatarSize));
			
			// The account and the conversation's own contactable are bound with argument 12, and
			// any other sender, such as another member of a group, is bound with 14.
			if (sender.equals(me)) {
				mAvatarUpdater.bindView(mvh.avatar, sender, 12);
			} else if (sender.equals(mContactable)) {
				// Image of contactable used for other users 
                mAvatarUpdater.bindView(mvh.avatar, sender, 12);
			} else {
				// Other contacts use thumbnails 
				mAvatarUpdater.bindView(mvh.avatar, sender, 14);
			}
			
		}
		
		// Content
		String dataStr = cursor.getString(DBOpenHelper.DB_MESSAGE_COLUMNS.msg_data.ordinal());

		// The body is filled according to the view type computed above, and each cast matches the
		// view that was inflated for that type.
		switch (viewType) {
		case VIEW_TYPE_MESSAGE_TXT:
			setTextMessage((TextView) mvh.message, dataStr);
			break;
		case VIEW_TYPE_MESSAGE_AUDIO:
        	// The audio row is rebuilt as a MessageData from the current cursor row and compared
        	// with the player's current message to pick the pause or play icon. The icon therefore
        	// only changes when the row is redrawn, for example after notifyDataSetChanged.
        	DBMessageCollection mc = (DBMessageCollection)MessageController.getInstance().getMessages(mContactable); 
			MessageData message = mc.createMessage(cursor);
			
			if (message != null) {
				
				// Determine current playing message
				MessageData playingMessage = MediaPlayerRecorder.getInstance().getCurrentPlaying();
				Log.d(TAG, "currentRowId:" + getItemId(position)+ ", playingMessage:" + playingMessage );
				
				boolean showPauseIcon = false;
				if (playingMessage != null) {
					if (playingMessage.equals(message)) {
						showPauseIcon = true;
					}
				} 
			
				if (showPauseIcon) {
					((ImageView) mvh.message).setImageResource(android.R.drawable.ic_media_pause);
				} else {
					((ImageView) mvh.message).setImageResource(android.R.drawable.ic_media_play);
				}
			}
			break;
		case VIEW_TYPE_MESSAGE_PIC:
        	DBMessageCollection mcm = (DBMessageCollection)MessageController.getInstance().getMessages(mContactable);
			// Picture rows pass their image view and progress bar to the avatar updater, which
			// loads the picture for this message.
			if (mcm != null) {
				MessageData messageM = mcm.createMessage(cursor);
				
				if (messageM != null) {
					ImageView imageView = (ImageView) mvh.message.findViewById(R.id.message);
					mAvatarUpdater.bindView(imageView, messageM, mvh.progressBar);
				}
			}
			break;
			
		case VIEW_TYPE_MESSAGE_HTML:
        	DBMessageCollection mch = (DBMessageCollection)MessageController.getInstance().getMessages(mContactable);
			MessageData messageH = mch.createMessage(cursor);
			
			// Only rebind when the webview shows a different message
			if (messageH != null && mvh.messageId != messageH.hashCode()) {
				// Records which message this recycled web view now shows, so the check above can
				// compare against it on the next bind of the same view.
				mvh.messageId = messageH.hashCode();
				((MessageWebView) mvh.message).bindView(result, messageH, position, mContactable);
			}
		
			break;
			
		case VIEW_TYPE_SYSTEM_MESSAGE:
			// The MIME type is read again because setSystemMessage treats group actions
			// ('norverex/x-group') differently from other system payloads.
			String mimeType = cursor.getString(DBOpenHelper.DB_MESSAGE_COLUMNS.msg_mime_type.ordinal());
			setSystemMessage((TextView) mvh.message, dataStr, mimeType, sender);
			break;

		default:				
			((TextView) mvh.message).setText(R.string.unknown_message_type);
		}
		
		return result;
	}
	
	/*
	 * Apply required visual tags for message items in list view.
	 * - Privileges (staff, VIP, pest, agent)
	 * - Owner or admin level in group
	 */
    private void setTags(Contactable contact, MessageViewHolder message) {
        // Each visible label sets its own bit here, and the divider at the end needs both bits.
        int tagVisibilityFlags = 0;
        
        // PRIVILEGES FILTER (SHOWS ONLY STAFF, VIP, PEST, AGENT)
        final TextView privileges = message.privileges;
        final Resources res = mContext.getResources();
        TextView tv = message.privileges;
        
        boolean isVisible = false;
        
        // Only ContactData carries privilege bits; other Contactable types leave the label hidden.
        // The checks run in order and the first matching bit wins: 0x1000 staff, then 0x200000
        // VIP, then 0x40000 pest (only if the viewing account is staff or VIP), then 0x10000000
        // agent. A contact with both 0x1000 and 0x200000 is labelled staff, and a pest-flagged
        // contact seen by another account gets no label even with the agent bit set.
        if (contact instanceof ContactData) {
            final int priviliges = ((ContactData) contact).getPriviliges();
            
            if ((priviliges & 0x1000) != 0) {
            	tv.setText(mContext.getString(R.string.staff));
            	tv.setTextColor(res.getColor(R.color.contact_privileges));
            	isVisible = true;
            } else if ((priviliges & 0x200000) != 0) {
            	tv.setText(mContext.getString(R.string.vip));
            	tv.setTextColor(res.getColor(R.color.contact_vip));
            	isVisible = true;
            } else if ((priviliges & 0x40000) != 0) {
            	// Only show to Staff or VIP
                if (MyAccountController.getInstance().isStaff() || MyAccountController.getInstance().isVip()) {
                	tv.setText(mContext.getString(R.string.pest));
                	tv.setTextColor(res.getColor(R.color.contact_pesty));
                	isVisible = true;
                }
            } else if ((priviliges & 0x10000000) != 0) {
            	tv.setText(mContext.getString(R.string.agent));
            	tv.setTextColor(res.getColor(R.color.contact_agent));
            	isVisible = true;
            }            
        }
        
        if (isVisible) {
        	tv.setVisibility(View.VISIBLE);
        	tagVisibilityFlags |= PRIVILIGE_VISIBLE;
		} else {
			tv.setVisibility(View.GONE);
		}
        

		// GROUP ADMIN STATUS / GROUP OWNER STATUS
        isVisible = false;
        // The second label is the group-role tag, which is shown only in group conversations.
        tv = message.tag;
		if (mContactable.isGroup()) {		
			// Group Id
			long groupId = mContactable.getId();
			// Group ids 0 and -1 are treated as no valid group, so the lookup is skipped and the
			// tag stays hidden.
			if (groupId != 0L && groupId != -1L) {
				
				final GroupController groupController = GroupController.getInstance(); 
				
				GroupData groupData = groupController.getGroup(groupId);

				// The group owner is labelled owner whatever their admin status. Other members are
				// labelled silenced, mod, admin or banned from their admin status, and any other
				// status leaves the tag hidden. A null status is also logged as a warning.
				if (groupData != null) {
					// Determine owner
					if (groupData.getOwnerId() == contact.getId()){
						// Set colour
						tv.setTextColor(res.getColor(R.color.contact_admin));
						
						// Set text
						tv.setText(mContext.getString(R.string.owner));
						
						isVisible = true;
						
					} else {
						// Determine group status for contact
						final GroupContactsCollection.GroupContact groupContact = groupController.getGroupContact(
								groupId, 
								contact.getId());						
						
						if (groupContact != null) {

							GroupAdminConstants.GroupAdminStatus adminStatus = groupContact.getAdminStatus();


							if (adminStatus == GroupAdminConstants.GROUP_ACTION_SILENCE_MEMBER) {
								// Silenced
								
								// Set colour
								tv.setTextColor(res.getColor(R.color.contact_silenced));
								
								// Set text
								tv.setText(mContext.getString(R.string.silenced));
																
								isVisible = true;								
								
							} else if (adminStatus == GroupAdminConstants.GROUP_ACTION_MODERATE_MEMBER) {
								// Mod. 	
								
								// Set colour
								tv.setTextColor(res.getColor(R.color.contact_mod));
								
								// Set text
								tv.setText(mContext.getString(R.string.mod));
																
								isVisible = true;
								
							} else if (adminStatus == GroupAdminConstants.GROUP_ACTION_ADMIN_MEMBER) {
								// Admin
								
								// Set colour
								tv.setTextColor(res.getColor(R.color.contact_admin));
								
								// Set text
								tv.setText(mContext.getString(R.string.admin));
								
								isVisible = true;
								
							} else if (adminStatus == GroupAdminConstants.GROUP_ACTION_BAN_MEMBER) {
								// Banned
								
								// Set colour
								tv.setTextColor(res.getColor(R.color.contact_silenced));
								
								// Set text
								tv.setText(mContext.getString(R.string.banned));
								
								isVisible = true;
								
							} else if (adminStatus == null) {
								Log.w(TAG, "No group admin status for "+contact.toString() + " in group:" + groupId);
							}
						}
					}
				}
				
			}

		}
		
		if (isVisible) {			
        	tv.setVisibility(View.VISIBLE);
        	tagVisibilityFlags |= TAG_VISIBLE;			
		} else {
			tv.setVisibility(View.GONE);
		}
		
		// Divider only shown when both tags are visible
		if (((tagVisibilityFlags & TAG_VISIBLE) > 0) && ((tagVisibilityFlags & PRIVILIGE_VISIBLE) > 0)) {
			// For example, a staff member who is a group admin gets both labels with the divider
			// between them, while either label alone hides the divider.
			message.tag_divider.setVisibility(View.VISIBLE);
		} else {
			message.tag_divider.setVisibility(View.GONE);
		}
		
	}
	
	/**
	 * Applies the body style chosen in loadStyles, caps the length and aligns the text by its
	 * direction. It then sets the text with emoticons parsed and adds web and group links. The
	 * link helpers take the view itself, so they run after setText.
	 */
	private void setTextMessage(TextView tv, final String payload)	
	{
		tv.setTextAppearance(mContext, mBodyTextStyle);
		
		// Message contents
		String message = payload;

		// Character limit for message
		int charLimit = 3 * 1024;
		// Text longer than 3072 characters is cut, and substring(0, charLimit - 1) keeps the first
		// 3071 of them.
		if (message.length() > charLimit) {
			// Take only the first x characters
			Log.w(TAG, "Problematic message: Over charLimit - read until charLimit.");
			message = message.substring(0, charLimit - 1);
		}
		
		// Set message appropriately (left or right) depending on message content
		if (!Bidi.requiresBidi(message.toCharArray(), 0, message.length()))
		{
			// Text that needs no bidirectional handling is left-aligned without building a Bidi
			// object.
			tv.setGravity(Gravity.LEFT);
		}
		else // Language requires bidi (contains an Arabic or Hebrew char for example)
		{
			// With a left-to-right default, fully right-to-left or mixed text is right-aligned;
			// for example, an Arabic sentence containing a Latin word is mixed and goes to the
			// right.
			Bidi b = new Bidi(message, Bidi.DIRECTION_DEFAULT_LEFT_TO_RIGHT);
						
			if (b.isRightToLeft() || b.isMixed())
			{
				tv.setGravity(Gravity.RIGHT);
			}
			else
			{
				tv.setGravity(Gravity.LEFT);
			}
		}


		// Use spannable string for further editing.
		SpannableString ss = SpannableString.valueOf(message);
		// Parse emoticons
		tv.setText(EmoticonHandler.getInstance(mContext.getResources()).parseEmoticons(ss));

		
		// Link filters
		Generic.addWebLinksGroupFiltered(tv);

		// Group links
        Generic.addGroupLinks(tv, mContext);
		
	}

    /**
     * contentFormat is never null here, because getItemViewType returns the system type only for
     * non-null "norverex/" types.
     */
    private void setSystemMessage(TextView tv, String payload, String contentFormat, Contactable sender) {

		// A group action payload has the form '<targetId>:<actionType>'. For example, '1234:5'
		// gives target contact 1234 and action 5, which are passed with the sender to
		// Generic.createGroupActionText.
		if (contentFormat.equals("norverex/x-group")) {			

			if (payload != null) {
				// Payload format: "<targetId>:<actionType>"
				int colonIndex = payload.indexOf(':');
				
				if (colonIndex != -1) {
					// Both parts are parsed as numbers, so a non-numeric part throws
					// NumberFormatException out of getView.
					int actionCmd = Integer.valueOf(payload.substring(colonIndex + 1, payload.length()));
					long targetContactId = Long.valueOf(payload.substring(0, colonIndex));	

					Contactable target = ContactListController.getInstance().getContact(targetContactId);

					// Set text
					final String text = Generic.createGroupActionText(
							mContext, 
							sender,
							target,
							actionCmd);
					tv.setText(text);

				} else {
					// Received message has invalid format
					tv.setText("Unknown group action.");
				}
			}
		} else {
			// Any other system type shows its payload text as it is.
			tv.setText(payload);			
		}
		
	}
	
	/**
	 * Posts the refresh to the activity's UI thread because the list may only be redrawn there;
	 * every update from any observed sender redraws all rows.
	 */
	@Override
	public void contactableUpdate(Contactable updatedItem) {
		mActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				DBMessageAdapter.this.notifyDataSetChanged();
			}
		});
	}

}
