package com.norverex.core.controller;

import com.norverex.core.Log;
import com.norverex.core.controller.group.GroupController;
import com.norverex.core.debug.Debug;
import com.norverex.core.integration.CustomResponseListener;
import com.norverex.core.model.contact.ContactData;
import com.norverex.core.model.contact.Location;
import com.norverex.core.model.group.GroupData;
import com.norverex.core.model.location.GeoLocation;
import com.norverex.core.util.JSONUtil;

import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import org.json.me.JSONArray;
import org.json.me.JSONException;
import org.json.me.JSONObject;

/**
 * The DiscoveryController acts as a controller for searching for groups and
 * users based upon various criteria that have been set within the system.
 */
public class DiscoveryControllerBase extends NorverexController {

    private static final String TAG = "DiscoveryController";

	/** The GroupStats result returned from group stat lookups.*/
    public class GroupStats {
        public String mNumUsers = null;
        public String mNumSpoke = null;

        public String mNumOfMessages = null;
        public String mNumOfWords = null;
        public String mNumOfText = null;
        public String mNumOfVoice = null;
        public String mNumOfImage = null;
        public String mNumOfEmote = null;

        public String mNumOfHappy = null;
        public String mNumOfSad = null;
        public String mNumOfSwear = null;
        public String mNumOfAction = null;
        public String mNumOfQuestion = null;

        /** Line counts for the last 14 days.*/
        public int[] mNumLineTrend = new int[14];
    }

    /** The time period that group information is kept for to be reused.*/
    private static final int GROUP_AGE_EXPIRY = 1000 * 60 * 2;

    /** The time period that user search results are reused rather than re-requested during a search.*/
    private static final int USER_AGE_EXPIRY = 1000 * 60 * 2;

    /** Initial capacity of the group search caches.*/
    private static final int GROUP_CACHE_START_SIZE = 50;

    /** Maximum number of groups kept in the group lookup cache. */
    private static final int GROUP_SEARCH_MAX = 5;
    
    private boolean mIncludeExDirectory = false;
    private boolean mSafeSearch = true;
    
    /** Contains the latest retrieved set of groups based upon the most popular search.*/
    private Vector<GroupData> mGroupPopularSearchCache = new Vector<>(GROUP_CACHE_START_SIZE);
    /** Contains the latest set of groups based upon a string search of group names.*/
    private Vector<GroupData> mGroupNameSearchCache = new Vector<>(GROUP_CACHE_START_SIZE);

    /** Contains recently looked-up individual groups.*/
    private Vector<GroupData> mGroupSearchCache = new Vector<>(GROUP_CACHE_START_SIZE);

    /** Contains the latest recieved set of groups based upon a search in the specific search category.*/
    private Vector<GroupData> mGroupCategorySearchCache = new Vector<>(GROUP_CACHE_START_SIZE);

    /** The total number of matches that the last most popular search gave via the PVI.*/
    private int mGroupPopularCacheTotalMatches = -1;
    /** The total number of matches that the last search gave via a string search via the PVI.*/
    private int mGroupNameCacheTotalMatches = -1;
    /** The total number of matches that the last search gave via a category search via the PVI.*/
    private int mGroupCategoryCacheTotalMatches = -1;

    /** The timestamp that the group popular cache was last updated.*/
    private long mGroupPopularCacheAge = -1;
    /** The timestamp that the name cache was last updated.*/
    private long mGroupNameCacheAge = -1;
    /** The timestamp that mGroupSearchCache was last updated.*/
    private long mGroupCacheAge = -1;
    /** The timestamp that the category cache was last updated.*/
    private long mGroupCategoryCacheAge = -1;

    /** The last string searched for to match against a group name.*/
    private String mGroupNameCache = null;
    /** The last category based upon a reference id to search for.*/
    private int mGroupCategoryCache = -1;

    /** Contains the latest set of results based upon a search for users.*/
    private Vector<ContactData> mUserGeneralSearchCache = new Vector<>();
	private UserCacheKey mUserGeneralSearchKey = null;
	
    private int mUserGeneralCacheTotalMatches = -1;
    private long mUserGeneralCacheAge = -1;
    
    /** The set of cached results gathered from a user name search.*/
    private Vector<ContactData> mUserNameSearchCache = new Vector<>();
    /** The name used in getting the last cached set of data.*/
    private String mUserNameSearchWord = null;

    private int mUserNameCacheTotalMatches = -1;
    private long mUserNameCacheAge = -1;

//  Current search language id. Used when limiting group search results.
    private int mLangId = -1;

    private ProvisioningQueryBuilder mUserSearchQueryBuilder = null;
    private ProvisioningQueryBuilder mGroupSearchQueryBuilder = null;

//----------------------------------------------------------------------------------------------------------------------

    public DiscoveryControllerBase () {
        super(TAG);
    }

    public void setUserSearchQueryBuilder(final ProvisioningQueryBuilder queryBuilder) {
		this.mUserSearchQueryBuilder = queryBuilder;
	}
	
    public void setGroupSearchQueryBuilder(final ProvisioningQueryBuilder queryBuilder) {
		this.mGroupSearchQueryBuilder = queryBuilder;
	}

    /** Adds a filter to the discovery query, asking for groups that are not set to be forbidden, such as not suitable for work.
     *
     * @param query the string buffer that is appended with the contents being added.
     * @param newLine whether a newline character is appended before adding the filter.
     */
    private void addSafeSearchFilter(StringBuffer query, boolean newLine) {
        final int safeSearchNsfw = 13;
        final String not1 = "1";
        final String not3 = "3";

        if(newLine) {
            query.append("\n");
        }

        query.append("attr_");
        query.append(safeSearchNsfw);
        query.append(":NEQ(\"");
        query.append(not1);
        query.append("\")");
        query.append("\nattr_");
        query.append(safeSearchNsfw);
        query.append(":NEQ(\"");
        query.append(not3);
        query.append("\")");
    }

    /* If a language value is set, it will be added to the query string buffer as a filter.
     *
     * @param searchCriteria The string buffer to add the language filter to.
     */
    private void addLanguageFilter(StringBuffer searchCriteria) {
        final int langAttr = 5;

        if(mLangId > -1) {
            searchCriteria.append("\nattr_");
            searchCriteria.append(langAttr);
            searchCriteria.append(":\"");
            searchCriteria.append(mLangId);
            searchCriteria.append("\"");
        }
    }

    /** Parses a formatted JSON object to construct a ContactData object.
     *
     * @param contactJson The JSON information by the PVI provisioning backend.
     * @return the built ContactData object if there is one.
     */
    private ContactData parseJsonContact(JSONObject contactJson) {
//      Create contact object to add.
        try {
            ContactData contact;
            long id = contactJson.getLong("_id");
            contact = new ContactData(id);

//          Parse the elements of this contact's data from the JSON.
            if(contactJson.has("email")) {
                String email = contactJson.getString("email");

                int atIndex = email.indexOf('@');

                email = email.substring(0, atIndex);
                contact.setUsername(email);
            }

            if(contactJson.has("nickname"))
                contact.setNickName(contactJson.getString("nickname"));

            if(contactJson.has("status"))
                contact.setStatusMessage(contactJson.getString("status"));

            if(contactJson.has("icon")) {
                String iconId = contactJson.getString("icon");
                contact.setIconId(parseIntShield(iconId));
            }

            try {
                JSONObject userData = contactJson.getJSONObject("user_data");
                JSONObject loc = userData.getJSONObject("loc");
                JSONObject geoLocation = loc.getJSONObject("geo_location");
                String name = loc.optString("name");
                String area = loc.optString("area");
                double accuracy = loc.optInt("accuracy");
                String src = loc.optString("src");
                String localName = loc.optString("localname");
                String country = loc.optString("country");

                double lon = Double.parseDouble(geoLocation.getString("lon"));
                double lat = Double.parseDouble(geoLocation.getString("lat"));

                Location location = new Location(src, lon, lat, name, accuracy, localName, area, country, 0.0);

                contact.setLocation(location);
            } catch(JSONException e) {
                e.printStackTrace();
            }
            catch(NumberFormatException e) {
                e.printStackTrace();
            }

            return contact;
        } catch(JSONException e) {
            e.printStackTrace();
        } catch(Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    private GroupStats parseJsonStats(JSONArray groupStatsJson) {
        try {
            GroupStats newStats = new GroupStats();

            for(int i = 0; i < groupStatsJson.length(); i++) {
                JSONObject nextObj = groupStatsJson.getJSONObject(i);

                if(nextObj != null) {
                    //Check for an error object.
                    if(nextObj.getString("name").equalsIgnoreCase("error")) {
                        String code = "JavaCore";
                        String message = "Error message failure.";

                        try {
                            JSONObject errorDetails = nextObj.getJSONObject("value");
                            code = errorDetails.getString("code");
                            message = errorDetails.getString("message");
                        } catch(Exception e) {
                            code = "JavaCore";
                            message = e.getMessage();
                        }

                        Log.e(TAG, "Stats error (" + code + "): " + message);
                        return null;
                    }
                    else if(nextObj.getString("name").equalsIgnoreCase("details")) {
                        JSONObject groupDetails = nextObj.getJSONObject("value");

                        if(groupDetails.has("total_spoken")) {
                            newStats.mNumSpoke = groupDetails.getString("total_spoken");

                            //If no one's spoken in the group, don't record the data.
                            if(newStats.mNumSpoke.equals("0")) {
                                return null;
                            }
                        }

                        if(groupDetails.has("total_users"))
                            newStats.mNumUsers = groupDetails.getString("total_users");

                        if(groupDetails.has("total_line"))
                            newStats.mNumOfMessages = groupDetails.getString("total_line");

                        if(groupDetails.has("total_word"))
                            newStats.mNumOfWords = groupDetails.getString("total_word");

                        if(groupDetails.has("total_text"))
                            newStats.mNumOfText = groupDetails.getString("total_text");

                        if(groupDetails.has("total_image"))
                            newStats.mNumOfImage = groupDetails.getString("total_image");

                        if(groupDetails.has("total_voice"))
                            newStats.mNumOfVoice = groupDetails.getString("total_voice");

                        if(groupDetails.has("total_question"))
                            newStats.mNumOfQuestion = groupDetails.getString("total_question");

                        if(groupDetails.has("total_action"))
                            newStats.mNumOfAction = groupDetails.getString("total_action");

                        if(groupDetails.has("total_emoticon"))
                            newStats.mNumOfEmote = groupDetails.getString("total_emoticon");

                        if(groupDetails.has("total_happy"))
                            newStats.mNumOfHappy = groupDetails.getString("total_happy");

                        if(groupDetails.has("total_sad"))
                            newStats.mNumOfSad = groupDetails.getString("total_sad");

                        if(groupDetails.has("total_swear"))
                            newStats.mNumOfSwear = groupDetails.getString("total_swear");
                    }// top_25 is ignored.
                    else if(nextObj.getString("name").equalsIgnoreCase("top_25")) {}
                    else if(nextObj.getString("name").equalsIgnoreCase("trends")) {
                        JSONArray groupTrend = nextObj.getJSONArray("value");

                        long nextDate = -1;
                        //Pointer into JSON trends.
                        int j = 0;

                        //Using seperate j var since we modify the control flow within the loop.
                        for(int trendPos = 0; j < 14 && trendPos < 14; ++trendPos, j++) {
                            JSONObject day = null;
                            if(groupTrend.length() > j)
                                day = groupTrend.getJSONObject(j);

                            if(day != null) {
                                if(day.getString("name").equals("day")) {
                                    JSONObject value = day.getJSONObject("value");
                                    String date = value.getString("date");
                                    String lines = value.getString("line_count");

                                    long dateValue = Long.parseLong(date);

                                    if(dateValue != nextDate && nextDate != -1) {
                                        //Fill missing days with zero.
                                        for(; nextDate > dateValue; --nextDate) {
                                            newStats.mNumLineTrend[trendPos] = 0;
                                            ++trendPos;

                                            if(trendPos >= 14)
                                                break;
                                        }
                                    }
                                    else {
                                        nextDate = dateValue;
                                    }

                                    --nextDate;

                                    if(trendPos >= 14)
                                        break;

                                    newStats.mNumLineTrend[trendPos] = Integer.parseInt(lines);
                                }
                                else {
                                    Log.w(TAG, "Trends contains a non-day object.");
                                }
                            }
                            else {
                                newStats.mNumLineTrend[trendPos] = 0;
                            }
                        }
                    }
                }
            }
            return newStats;
        } catch(Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Builds a group object from the JSON within a result set for a group
     * search via the PVI.
     *
     * @param groupJson The JSON object containing the group information.
     * @return The built GroupData object if found.
     */
    private GroupData parseJsonGroup(JSONObject groupJson) {
        try {
            GroupData groupData = new GroupData(groupJson.getLong("_id"), groupJson.getString("name"));

            if(groupJson.has("description"))
                groupData.setDescription(groupJson.getString("description"));

            if(groupJson.has("num_subscribers"))
                groupData.setMemberCount(groupJson.getInt("num_subscribers"));

            if(groupJson.has("owner"))
                groupData.setOwnerId(groupJson.getInt("owner"));

            if(groupJson.has("attr_1"))
                groupData.setLongDescription(groupJson.getString("attr_1"));

            if(groupJson.has("attr_3")) {
                String discoverable = groupJson.getString("attr_3");
                groupData.setDiscoverability("1".equals(discoverable) || "true".equalsIgnoreCase(discoverable));
            }

            if(groupJson.has("attr_5")) {
                String langId = groupJson.getString("attr_5");
                groupData.setLanguageId(parseIntShield(langId));
            }

            if(groupJson.has("attr_8")) {
                String iconId = groupJson.getString("attr_8");
                groupData.setIconId(parseIntShield(iconId));
            }

            if(groupJson.has("attr_11")) {
                String premiumString = groupJson.getString("attr_11");
                int premiumFlag = parseIntShield(premiumString);

                if(premiumFlag == 1) {
                    groupData.setIsPremium(new Boolean(true));
                    groupData.setIsOfficial(new Boolean(false));
                }
                else if(premiumFlag == 2) {
                    groupData.setIsPremium(new Boolean(true));
                    groupData.setIsOfficial(new Boolean(true));
                }
                else {
                    groupData.setIsPremium(new Boolean(false));
                    groupData.setIsOfficial(new Boolean(false));
                }
            }

            if(groupJson.has("attr_13")) {
                String adultString = groupJson.getString("attr_13");
                int adult = parseIntShield(adultString);

                groupData.setAdult(adult);
            }

            if(groupJson.has("attr_25")) {
                String entryLevelString = groupJson.getString("attr_25");
                int entryLevel = parseIntShield(entryLevelString);

                groupData.setEntryLevel(entryLevel);
            }

            if(groupJson.has("attr_15")) {
                String tagString = groupJson.getString("attr_15");
                groupData.setTag1(tagString);
            }

            if(groupJson.has("attr_16")) {
                String tagString = groupJson.getString("attr_16");
                groupData.setTag2(tagString);
            }

            if(groupJson.has("attr_17")) {
                String tagString = groupJson.getString("attr_17");
                groupData.setTag3(tagString);
            }

            if(groupJson.has("attr_18")) {
                String tagString = groupJson.getString("attr_18");
                groupData.setTag4(tagString);
            }

            if(groupJson.has("attr_19")) {
                String tagString = groupJson.getString("attr_19");
                groupData.setTag5(tagString);
            }

            if(groupJson.has("attr_20")) {
                String categoryString = groupJson.getString("attr_20");
                groupData.setCategory1(parseIntShield(categoryString));
            }

            if(groupJson.has("attr_21")) {
                String categoryString = groupJson.getString("attr_21");
                groupData.setCategory2(parseIntShield(categoryString));
            }

            if(groupJson.has("attr_22")) {
                String categoryString = groupJson.getString("attr_22");
                groupData.setCategory3(parseIntShield(categoryString));
            }

            if(groupJson.has("attr_23")) {
                String categoryString = groupJson.getString("attr_23");
                groupData.setCategory4(parseIntShield(categoryString));
            }

            if(groupJson.has("attr_24")) {
                String categoryString = groupJson.getString("attr_24");
                groupData.setCategory5(parseIntShield(categoryString));
            }

            try {
                JSONObject geoLocation = groupJson.getJSONObject("geo_location");

                double lon = Double.parseDouble(geoLocation.getString("lon"));
                double lat = Double.parseDouble(geoLocation.getString("lat"));

                Location loc = new Location(null, lon, lat, null, 0.0, null, null, null, 0.0);
                groupData.setLocation(loc);
            }
            catch(JSONException e) {
                Log.w(TAG, e.getMessage());
            }

            return groupData;
        }
        catch(JSONException e) {
            Log.e(TAG, "Couldn't parse basic JSON group data.", e);
        }
        catch(Exception e) {
            Log.e(TAG, "Couldn't parse group data.", e);
        }

        return null;
    }

    /** Parses a string representation of an integer in a safe way, so it won't raise an exception.
     * Basically this is a mini defensive coding set up which prints a warning if something is wrong
     * in the numeric string.
     *
     * @param number An integer in string form.
     * @return The value of the number in a string, or zero if the string has anything wrong with it.
     */
    private int parseIntShield(String number) {
        int parseInt;

        try {
            parseInt = Integer.parseInt(number);
        }
        catch(NumberFormatException e) {
            Log.w(TAG, "Server gave us invaild numeric value '" + number + "'. Length of " + number.length() + ".");
            parseInt = 0;
        }

        return parseInt;
    }

    /** Makes user typed text safe to place inside a query regex, keeping it on a single line.*/
    private static String escapeQueryText(String text) {
        StringBuffer out = new StringBuffer(text.length());
        for(int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if(c == '\n' || c == '\r') {
                out.append(' ');
                continue;
            }
            if("\\^$.|?*+()[]{}/\"".indexOf(c) >= 0) {
                out.append('\\');
            }
            out.append(c);
        }
        return out.toString();
    }

    private int searchForUsers(int start, int end, StringBuffer query, Vector<ContactData> results) {
        String first = String.valueOf(start);
        String number = String.valueOf(end);

        query.append("\n*last_online:desc");

        GroupsResponseListener listener = new GroupsResponseListener(start, end, new Object());
        String[][] headers = { { "First-Match", first }, { "Spell-Check", "true" }, { "Number-Matches", number } };

        Log.v(TAG, "query:" + query.toString());

        byte[] queryBytes;
        try {
            queryBytes = query.toString().getBytes("UTF-8");
        } catch(UnsupportedEncodingException e) {
            queryBytes = query.toString().getBytes();
        }

        getJswitch().sendProvisioningInterfaceRequest("PROFILE_SEARCH", null, headers, queryBytes, listener);

        Vector<JSONObject> jsonResults = listener.getResults();
        int totalMatches = listener.getTotalMatches();

        if(jsonResults != null) {
            for(int i = 0; i < jsonResults.size(); i++) {
                JSONObject contactJson = jsonResults.elementAt(i);
                ContactData contact = parseJsonContact(contactJson);

                if(contact != null) {
                    results.addElement(contact);
                }
            }
        }

        return totalMatches;
    }

    private int searchForGroups(int start, int end, StringBuffer query, Vector<GroupData> results) {
    	return searchForGroups(start, end, query, results, false, false);
    }
    
    private int searchForGroups(int start, int end, StringBuffer query, Vector<GroupData> results, boolean bypassExDir, boolean bypassSafeSearch) {
        query.append("\n*attr_14:desc");

        //if this is not a search which bypasses the Ex. Directory, then enable this filter.
        if(!mIncludeExDirectory && !bypassExDir) {
            final int attrIndex = 3;
            query.append("\nattr_");
            query.append(attrIndex);
            query.append(":\"1\"");
        }

        if(mSafeSearch && !bypassSafeSearch) {
            addSafeSearchFilter(query, true);
        }

        query.append("\n*id_:asc");

        Log.v(TAG, "query:" + query.toString());

        GroupsResponseListener listener = new GroupsResponseListener(start, end, new Object());
        String[][] headers = new String[2][2];
        headers[0][0] = "First-Match";
        headers[0][1] = String.valueOf(start);
        headers[1][0] = "Number-Matches";
        headers[1][1] = String.valueOf(end);

        byte[] queryBytes;

        try {
            queryBytes = query.toString().getBytes("UTF-8");
        }
        catch(UnsupportedEncodingException e) {
            queryBytes = query.toString().getBytes();
        }

        getJswitch().sendProvisioningInterfaceRequest("GROUP_SEARCH", null, headers, queryBytes, listener);

        Vector<JSONObject> jsonResults = listener.getResults();
        int totalMatches = listener.getTotalMatches();

        if(jsonResults != null) {
            for(int i = 0; i < jsonResults.size(); i++) {
                JSONObject groupJson = jsonResults.elementAt(i);
                GroupData group = parseJsonGroup(groupJson);

                if(group != null) {
                    results.addElement(group);
                }
            }
        }

        return totalMatches;
    }

    public GroupStats requestGroupStats(long groupId) {
        try {
            String url = "http://www.api-host.example/c/api.php?action=norverex.group.stat.loadactive&group_id=" + groupId;
            Object lock = new Object();
            CustomResponseListener listner = new CustomResponseListener(lock);

            getJswitch().sendHttpProxyRequest(url, null, listner);

            final JSONArray json = JSONUtil.JSONArrayFromBytes(listner.getData());
            return parseJsonStats(json);
        } catch(Exception e) {
            Log.e(TAG, "Error on stats response.", e);
            return null;
        }
    }
    
    /**
     * Performs a PVI search for group search results in order of most
     * popular search sorted according to the PVI search. The returned total
     * number of matches is independent of the amount of data that was actually
     * retrieved.
     *
     */
    public void searchPopular(int start, int resultCount, DiscoveryListener listener) {
        /** The absolute paging index of the last item. Needed since some information may be cached.*/
        int totalResults = start + resultCount;
        long age = System.currentTimeMillis() - mGroupPopularCacheAge;

        if(age > GROUP_AGE_EXPIRY || mGroupPopularSearchCache.size() < totalResults) {
            new Thread() {
                public void run() {
					StringBuffer query = new StringBuffer();
					
					if(mSafeSearch) {
					    addSafeSearchFilter(query, false);
                    }

                    addLanguageFilter(query);

					Vector<GroupData> search = new Vector<>();
					int matches = searchForGroups(start, resultCount, query, search);
					
					if(search != null) {
						if(start == mGroupPopularSearchCache.size()) {
							for(int i = 0; i < search.size(); ++i) {
								mGroupPopularSearchCache.addElement(search.elementAt(i));
							}
						}

				        mGroupPopularCacheTotalMatches = matches;
				        mGroupPopularCacheAge = System.currentTimeMillis();
					}

					listener.onDiscoveryResults(search, matches);
				}
            }.start();
        }
        else {
            Vector<GroupData> requestedResultsVector = new Vector<>(resultCount);

            for(int i = start; i < totalResults; ++i) {
                requestedResultsVector.addElement(mGroupPopularSearchCache.elementAt(i));
            }

            listener.onDiscoveryResults(requestedResultsVector, mGroupPopularCacheTotalMatches);
        }
    }

    public void retrieveFullGroupData(GroupData groupData, DiscoveryListener listener) {
        long groupId = groupData.getId();

        if(groupId != -1) {
            searchGroup(groupId, listener);
        }
        else {
            searchGroup(groupData.getGroupName(), listener);
        }
    }

    /** Search for this group and its related information. This is just simply a
     * shorter version of searchName() for use when looking up a specific group.
     *
     * @param groupName The group string to request information based upon.
     * @param listener The listener to be called with results.
     */
    public void searchGroup(final String groupName, final DiscoveryListener listener) {
        if(groupName == null) {
            listener.onDiscoveryResults(new Vector<GroupData>(0), 0);
            return;
        }

        final String searchWord = groupName.toLowerCase();
        long age = System.currentTimeMillis() - mGroupCacheAge;

        if(age <= GROUP_AGE_EXPIRY) {
            Vector<GroupData> requestedResultsVector = new Vector<>(1);

            synchronized(mGroupSearchCache) {
                for(int i = 0; i < mGroupSearchCache.size(); i++) {
                    GroupData groupData = mGroupSearchCache.elementAt(i);

                    if(groupData.getGroupName().equalsIgnoreCase(groupName)) {
                        requestedResultsVector.addElement(groupData);
                        listener.onDiscoveryResults(requestedResultsVector, 1);
                        return;
                    }
                }
            }
        }

        new Thread() {
            public void run() {
                StringBuffer query = new StringBuffer();
                query.append("name:\"");
                query.append(searchWord);
                query.append("\"");

                Vector<GroupData> search = new Vector<>();
                int matches = searchForGroups(0, 1, query, search, true, true);

                if(search != null) {
                    if(matches > 1) {
                        Log.e(TAG, "searchGroup() returned " + matches + " matches for group " + groupName);
                    }
                    
                    synchronized(mGroupSearchCache) {
                        for(int i = 0; i < search.size(); ++i) {
                            mGroupSearchCache.insertElementAt(search.elementAt(i), 0);
                        }

                        if(mGroupSearchCache.size() > GROUP_SEARCH_MAX) {
                            mGroupSearchCache.setSize(GROUP_SEARCH_MAX);
                        }

                        mGroupCacheAge = System.currentTimeMillis();
                    }
                }

                listener.onDiscoveryResults(search, matches);
            }
        }.start();
    }

    /** Search for this group and its related information. This is just simply a
     * shorter version of searchName() for use when looking up a specific group.
     *
     * @param groupId The group ID of the group to search for.
     * @param listener The listener to be called with results.
     */
    public void searchGroup(final long groupId, final DiscoveryListener listener) {
        if(groupId == -1) {
            listener.onDiscoveryResults(new Vector<GroupData>(0), 0);
            return;
        }

        long age = System.currentTimeMillis() - mGroupCacheAge;

        if(age <= GROUP_AGE_EXPIRY) {
            Vector<GroupData> requestedResultsVector = new Vector<>(1);

            synchronized(mGroupSearchCache) {
                for(int i = 0; i < mGroupSearchCache.size(); i++) {
                    GroupData groupData = mGroupSearchCache.elementAt(i);

                    if(groupData.getId() == groupId) {
                        requestedResultsVector.addElement(groupData);
                        listener.onDiscoveryResults(requestedResultsVector, 1);
                        return;
                    }
                }
            }
        }

        new Thread() {
            public void run() {
                GroupData groupData = GroupController.getInstance().getGroupInfo(groupId);

                if(groupData == null) {
                    listener.onDiscoveryResults(new Vector<GroupData>(0), 0);
                    return;
                }

                synchronized(mGroupSearchCache) {
                    mGroupSearchCache.insertElementAt(groupData, 0);

                    if(mGroupSearchCache.size() > GROUP_SEARCH_MAX) {
                        mGroupSearchCache.setSize(GROUP_SEARCH_MAX);
                    }

                    mGroupCacheAge = System.currentTimeMillis();
                }

                Vector<GroupData> searchResult = new Vector<>(1);
                searchResult.add(groupData);

                listener.onDiscoveryResults(searchResult, 1);
            }
        }.start();
    }

    /**
     * Remove group associated with the name specified from the mGroupSearchCache
     * cache. Useful if the group is known to no longer exist.
     *
     * @param groupName The group name to be removed.
     */
    public void removeGroupFromSearchCache(String groupName) {
        if(groupName != null) {
            synchronized(mGroupSearchCache) {
                int groupIndex = -1;

                for(int i = 0; i < mGroupSearchCache.size(); i++) {
                    if(groupName.equalsIgnoreCase(mGroupSearchCache.elementAt(i).getGroupName())) {
                        groupIndex = i;
                        break;
                    }
                }

                if(groupIndex != -1) {
                    mGroupSearchCache.removeElementAt(groupIndex);
                }
            }
        }
    }

    /**
     * Performs a PVI search for group search results sorted on the name given.
     * The returned total number of matches is independent of the amount of data
     * retrieved.
     *
     * @param groupName The name to search on.
     */
    public void searchName(final String groupName, final int start, final int resultCount, final DiscoveryListener listener) {
        final String searchWord = groupName.toLowerCase();

        int totalResults = start + resultCount;
        long age = System.currentTimeMillis() - mGroupNameCacheAge;

        if(!searchWord.equalsIgnoreCase(mGroupNameCache) || age > GROUP_AGE_EXPIRY || (mGroupNameSearchCache.size() < totalResults && mGroupNameCacheTotalMatches != mGroupNameSearchCache.size()) ) {
            new Thread() {
                public void run() {
				    StringBuffer query = new StringBuffer();

                    if(mGroupSearchQueryBuilder != null) {
                        mGroupSearchQueryBuilder.buildQuery(query, searchWord);
                    }
                //If the query builder isn't set up for use, just use the default:
                    else {
                        query.append("name:/^");
                        query.append(escapeQueryText(searchWord));
                        query.append("/");
                    }

					if(mSafeSearch) {
					    addSafeSearchFilter(query, true);
                    }

					Vector<GroupData> search = new Vector<>();
					int matches = searchForGroups(start, resultCount, query, search);
					
					if(search != null) {
				      synchronized(mGroupNameSearchCache) {
				        if(!searchWord.equalsIgnoreCase(mGroupNameCache)) {
				            mGroupNameCache = searchWord;
				            mGroupNameSearchCache.removeAllElements();
				        }

				        if(start == mGroupNameSearchCache.size()) {
				            for(int i = 0; i < search.size(); ++i) {
				                mGroupNameSearchCache.addElement(search.elementAt(i));
				            }
				        }

	                    mGroupNameCacheTotalMatches = matches;
	                    mGroupNameCacheAge = System.currentTimeMillis();
				      }
					}

                    listener.onDiscoveryResults(search, matches);
                }
            }.start();
        }
        else {
            /*Don't read past the total number of matches.*/
            if(totalResults > mGroupNameCacheTotalMatches) {
                totalResults = mGroupNameCacheTotalMatches;
            }

            Vector<GroupData> requestedResultsVector = new Vector<>(resultCount);

            synchronized(mGroupNameSearchCache) {
                for(int i = start; i < totalResults && i < mGroupNameSearchCache.size(); ++i) {
                    requestedResultsVector.addElement(mGroupNameSearchCache.elementAt(i));
                }
            }

            listener.onDiscoveryResults(requestedResultsVector, mGroupNameCacheTotalMatches);
        }
    }

    public void searchLocal(final Location loc, final int start, final int end, final DiscoveryListener listener) {
        if (loc.hasGeographicCoordinates()) {
            new Thread() {
                public void run() {
				    StringBuffer query = new StringBuffer();

				    query.append("#geo_location:");
				    query.append(loc.getLat());
				    query.append(",");
				    query.append(loc.getLon());

					if(mSafeSearch) {
					    addSafeSearchFilter(query, true);
                    }
					
                    addLanguageFilter(query);

					Vector<GroupData> search = new Vector<>();
					int matches = searchForGroups(start, end, query, search);
                    listener.onDiscoveryResults(search, matches);
                }
            }.start();
        }
        else {
            Log.e(TAG, "Location given does not have latitude longditude values.");
        }
    }

    public GroupData getCachedGroup(long id) {
        if(id != -1) {
            Vector vecs[] = new Vector[] { mGroupPopularSearchCache, mGroupSearchCache, mGroupNameSearchCache, mGroupCategorySearchCache };

            for(Vector vec : vecs) {
                for(int i = 0; i < vec.size(); ++i) {
                    GroupData group = (GroupData)vec.elementAt(i);

                    if(id == group.getId()) {
                        return group;
                    }
                }
            }
        }

        return null;
    }

    public ContactData getCachedUser(long id) {
        for(int i = 0; i < mUserNameSearchCache.size(); ++i) {
            ContactData contact = (ContactData)mUserNameSearchCache.elementAt(i);

            if(id == contact.getId()) {
                return contact;
            }
        }

        return null;
    }

    /**
     *
     * @return True if safe search is active. i.e. filter out Adult and Not Sutiable For Work content.
     */
    public boolean getSafeSearch() {
        return mSafeSearch;
    }

    public void searchNearbyGroups(final GeoLocation geoPoint, final float maxDistance, final int start, final int resultCount, final DiscoveryListener listener) {
        Log.d(TAG, "searchNearbyGroups - " + geoPoint + ", start:" + start + ", resultCount:" + resultCount);

        new Thread() {
            public void run() 
			{
                final StringBuffer sb = new StringBuffer();
                
		if(maxDistance>0)
		    sb.append("#geo_location:" + geoPoint.getLatitude() + "," + geoPoint.getLongitude() + ", "+maxDistance);			
		else
		    sb.append("#geo_location:" + geoPoint.getLatitude() + "," + geoPoint.getLongitude());
                    

                Vector<GroupData> search = new Vector<>();
                int matches = searchForGroups(start, resultCount, sb, search);

                listener.onDiscoveryResults(search, matches);
			}
        }.start();
    }

    public void searchNearbyUsers(final GeoLocation geoPoint, final float maxDistance, final int start, final int resultCount, final DiscoveryListener listener) {
        Log.d(TAG, "searchNearbyUsers - " + geoPoint + ", start:" + start + ", resultCount:" + resultCount);

        new Thread() {
            public void run() 
			{
                final StringBuffer sb = new StringBuffer();
                
		if(maxDistance>0)
			{
		    sb.append("\n#user_data.loc.geo_location:" + geoPoint.getLatitude() + "," + geoPoint.getLongitude() + ", "+maxDistance);			
		    sb.append("\nuser_data.ext.optout:NEQ(\"1\")");
		    sb.append("\nuser_acl.loc.list:\"EVERYONE\"");
		}
		else
		    {		    
		    sb.append("\n#user_data.loc.geo_location:" + geoPoint.getLatitude() + "," + geoPoint.getLongitude());
                    sb.append("\nuser_data.ext.optout:NEQ(\"1\")");
                    sb.append("\nuser_acl.loc.list:\"EVERYONE\"");
		    }

                Vector<ContactData> search = new Vector<>();
                int matches = searchForUsers(start, resultCount, sb, search);

                listener.onDiscoveryResults(search, matches);
			}
        }.start();
    }
	
    /*
     * Gets the cached user name search results.
     * 
     * */
	public Vector<ContactData> getCachedSearchUsers() {
        return mUserNameSearchCache;
	}

    public void searchUsers(final String searchWord, final int start, final int resultCount, final DiscoveryListener listener) {
		int totalResults = start + resultCount;

        if(searchWord.equals(mUserNameSearchWord) && System.currentTimeMillis() - mUserNameCacheAge <= USER_AGE_EXPIRY
        		&& (mUserNameSearchCache.size() >= totalResults || mUserNameCacheTotalMatches == mUserNameSearchCache.size())) {
        	if(totalResults > mUserNameCacheTotalMatches) {
        		totalResults = mUserNameCacheTotalMatches;
        	}
        	
            Vector<ContactData> requestedResultsVector = new Vector<>(resultCount);

            synchronized(mUserNameSearchCache) {
                for(int i = start; i < totalResults && i < mUserNameSearchCache.size(); i++) {
                    requestedResultsVector.addElement(mUserNameSearchCache.elementAt(i));
                }
            }

            listener.onDiscoveryResults(requestedResultsVector, mUserNameCacheTotalMatches);
        }
        else
	{
            new Thread() {
        	public void run() {
		    Vector<ContactData> search = new Vector<ContactData>();
		    StringBuffer sb = new StringBuffer();

		    if ( mUserSearchQueryBuilder != null ) {
		    	mUserSearchQueryBuilder.buildQuery(sb, searchWord);
		    } else {
		    	Log.w(TAG, "This operation needs the query builder");
		    	listener.onDiscoveryResults(search, 0);
		    	return;
		    }

		    int matches = searchForUsers(start, resultCount, sb, search);

		    if(search != null) {
		      synchronized(mUserNameSearchCache) {
		    	if(!searchWord.equals(mUserNameSearchWord)) {
		    		mUserNameSearchWord = searchWord;
		    		mUserNameSearchCache.removeAllElements();
		    	}

		    	if(start == mUserNameSearchCache.size()) {
		    		for(int i = 0; i < search.size(); ++i) {
		    			mUserNameSearchCache.addElement(search.elementAt(i));
		    		}
		    	}
		    	mUserNameCacheTotalMatches = matches;
		    	mUserNameCacheAge = System.currentTimeMillis();
		      }
		    }

		    //Send the raw search results back.
		    listener.onDiscoveryResults(search, matches);
		}
            }.start();
	}
    }
    
    /** Searches for users with names that match the criteria specified.
     * 
     * @param nickname the starting segment of the nickname to search for. Null to ignore.
     * @param firstname the starting segment of the firstname to search for. Null to ignore.
     * @param surname the starting segment of the surname to search for. Null to ignore.
     * @param sex the sex of the user to match. 0 = undefined, 1 = male and 2 = female.
     * @param ageStart the age to start matching on. Any number equal to or less than zero is treated as undefined.
     * @param ageEnd the age to end the matching range on. Any number less than age start is treated as undefined.
     * @param start the index of the first match to receive.
     * @param resultCount the number of results to return. 
     * @param listener the listener to be called once the results have come back.
     */
    public void searchUsers(final String nickname, final String firstname, final String surname, final int sex, final int ageStart, final int ageEnd, final int start, final int resultCount, final DiscoveryListener listener) {
    	int totalResults = start + resultCount;
    	final UserCacheKey searchKey = new UserCacheKey(nickname, firstname, surname, sex, ageStart, ageEnd);
		
   	    if(searchKey.equals(mUserGeneralSearchKey) && System.currentTimeMillis() - mUserGeneralCacheAge <= USER_AGE_EXPIRY
   	    		&& (mUserGeneralSearchCache.size() >= totalResults || mUserGeneralCacheTotalMatches == mUserGeneralSearchCache.size())) {
   	    	if(totalResults > mUserGeneralCacheTotalMatches) {
   			totalResults = mUserGeneralCacheTotalMatches;
   	    	}
   	    	Vector<ContactData> requestedResultsVector = new Vector<>(resultCount);
			
   	    	synchronized(mUserGeneralSearchCache) {
   	    		for(int i = start; i < totalResults && i < mUserGeneralSearchCache.size(); i++) {
   	    			requestedResultsVector.addElement(mUserGeneralSearchCache.elementAt(i));
   	    		}
   	    	}
			
   	    	listener.onDiscoveryResults(requestedResultsVector, mUserGeneralCacheTotalMatches);
   	    }
   	    else
   	    {
   	    	new Thread() {
				
	    		public void run() {
	    			Vector<ContactData> search = new Vector<>();
	    			StringBuffer sb = new StringBuffer();
			    
				if(nickname != null && !nickname.trim().equals("")) {
					sb.append("nickname:/^");
					sb.append(escapeQueryText(nickname));
					sb.append("/\n");
				}
				
				if(firstname != null && !firstname.trim().equals("")) {
					sb.append("user_data.ext.name1:/^");
					sb.append(escapeQueryText(firstname));
					sb.append("/\n");
				}
				
				if(surname != null && !surname.trim().equals("")) {
					sb.append("user_data.ext.name3:/^");
					sb.append(escapeQueryText(surname));
					sb.append("/\n");
				}
				
				if(sex == 1 || sex == 2) {
					sb.append("user_data.ext.sex:");
					if (sex == 1) {
						sb.append("MALE\n");
					} else {
						sb.append("FEMALE\n");
					}
				}

				//Only apply age limits when it makes sense to do so.
				if(ageStart > 0 && ageEnd >= ageStart) {
					sb.append("user_data.ext.dob_flags:NEQ(HIDE_AGE)\n");
					sb.append("user_data.ext.dob_flags:NEQ(HIDE_DOB)\n");
					addDob(sb, ageStart, ageEnd);
				}
				
				/* Exclude users who have opted out of being found in a search*/
				sb.append("user_data.ext.optout:NEQ(\"1\")");
				
				int matches = searchForUsers(start, resultCount, sb, search);
				
				if(search != null) {
				  synchronized(mUserGeneralSearchCache) {
					if(!searchKey.equals(mUserGeneralSearchKey)) {
						mUserGeneralSearchKey = searchKey;
						mUserGeneralSearchCache.removeAllElements();
					}
					
					if(start == mUserGeneralSearchCache.size()) {
						for(int i = 0; i < search.size(); ++i) {
							mUserGeneralSearchCache.addElement(search.elementAt(i));
						}
					}
					
					mUserGeneralCacheTotalMatches = matches;
					mUserGeneralCacheAge = System.currentTimeMillis();
				  }
				}
				
		    	//Send the raw search results back.
		    	listener.onDiscoveryResults(search, matches);
			}
   	    	}.start();
   	    }
    }
    
    protected void addDob(StringBuffer sb, int startAge, int endAge) {
    	long time = System.currentTimeMillis();
    	Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date(time));
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		// Calendar months are zero-based.
		int month = calendar.get(Calendar.MONTH) + 1;
		int year = calendar.get(Calendar.YEAR);
		int yearStart = year - startAge;
		Calendar lower = Calendar.getInstance();
		lower.setTime(new Date(time));
		lower.add(Calendar.YEAR, -(endAge + 1));
		lower.add(Calendar.DAY_OF_MONTH, 1);
		int dobEnd = lower.get(Calendar.YEAR) * 10000 + (lower.get(Calendar.MONTH) + 1) * 100 + lower.get(Calendar.DAY_OF_MONTH);

    	StringBuffer mmdd = new StringBuffer(4);
    	if(month<10) {
    		mmdd.append('0');
    	}
    	mmdd.append(month);
    	if(day<10) {
    		mmdd.append('0');
    	}
    	mmdd.append(day);
    	
    	sb.append("#user_data.ext.dob:\"");
    	sb.append(dobEnd);
    	sb.append("\",\"");
    	sb.append(yearStart);
    	sb.append(mmdd);
    	sb.append("\"\n");
    }

    /**
     * Clears out all the cached and stored data in the caches ready for use.
     */
    public void clearSearchCache() {
        Log.d(TAG, "Clearing out search cache.");

        //Sweep the caches out of data.
        mGroupPopularSearchCache.removeAllElements();
        mGroupNameSearchCache.removeAllElements();
        mGroupCategorySearchCache.removeAllElements();

        //Reset data information.
        mGroupPopularCacheTotalMatches = -1;
        mGroupPopularCacheAge = -1;

        mGroupNameCacheTotalMatches = -1;
        mGroupNameCacheAge = -1;
        mGroupNameCache = null;

        mGroupCategoryCache = -1;
        mGroupCategoryCacheTotalMatches = -1;
        mGroupCategoryCacheAge = -1;
        
        mUserNameSearchWord = null;
        mUserNameSearchCache.removeAllElements();
        mUserNameCacheAge = -1;
        mUserNameCacheTotalMatches = -1;

        mUserGeneralSearchKey = null;
        mUserGeneralSearchCache.removeAllElements();
        mUserGeneralCacheAge = -1;
        mUserGeneralCacheTotalMatches = -1;

        synchronized(mGroupSearchCache) {
            mGroupSearchCache.removeAllElements();
            mGroupCacheAge = -1;
        }
    }

    /**
     * Sets the language ID used to filter group search results.
     *
     * @param langId The language ID to filter the search for the PVI.
     */
    public void setLanguageId(int langId) {
        mLangId = langId;
    }

    /**
     * Searches for groups based upon their category.
     *
     * @param category The integer representing the category to search for.
     */
    public void searchCategory(final int category, final int start, final int resultCount, final DiscoveryListener listener) {
        final int totalResults = start + resultCount;

        if(category >= 0) {
            boolean categorySameAsLast = (category == mGroupCategoryCache);
            boolean outofDate = (System.currentTimeMillis() - mGroupCategoryCacheAge) > GROUP_AGE_EXPIRY;
            boolean validCache = (mGroupCategorySearchCache.size() >= totalResults || mGroupCategoryCacheTotalMatches == mGroupCategorySearchCache.size());

            if(!categorySameAsLast || outofDate || !validCache) {
                new Thread() {
                    public void run() {
                    //          Build the category search query based upon the category to be searched for:
    				    final String eq0 = "\"";
    				    final int catId0 = 20;

    				    final String eq1 = "\"";
    				    final int catId1 = 21;

				        final String eq2 = "\"";
	                    final int catId2 = 22;

				        final String eq3 = "\"";
    				    final int catId3 = 23;

				        final String eq4 = "\"";
				        final int catId4 = 24;

				        StringBuffer query = new StringBuffer();
					    query.append("?attr_");
    					query.append(catId0);
    					query.append(":");
    					query.append(eq0);
    					query.append(category);
    					query.append(eq0);
				        query.append("\n?attr_");
    				    query.append(catId1);
    					query.append(":");
				        query.append(eq1);
				        query.append(category);
    					query.append(eq1);
				        query.append("\n?attr_");
				        query.append(catId2);
    					query.append(":");
    					query.append(eq2);
				        query.append(category);
    				    query.append(eq2);
				        query.append("\n?attr_");
					    query.append(catId3);
				        query.append(":");
				        query.append(eq3);
    					query.append(category);
    					query.append(eq3);
				        query.append("\n?attr_");
    					query.append(catId4);
    					query.append(":");
				        query.append(eq4);
				        query.append(category);
    					query.append(eq4);

    					
    					if(mSafeSearch) {
    					    addSafeSearchFilter(query, true);
                        }

    					addLanguageFilter(query);

    					Vector<GroupData> search = new Vector<>();
    					int matches = searchForGroups(start, resultCount, query, search);
    					if(search != null) {
                            if(category != mGroupCategoryCache) {
                                mGroupCategoryCache = category;
                                mGroupCategorySearchCache.removeAllElements();
                            }

					        if(start == mGroupCategorySearchCache.size()) {
                                for(int i = 0; i < search.size(); ++i) {
                                    mGroupCategorySearchCache.addElement(search.elementAt(i));
                                }
                            }

                            mGroupCategoryCacheTotalMatches = matches;
                            mGroupCategoryCacheAge = System.currentTimeMillis();
					    }

                        listener.onDiscoveryResults(search, matches);
                    }
                }.start();
            }
            else {
                /*Don't read past the total number of matches.*/
                int endIndex;
                if(totalResults > mGroupCategoryCacheTotalMatches) {
                    endIndex = mGroupCategoryCacheTotalMatches;
                }
                else {
                    endIndex = totalResults;
                }

                Vector<GroupData> requestedResultsVector = new Vector<>(resultCount);

                for(int i = start; i < endIndex; ++i) {
                    requestedResultsVector.addElement(mGroupCategorySearchCache.elementAt(i));
                }

                listener.onDiscoveryResults(requestedResultsVector, mGroupCategoryCacheTotalMatches);
            }
        }
        else {
            Log.e(TAG, "Category given  is < 0. Value: " + category);
        }
    }

    /**
     * Changes whether or not the ex-directory should be included in search results. Default is false.
     *
     * @param b true includes group from ex-directory in search results. False means don't include.
     */
    public void setIncludeExDirectory(boolean b) {
        mIncludeExDirectory = b;
    }

    /**
     * Changes whether or not searches filter out results that don't match the requirement of safe search.
     *
     * @param b true applies the safe search filter. False means don't apply it.
     */
    public void setSafeSearch(boolean b) {
        mSafeSearch = b;
    }

    /**
     * A response listener for PVI searches which stores the returned JSON results
     * and the total number of matches, then releases the waiting lock.
     */
    private class GroupsResponseListener extends CustomResponseListener {

        /** The results retrieved as a Vector of JSON objects.*/
        Vector<JSONObject> mResults = null;
        /** The true total number of matches that this search would return.*/
        int mTotalMatches = -1;
        /** The First-Match arguement place within the request.*/
        final int mStart;
        final int mEnd;

        /** Creates a new GroupsResponseListener to hold search information.
         * @param start The starting index of results returned.
         * @param end The ending index of the results to be returned.*/
        public GroupsResponseListener(int start, int end, Object lock) {
            super(lock);
            mStart = start;
            mEnd = end;
        }

        public void dataReceived(byte data[]) {
            Log.d(TAG, "dataReceived(): " + mStart + ", " + mEnd + " got data.");

            if(data == null) {
                Log.e(TAG, "dataReceived(): Data is null!!!");
            }
            else {
				if (Debug.printDataPackets) {
					String readableData;
					
					try {
						readableData = new String(data, "UTF-8");
					} catch(UnsupportedEncodingException e) {
						readableData = new String(data);
					}
					
			    	Log.v(TAG, "received:" + readableData);
			    }

                JSONObject json = JSONUtil.JSONFromBytes(data);
                
                if(json != null) {
                    Vector<JSONObject> results = new Vector<>(mEnd);

					try {
						JSONArray jsonArray = json.getJSONArray("results");
				
						for(int i = 0; i < jsonArray.length(); i++) {
							results.addElement((JSONObject)jsonArray.get(i));
						}							
						
						if(json.has("TOTAL-NUMBER-MATCHES")) {
							mTotalMatches = Integer.parseInt(json.getString("TOTAL-NUMBER-MATCHES"));
						}
					} catch(JSONException e) {
						Log.e(TAG, "Error parsing group results.", e);
					}
					
					mResults = results;
                }
            }

            synchronized(mLock) {
        	    Log.d(TAG, "dataReceived(): Unlock");

                mLock.notify();
            }
        }

        /** Returns the actual results of the search as they were retrieved.*/
        public Vector<JSONObject> getResults() {
            return mResults;
        }

        /** Returns The true total number of matches that the search had created*/
        public int getTotalMatches() {
            return mTotalMatches;
        }
    }
    
    public interface DiscoveryListener {
        void onDiscoveryResults(Vector results, int totalMatches);
    }
    
    private static final class UserCacheKey {
    	public final String internalKey;
    	
    	public UserCacheKey(final String nickname, final String firstname, final String surname, final int sex, final int ageStart, final int ageEnd) {
    		this.internalKey = "" + nickname + "." + firstname + "." + surname + "." + sex + "." + ageStart + "." + ageEnd;
    	}
    	
    	@Override
		public boolean equals(final Object obj) {
    		if(obj instanceof UserCacheKey) {
				return ((UserCacheKey)obj).internalKey.equalsIgnoreCase(this.internalKey);
    		}
    		
    		return false;
		}
    }
	
    public interface ProvisioningQueryBuilder {
    	public void buildQuery(StringBuffer query, String keyword);
    }
}
