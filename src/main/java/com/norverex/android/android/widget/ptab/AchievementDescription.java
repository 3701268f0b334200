package com.norverex.android.android.widget.ptab;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Node of an achievement tree: each description knows its parent (null at the root) and owns a
 * list of children.
 */
public class AchievementDescription {

	/**
	 * JSON keys read by the JSON constructor.
	 */
	public static final String CHILDREN = "children";
	public static final String DESCRIPTION = "description";
	public static final String ID = "achievementId";
	public static final String IMAGE_URL = "imageUrl";
	public static final String NAME = "name";
	public static final String PARENT_ID = "parentAchievementId";
	public static final String TYPE_ID = "achievementTypeId";
	
	private int mId;
	private String mName;
	private String mDescription;
	private String mImageURL;
	private int mAchievementTypeId;
	private AchievementDescription mParentAchievement;
	private List<AchievementDescription> mChildrenAchievements;
	
	/**
	 * Builds a node with no parent and no children; link it with setParent and addChild.
	 */
	public AchievementDescription(int pId, String pName, String pDescription,
			String pImageURL, int pAchievementTypeId)
	{
		mId = pId;
		mName = pName;
		mDescription = pDescription;
		mImageURL = pImageURL;
		mAchievementTypeId = pAchievementTypeId;
		mParentAchievement = null;
		mChildrenAchievements = new ArrayList<AchievementDescription>();
	}
	
	/**
	 * Creates an achievement description from the json object representing
	 * the received achievement description, and attach it to a parent
	 * achievement if specified (null otherwise). When the json object
	 * holds references to children achievements, they are converted into
	 * achievement descriptions as well themselves.
	 * 
	 * @param pJSONAchievement the json object holding achievement description in a raw form
	 * @param pParentAchievementDescription parent achievement the one being created shall be part of; null for no parent
	 * @throws JSONException if a field is missing or the parent id does not match the given parent
	 */
	public AchievementDescription(JSONObject pJSONAchievement, AchievementDescription pParentAchievementDescription)
		throws JSONException
	{
		mId = pJSONAchievement.getInt(ID);
		mName = pJSONAchievement.getString(NAME);
		mDescription = pJSONAchievement.getString(DESCRIPTION);
		mImageURL = pJSONAchievement.getString(IMAGE_URL);
		mAchievementTypeId = pJSONAchievement.getInt(TYPE_ID);
		
		// A missing key and an explicit JSON null both leave the parent id as null.
		Integer lParentAchievementId = null;
		if (!pJSONAchievement.isNull(PARENT_ID))
			lParentAchievementId = pJSONAchievement.getInt(PARENT_ID);
		
		// The parent id in the JSON must agree with the parent passed in. Example: a child with
		// parentAchievementId 7 under parent 5 throws "Unexpected parent id: 7<>5". A root that
		// has a parent id also throws.
		if (   (pParentAchievementDescription == null && lParentAchievementId != null)
			|| (pParentAchievementDescription != null && (lParentAchievementId == null || pParentAchievementDescription.getId() != lParentAchievementId)) )
			throw new JSONException("Unexpected parent id: "+lParentAchievementId+"<>"+(pParentAchievementDescription==null?"null":pParentAchievementDescription.getId()));
		mParentAchievement = pParentAchievementDescription;
		
		mChildrenAchievements = new ArrayList<AchievementDescription>();
		
		// A missing or null children key gives a node with no children, not an error.
		JSONArray lJSONChildrenDescriptions = null;
		if (!pJSONAchievement.isNull(CHILDREN))
			lJSONChildrenDescriptions = pJSONAchievement.getJSONArray(CHILDREN);
		if (lJSONChildrenDescriptions != null)
		{
			JSONObject lJSONChildDescription = null;
			AchievementDescription lAchievementDescription = null;
			for(int j = 0 ;j < lJSONChildrenDescriptions.length() ; j++)
			{
				lJSONChildDescription = lJSONChildrenDescriptions.getJSONObject(j);            				
				// Children are parsed recursively with this node as parent, so one bad descendant
				// makes the whole tree fail.
				lAchievementDescription = new AchievementDescription(lJSONChildDescription, this);
				mChildrenAchievements.add(lAchievementDescription);
			}
		}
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
	
	public String getImageURL() {
		return mImageURL;
	}
	
	public int getTypeId() {
		return mAchievementTypeId;
	}
	
	public AchievementDescription getParent() {
		return mParentAchievement;
	}
	
	/**
	 * Returns the live list, so changes the caller makes show up in this node.
	 */
	public List<AchievementDescription> getChildren() {
		return mChildrenAchievements;
	}
	
	/**
	 * Only this side is updated; the parent's child list is left as it is.
	 */
	public void setParent(AchievementDescription pParentAchievementDescription) {
		mParentAchievement = pParentAchievementDescription;
	}
	
	/**
	 * Only this side is updated; the child's parent is left as it is.
	 */
	public void addChild(AchievementDescription pAchievementDescription) {
		mChildrenAchievements.add(pAchievementDescription);
	}
	
	/**
	 * Children are dumped recursively one after another, with no indentation, so depth is not
	 * visible.
	 */
	@Override
	public String toString()
	{
		String lDump = "";
		lDump += "id: "+mId+", name: "+mName+", type: "+mAchievementTypeId+", parent: "+(mParentAchievement==null?"no":mParentAchievement.getId());
		lDump += "\ndescription: "+mDescription;
		lDump += "\nimage: "+mImageURL;
		if (mChildrenAchievements.size() > 0)
		{
			lDump += "\nchildren:";
			for (AchievementDescription lChild : mChildrenAchievements)
				lDump += "\n"+lChild.toString();
		}
		else
		{
			lDump += "\nchildren: no";
		}
		return lDump;
	}
	
}
