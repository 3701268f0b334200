/*
 * Holds a group's profile as a Contactable: id and name come from the constructor, and other
 * fields are set one by one, parsed from JSON by createFromJSON, or folded in from another
 * instance by merge. Unset values use sentinels: -1 for numbers, null for strings and Boolean
 * flags, and -1 or null for the five category slots. merge copies only values that are set in its
 * source, so a partial update keeps whatever this object already holds. Getters turn the sentinels
 * into usable answers: the count clamps to zero, flags default to false, and the tag and category
 * lists skip empty slots.
 */
package com.norverex.core.model.group;

import com.norverex.core.constants.OnlineConstants;
import com.norverex.core.model.Contactable;

import java.util.Vector;

import org.json.me.JSONException;
import org.json.me.JSONObject;

public class GroupData extends Contactable {

	private String mName;
	
	public static final String JSON_KEY_NAME = "name";
	public static final String JSON_KEY_ID = "id";
	public static final String JSON_KEY_DESCRIPTION = "description";
	public static final String JSON_KEY_NUM_SUBSCRIBERS = "num_subscribers";
	public static final String JSON_KEY_ICON = "icon";
	public static final String JSON_KEY_LONG_DESCRIPTION = "long_description";
	public static final String JSON_KEY_ADULT = "adult";
	public static final String JSON_KEY_ENTRY_LEVEL = "entry_level";
	public static final String JSON_KEY_CATEGORIES = "categories";
	public static final String JSON_KEY_LANGUAGE = "language";
	public static final String JSON_KEY_DISCOVERABILITY = "discoverability";

	/**
	 * Maturity levels stored in mAdult. isMature accepts 1 or 3 and isAdult accepts only 3, so any
	 * other value, such as 2 or the unset -1, counts as neither.
	 */
	public static final int EVERYONE = 0;
	public static final int MATURE = 1;
	public static final int ADULT_AND_MATURE = 3;
	
	
	/**
	 * -1 means not known here and in the other int fields. merge copies a source value only when
	 * it is above -1, and getCount reports -1 as 0.
	 */
	private long mOwnerId = -1;
	private String mDescription = null;
	private int mMemberCount = -1;
	/**
	 * Null means not known. The is... getters report null as false, and merge skips null flags.
	 */
	private Boolean mIsPremium = null;
	private Boolean mIsOfficial = null;
	private Boolean mIsSubscribed = null;
	private Boolean mIsDiscoverable = null;
	
	private int mLanguageId = -1;
	private String mLongDescription = null;
	private int mAdult = -1;
	private int mEntryLevel = -1;
	private String mTag1 = null;
	private String mTag2 = null;
	private String mTag3 = null;
	private String mTag4 = null;
	private String mTag5 = null;
	/**
	 * Unlike the other fields, these start at -1 rather than null. getCategories skips both -1 and
	 * null, but merge copies any non-null source value, so a source's default -1 replaces a
	 * category already held here.
	 */
	private Integer mCategory1 = -1;
	private Integer mCategory2 = -1;
	private Integer mCategory3 = -1;
	private Integer mCategory4 = -1;
	private Integer mCategory5 = -1;

	public GroupData(long groupId, String aGroupName) {
		super(groupId);
		mName = aGroupName;
	}

	/**
	 * Sets the id first and then lets merge pull in every set field of the source. The name stays
	 * null if the source's name is null.
	 */
	public GroupData(GroupData aSource) {
		super(aSource.getId());
		merge(aSource);
	}

	public void setCategory1(Integer category1) {
		mCategory1 = category1;
	}

	public void setCategory2(Integer category2) {
		mCategory2 = category2;
	}

	public void setCategory3(Integer category3) {
		mCategory3 = category3;
	}

	public void setCategory4(Integer category4) {
		mCategory4 = category4;
	}

	public void setCategory5(Integer category5) {
		mCategory5 = category5;
	}

	public void setTag1(String tag1) {
		mTag1 = tag1;
	}

	public void setTag2(String tag2) {
		mTag2 = tag2;
	}

	public void setTag3(String tag3) {
		mTag3 = tag3;
	}

	public void setTag4(String tag4) {
		mTag4 = tag4;
	}

	public void setTag5(String tag5) {
		mTag5 = tag5;
	}

	
	@Override
	public int compareTo(Contactable one) {
		return -1;
	}
	
	/**
	 * Two groups are equal when their ids match and their names match, with two null names counted
	 * as a match. This agrees with hashCode, which mixes in the name only when it is present.
	 */
	public boolean equals(Object obj) {
		if (obj instanceof GroupData) {
			GroupData other = (GroupData) obj;
			return getId() == other.getId()
					&& (mName == other.mName || (mName != null && mName
							.equals(other.mName)));
		}
		return false;
	}
	/**
	 * Returns the slots in order and skips null and -1; for example, slots 7, -1, 3, null, -1 give
	 * [7, 3]. Each null test runs before the comparison with -1, so unboxing never sees a null.
	 */
	@SuppressWarnings("unchecked")
	public Vector<Integer> getCategories() {
		Vector v = new Vector();
		if (mCategory1 != null && mCategory1 != -1)
			v.addElement(mCategory1);
		if (mCategory2 != null && mCategory2 != -1)
			v.addElement(mCategory2);
		if (mCategory3 != null && mCategory3 != -1)
			v.addElement(mCategory3);
		if (mCategory4 != null && mCategory4 != -1)
			v.addElement(mCategory4);
		if (mCategory5 != null && mCategory5 != -1)
			v.addElement(mCategory5);
		return v;
	}

	/**
	 * Clamps the raw count: -1 (unknown) or any negative value gives 0, while getMemberCount still
	 * returns the raw -1.
	 */
	public int getCount() {
		return mMemberCount > 0 ? mMemberCount : 0;
	}

	public String getDescription() {
		return mDescription;
	}

	/**
	 * Gives an empty string instead of null, so callers can show the name without a null check.
	 */
	public String getDisplayName() {
		return mName == null ? "" : mName;
	}

	public String getGroupDescription() {
		return mDescription;
	}
	
	public String getGroupName() {
		return mName;
	}
	
	public int getLanguageId() {
		return mLanguageId;
	}

	public String getLongDescription() {
		return mLongDescription;
	}

	public int getMemberCount() {
		return mMemberCount;
	}

	public OnlineConstants.OnlineStatus getOnlineStatus() {
		return OnlineConstants.STATUS_ONLINE;
	}

	public long getOwnerId() {
		return mOwnerId;
	}
	
	public int getState() {
		return 0;
	}
	
	public String getStatusString() {
		return null;
	}

	@SuppressWarnings("unchecked")
	public Vector<String> getTags() {
		Vector v = new Vector();
		if (mTag1 != null)
			v.addElement(mTag1);
		if (mTag2 != null)
			v.addElement(mTag2);
		if (mTag3 != null)
			v.addElement(mTag3);
		if (mTag4 != null)
			v.addElement(mTag4);
		if (mTag5 != null)
			v.addElement(mTag5);
		return v;
	}

	/**
	 * Folds the 64-bit id into an int by xoring its high and low halves, then mixes in the name
	 * hash only when a name exists. For example, id 5 with a null name gives 31 + 5 = 36.
	 */
	public int hashCode() {
		int result = 31 + (int) (getId() ^ (getId() >>> 32));
		if (mName != null) {
			result *= 31;
			result += mName.hashCode();
		}
		return result;
	}

	public boolean isAdult() {
		return mAdult == ADULT_AND_MATURE;
	}

	public boolean isGroup() {
		return true;
	}

	public boolean isMature() {
		return mAdult == ADULT_AND_MATURE || mAdult == MATURE;
	}
	
	public int getMaturity(){
		return mAdult;
	}
	public int getEntryLevel(){
		return mEntryLevel;
	}

	public boolean isOfficial() {
		return mIsOfficial == null ? false : mIsOfficial.booleanValue();
	}

	public boolean isPremium() {
		return mIsPremium == null ? false : mIsPremium.booleanValue();
	}

	public boolean isSubscribed() {
		return mIsSubscribed == null ? false : mIsSubscribed.booleanValue();
	}
	public boolean isDiscoverable() {
		return mIsDiscoverable == null ? false : mIsDiscoverable.booleanValue();
	}
	/**
	 * The superclass merge runs first. After that, each field of a GroupData source that is set
	 * (non-null or above -1) overwrites this object's value. The result is true when anything was
	 * copied, even if the value was the same. A null source, this object itself, or a
	 * non-GroupData source goes through the superclass step only.
	 */
	public boolean merge(Contactable aSource) {
		boolean bModified = super.merge(aSource);

		if (aSource != null && this != aSource
				&& aSource instanceof GroupData) {
			GroupData source = ((GroupData) aSource);

			if (source.mName != null) {
				mName = source.mName;
				bModified = true;
			}
			if (source.mDescription != null) {
				mDescription = source.mDescription;
				bModified = true;
			}
			if (source.mMemberCount > -1) {
				mMemberCount = source.mMemberCount;
				bModified = true;
			}
			if (source.mLanguageId > -1) {
				mLanguageId = source.mLanguageId;
				bModified = true;
			}
			if (source.mOwnerId > -1) {
				mOwnerId = source.mOwnerId;
				bModified = true;
			}
			if (source.mLongDescription != null) {
				mLongDescription = source.mLongDescription;
				bModified = true;
			}
			if (source.mAdult > -1) {
				mAdult = source.mAdult;
				bModified = true;
			}
			if (source.mEntryLevel > -1) {
				mEntryLevel = source.mEntryLevel;
				bModified = true;
			}
			if (source.mIsPremium != null) {
				mIsPremium = source.mIsPremium;
				bModified = true;
			}
			if (source.mIsSubscribed != null) {
				mIsSubscribed = source.mIsSubscribed;
				bModified = true;
			}
			if (source.mIsDiscoverable != null) {
				mIsDiscoverable = source.mIsDiscoverable;
				bModified = true;
			}
			if (source.mTag1 != null) {
				mTag1 = source.mTag1;
				bModified = true;
			}
			if (source.mTag2 != null) {
				mTag2 = source.mTag2;
				bModified = true;
			}
			if (source.mTag3 != null) {
				mTag3 = source.mTag3;
				bModified = true;
			}
			if (source.mTag4 != null) {
				mTag4 = source.mTag4;
				bModified = true;
			}
			if (source.mTag5 != null) {
				mTag5 = source.mTag5;
				bModified = true;
			}
			if (source.mCategory1 != null) {
				mCategory1 = source.mCategory1;
				bModified = true;
			}
			if (source.mCategory2 != null) {
				mCategory2 = source.mCategory2;
				bModified = true;
			}
			if (source.mCategory3 != null) {
				mCategory3 = source.mCategory3;
				bModified = true;
			}
			if (source.mCategory4 != null) {
				mCategory4 = source.mCategory4;
				bModified = true;
			}
			if (source.mCategory5 != null) {
				mCategory5 = source.mCategory5;
				bModified = true;
			}
		}

		return bModified;
	}

	public void setMemberCount(int aCount) {
		mMemberCount = aCount;
	}

	public void setDescription(String description) {
		// Surrounding whitespace is trimmed; null is stored as-is, which marks the description
		// unknown.
		mDescription = description != null ? description.trim() : description;
	}
	
	/**
	 * Stores the same trimmed value as setDescription but returns this, so calls can be chained.
	 */
	public GroupData setGroupDescription(String d) {
		mDescription = d != null ? d.trim() : d;
		
		return this;
	}

	public void setAdult(int adult) {
		mAdult = adult;
	}
	
	public void setEntryLevel(int entryLevel) {
		mEntryLevel = entryLevel;
	}

	public void setIsOfficial(Boolean isOfficial) {
		mIsOfficial = isOfficial;
	}

	public void setIsPremium(Boolean isPremium) {
		mIsPremium = isPremium;
	}

	public void setIsSubscribed(Boolean isSubscribed) {
		mIsSubscribed = isSubscribed;
	}

	public void setLanguageId(int languageId) {
		mLanguageId = languageId;
	}

	public void setLongDescription(String longDescription) {
		mLongDescription = longDescription != null ? longDescription.trim()
				: longDescription;
	}

	public void setOwnerId(long ownerId) {
		mOwnerId = ownerId;
	}

	/**
	 * Wraps the primitive in a Boolean, so after this call the flag is known and merge will copy
	 * it.
	 */
	public void setDiscoverability( boolean discoverability) {
		mIsDiscoverable = new Boolean(discoverability);
	}
	
	public String toString() {
		String result = "Group ID:" + getId();
		result += " ** Name:" + mName;
		if (mDescription != null)
			result += " ** S Desc:" + mDescription;
		result += " ** Base: (" + super.toString() + ")";
		return result;
	}

	
	/**
	 * Returns null for a null object. A GroupData is built only when both "id" and "name" are
	 * present. Each optional key goes through its setter, so the descriptions are trimmed. From
	 * "categories", the first element's string is parsed as a double and truncated, so "12.0"
	 * becomes category 12.
	 */
	public static GroupData createFromJSON(JSONObject object) throws JSONException {
		
		GroupData result;
		if (object==null)
			return null;
		
		//at a minimum, we need an id and name

		result = null;
		if (object.has(JSON_KEY_ID) && object.has(JSON_KEY_NAME))
			result = new GroupData(object.getLong(JSON_KEY_ID), object.getString(JSON_KEY_NAME));
		
		if (object.has(JSON_KEY_DESCRIPTION))
			result.setDescription(object.getString(JSON_KEY_DESCRIPTION));
		
		if (object.has(JSON_KEY_LONG_DESCRIPTION))
			result.setLongDescription(object.getString(JSON_KEY_LONG_DESCRIPTION));
		
		if (object.has(JSON_KEY_LANGUAGE))
			result.setLanguageId(object.getInt(JSON_KEY_LANGUAGE));
		
		// only the first of the categories is taken
		if (object.has(JSON_KEY_CATEGORIES))
			result.setCategory1((int)java.lang.Double.parseDouble(object.getJSONArray(JSON_KEY_CATEGORIES).getString(0)));
	
		
		if (object.has(JSON_KEY_ADULT))
			result.setAdult(object.getInt(JSON_KEY_ADULT));
				
		if (object.has(JSON_KEY_DISCOVERABILITY))
			result.setDiscoverability(object.getBoolean(JSON_KEY_DISCOVERABILITY));
		
		if (object.has(JSON_KEY_ENTRY_LEVEL))
			result.setEntryLevel(object.getInt(JSON_KEY_ENTRY_LEVEL));
		
		
				
		return result;
	}

}
