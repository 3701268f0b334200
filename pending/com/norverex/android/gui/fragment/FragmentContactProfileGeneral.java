/*
 * Shows a contact's general profile as a scrolling list of header and content rows. onCreate looks
 * the contact up by the "CONTACT_ID" argument and registers this fragment as its observer, and
 * onDestroy removes it again. onCreateView builds a LinearLayout that holds a ListView backed by
 * ProfileAdapter. Both onResume and contactableUpdate rebuild every row through
 * setContactInformation; the update path posts the rebuild to the UI thread. Rows are ProfilePart
 * objects added in a fixed order: identifier, device, then extended-profile fields when the
 * contact has them. onResume also asks the controller for a fresh extended profile unless the
 * contact is the account's own.
 */
package com.norverex.android.gui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.norverex.android.R;
import com.norverex.android.gui.ThemeManager;
import com.norverex.android.gui.util.LocaleUtility;
import com.norverex.android.util.Generic;
import com.norverex.core.Log;
import com.norverex.core.controller.account.MyAccountController;
import com.norverex.core.controller.contactlist.ContactListController;
import com.norverex.core.model.Contactable;
import com.norverex.core.model.ContactableObserver;
import com.norverex.core.model.contact.ContactData;
import com.norverex.core.model.contact.ContactExtendedProfile;
import com.norverex.core.model.contact.Location;

import java.security.InvalidParameterException;
import java.util.Date;
import java.util.LinkedList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Shows tab with general info about a Norverex contact, including location if available.
 * 
 */
public class FragmentContactProfileGeneral extends SherlockFragment implements ContactableObserver {

    private static final String TAG = FragmentContactProfileGeneral.class.getSimpleName();

    /**
     * Contact being shown; contactableUpdate replaces it with the updated object when the observer
     * fires for an equal contact.
     */
    private ContactData mContactData = null;
    /**
     * Stays null when onCreateView builds no view, with no container or no contact, and onResume
     * then does nothing.
     */
    private ProfileAdapter mAdapter = null;
    /**
     * Taken from the hosting activity in onCreate, before any view or row is built.
     */
    private Context mContext = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = getActivity();

        Bundle extras = getArguments();

        // -1 is the default that marks a missing contact id, which is rejected before any lookup.
        long contactId = extras.getLong("CONTACT_ID", -1);
        if (contactId == -1) {
            throw new InvalidParameterException("Must supply contact and bridge ID's in intent extras!!!");
        }

        // The lookup may return null; onCreateView checks for that, and the later paths that
        // dereference the contact run only after a view was built.
        mContactData = ContactListController.getInstance().getContact(contactId);

        //Add contact observer
        ContactListController.getInstance().addContactObserver(mContactData, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ViewGroup mainView = null;

        // Without a container no view is built and null is returned, so mAdapter also stays null.
        if (container != null) {
            if (mContactData == null) {
                Log.e(TAG, "Couldnt find contact credentials!!!");
            } else {
                mainView = new LinearLayout(mContext);
                mainView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

                //Set up list view
                ListView listView = new ListView(mContext);
                listView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                // A cache colour hint of 0 keeps the list background transparent while scrolling.
                listView.setCacheColorHint(0);
                listView.setFadingEdgeLength(0);
                // The divider drawable is resolved from the theme's listDivider attribute, so it
                // follows the current theme.
                listView.setDivider(getResources().getDrawable(ThemeManager.getThemeAttr(R.attr.listDivider, mContext)));
                listView.setDividerHeight(1);
                mAdapter = new ProfileAdapter();
                listView.setAdapter(mAdapter);

                mainView.addView(listView);
            }
        }
        return mainView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Pairs with the registration in onCreate so the controller stops calling back into a
        // destroyed fragment.
        ContactListController.getInstance().removeContactObserver(mContactData, this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // No adapter means no list view exists, so there is nothing to fill.
        if (mAdapter == null) {
            return;
        }
        // update UI with new contact data
        setContactInformation();

        ContactData me = MyAccountController.getInstance().getContactData();
        // request extended profile each time we resume this fragment, unless it is our own profile
        if (me == null || mContactData.getId() != me.getId()) {
            ContactListController.getInstance().requestExtendedProfile(mContactData.getId());
        }
    }

    /**
     * This uses the DateFormat class to find the separator between parts of a date.
     * @return the date separator e.g. "/" in a British/US date, "-" or ISO dates, whatever
     */
    private String getDateSeparator() {
        // Get the date formatted
        String date = DateFormat.getDateFormat(mContext).format(new Date());

        // Match the pattern
        String pattern = "[^\\w]";              // Regex for specials characters except alphanumeric and underscore
        Pattern p = Pattern.compile(pattern);   // Compile.
        Matcher m = p.matcher(date);            // Match!

        // Returns the first character of the locale's formatted date that is not a letter, digit
        // or underscore, so a format joining day, month and year with dots yields "."; a space
        // would also count. Null when no such character exists, and the caller falls back to "/".
        String separator = null;
        if(m.find()) {
            separator = m.group(0);
        }
        return separator;
    }

    /**
     * Rebuilds every row from mContactData. Clearing first keeps repeated calls from onResume and
     * from updates from stacking duplicate rows; rows for absent or unrecognised values are simply
     * left out.
     */
    private void setContactInformation() {
        // clear the adapter so that if already present just add to current items
        mAdapter.clear();

        // Always this id
        ProfilePart identifier = new ProfilePart(mContext.getString(R.string.identifier), String.valueOf(mContactData.getId()) );
        mAdapter.addItem(identifier);

        // Device type
        int deviceType = mContactData.getDeviceType();
        // Only positive device types get a device row.
        if(deviceType > 0) {
            ProfilePart device = new ProfilePart(mContext.getString(R.string.device), Generic.getDeviceName(mContext, deviceType));
            mAdapter.addItem(device);
        }

        ContactExtendedProfile extendedProfile = mContactData.getExtendedProfile();
        // Without an extended profile only the identifier and device rows are shown.
        if (extendedProfile != null) {
            /** First, get the name info **/
            String name = null;
            // Non-null name parts are joined with single spaces, so a first name "Ann" and surname
            // "Lee" with no middle name give "Ann Lee"; if every part is null there is no name
            // row.
            if (extendedProfile.getFirstName() != null) {
                name = extendedProfile.getFirstName();
            }
            if (extendedProfile.getMiddleName() != null) {
                if (name != null) {
                    name += " ";
                    name += extendedProfile.getMiddleName();
                } else {
                    name = extendedProfile.getMiddleName();
                }
            }
            if (extendedProfile.getSurname() != null) {
                if (name != null) {
                    name += " ";
                    name += extendedProfile.getSurname();
                } else {
                    name = extendedProfile.getSurname();
                }
            }
            if (name != null) {
                ProfilePart part = new ProfilePart(mContext.getString(R.string.name), name);
                mAdapter.addItem(part);
            }

            /** Now get gender information **/
            String gender = null;
            // Values other than 1 and 2 leave gender null, so no gender row is added.
            switch (extendedProfile.getSex()) {
                case 1:
                    gender = mContext.getString(R.string.male);
                    break;
                case 2:
                    gender = mContext.getString(R.string.female);
                    break;
            }
            if (gender != null) {
                ProfilePart part = new ProfilePart(mContext.getString(R.string.gender), gender);
                mAdapter.addItem(part);
            }

            /** Relationship status information is set here **/
            String relStatus = null;
            // Only values 1 to 6 map to a status string; any other value adds no row.
            switch (extendedProfile.getRelationshipStatus()) {
                case 1:
                    relStatus = mContext.getString(R.string.single);
                    break;
                case 2:
                    relStatus = mContext.getString(R.string.in_relationship);
                    break;
                case 3:
                    relStatus = mContext.getString(R.string.engaged);
                    break;
                case 4:
                    relStatus = mContext.getString(R.string.married);
                    break;
                case 5:
                    relStatus = mContext.getString(R.string.its_complicated);
                    break;
                case 6:
                    relStatus = mContext.getString(R.string.in_open_relationship);
                    break;
            }
            if (relStatus != null) {
                ProfilePart part = new ProfilePart(mContext.getString(R.string.relationship_status), relStatus);
                mAdapter.addItem(part);
            }

            String lookingFor = null;
            // getAfter is read as a bit mask; each set bit adds one line, always in the order
            // dating, friendship, networking, relationship. A value of 0x03 gives the dating line
            // followed by the friendship line.
            if ((extendedProfile.getAfter() & 0x02) > 0) {
                lookingFor = mContext.getString(R.string.dating);
            }
            if ((extendedProfile.getAfter() & 0x01) > 0) {
                if (lookingFor != null) {
                    lookingFor += "\n";
                    lookingFor += mContext.getString(R.string.friendship);
                } else {
                    lookingFor = mContext.getString(R.string.friendship);
                }
            }
            if ((extendedProfile.getAfter() & 0x08) > 0) {
                if (lookingFor != null) {
                    lookingFor += "\n";
                    lookingFor += mContext.getString(R.string.networking);
                } else {
                    lookingFor = mContext.getString(R.string.networking);
                }
            }
            if ((extendedProfile.getAfter() & 0x04) > 0) {
                if (lookingFor != null) {
                    lookingFor += "\n";
                    lookingFor += mContext.getString(R.string.relationship);
                } else {
                    lookingFor = mContext.getString(R.string.relationship);
                }
            }
            if (lookingFor != null) {
                ProfilePart part = new ProfilePart(mContext.getString(R.string.looking_for), lookingFor);
                mAdapter.addItem(part);
            }

            // The birthday is used only when none of day, month and year equals -2. The
            // java.sql.Date constructor takes the year minus 1900 and a zero-based month, hence
            // the adjustments.
            if (extendedProfile.getDobDay() != -2 && extendedProfile.getDobMonth() != -2 && extendedProfile.getDobYear() != -2) {
                java.sql.Date birthday = new java.sql.Date(extendedProfile.getDobYear() - 1900, extendedProfile.getDobMonth() - 1, extendedProfile.getDobDay());
                int dobFlag = extendedProfile.getDateOfBirthFlag();
                // Bit 0x02 of the flag hides the date-of-birth row; bit 0x01 shows only day and
                // month and also suppresses the age row below.
                if ((dobFlag & 0x02) <= 0) {
                    String dob = null;
                    if ((dobFlag & 0x01) > 0) {
                        // only day and month are shown, ordered as in the locale's date format
                        String dobMonth = null;
                        String dobDay = null;
                        // The order array lists date fields as the locale arranges them; whichever
                        // of day or month appears first decides, and the year is ignored.
                        char[] characters = DateFormat.getDateFormatOrder(mContext);
                        boolean monthfirst = false;
                        for(int i = 0; i < characters.length; i++) {
                            if (characters[i] == 'd' || characters[i] == 'D') {
                                // the day comes first in this locale
                                break;
                            }
                            if(characters[i] == 'm' || characters[i] == 'M') {
                                monthfirst = true;
                                break;
                            }
                        }
                        String separator = getDateSeparator();
                        if(separator == null) {
                            separator = "/";
                        }
                        // getDate is the day of month and getMonth is zero-based, hence +1. Both
                        // are zero-padded, so day 5 of month 3 in a month-first locale with "/"
                        // gives "03/05".
                        dobDay = String.valueOf(birthday.getDate());
                        dobMonth = String.valueOf(birthday.getMonth() + 1);
                        if(dobDay.length() == 1) {
                            dobDay = "0" + dobDay;
                        }
                        if(dobMonth.length() == 1) {
                            dobMonth = "0" + dobMonth;
                        }
                        if(monthfirst) {
                            dob = dobMonth + separator + dobDay;
                        } else {
                            dob = dobDay + separator + dobMonth;
                        }
                    } else {
                        // With no restriction bits the full locale date format is used.
                        dob = DateFormat.getDateFormat(mContext).format(birthday);
                    }
                    if (dob != null) {
                        ProfilePart part = new ProfilePart(mContext.getString(R.string.dob), dob);
                        mAdapter.addItem(part);
                    }
                }
                if ((dobFlag & 0x01) <= 0) {
                    // The milliseconds since birth are read as a date after the epoch; getYear
                    // counts from 1900 and the epoch falls in 1970, so subtracting 70 leaves whole
                    // elapsed years. Thirty years and a few months gives getYear 100, so age 30.
                    long time = System.currentTimeMillis() - birthday.getTime();
                    java.sql.Date ageDate = new java.sql.Date(time);
                    int age = ageDate.getYear() - 70;
                    ProfilePart part = new ProfilePart(mContext.getString(R.string.age), String.valueOf(age));
                    mAdapter.addItem(part);
                }
            }

            // Only a non-empty about text gets a row, and it is marked for link detection.
            if (extendedProfile.getAbout() != null && extendedProfile.getAbout().length() != 0) {
                ProfilePart about = new ProfilePart(mContext.getString(R.string.about_me), extendedProfile.getAbout());
                about.setNeedsHyperlinks();
                mAdapter.addItem(about);
            }

            int lang = extendedProfile.getSpokenLanguage();
            // -2 skips the language row, and a code LocaleUtility does not know returns null and
            // adds none either.
            if (lang != -2) {
                LocaleUtility.Language language = LocaleUtility.getInstance(mContext.getResources()).getLanguage(lang);
                if (language != null) {
                    ProfilePart part = new ProfilePart(mContext.getString(R.string.language), language.getLanguageName());
                    mAdapter.addItem(part);
                }
            }

            com.norverex.core.model.contact.Location homeTown = extendedProfile.getHomeLocation();
            if (homeTown != null) {
                String country = homeTown.getCountry();
                String town = homeTown.getArea();
                double lon = homeTown.getLon();
                double lat = homeTown.getLat();

                String hometown = "";
                // Empty strings are treated like missing values so they add no stray separator.
                if (town != null && town.length() == 0) {
                    town = null;
                }
                if (country != null && country.length() == 0) {
                    country = null;
                }
                // The ", " is placed first and the town is prefixed later, giving "Town, Country".
                // The country code is turned into a display name through LocaleUtility, or shown
                // raw if it has no name.
                if (country != null && town != null) {
                    hometown += ", ";
                }
                if (town != null) {
                    hometown = town + hometown;
                }
                if (country != null) {
                    LocaleUtility locale = LocaleUtility.getInstance(mContext.getResources());
                    String countryName = locale.getCountryName(country);
                    if (countryName != null) {
                        hometown += countryName;
                    } else {
                        hometown += country;
                    }
                }
                // Coordinates are added only when there is no town and neither value is 1000. The
                // int cast truncates toward zero, so 12.34567 becomes 12.345 and -12.34567 becomes
                // -12.345.
                if (lon != 1000 && lat != 1000 && town == null) {
                    if (hometown != "") {
                        hometown += "  ";
                    }
                    // only keep 3 decimal places
                    lon = (int) (lon * 1000) / 1000.0;
                    lat = (int) (lat * 1000) / 1000.0;
                    hometown += "(Lon: " + lon + ", Lat: " + lat + ")";
                }
                if (hometown != "") {
                    ProfilePart part = new ProfilePart(mContext.getString(R.string.hometown), hometown);
                    mAdapter.addItem(part);
                }
            }

            String tags = null;
            String[] listOfTags = extendedProfile.getTags();
            if (listOfTags != null) {
                // Entries are joined only if the first one is non-empty; all entries are then
                // joined with newlines and marked for link detection.
                if (listOfTags.length != 0 && listOfTags[0].length() != 0) {
                    for (int i = 0; i < listOfTags.length; i++) {
                        if (tags == null) {
                            tags = "";
                        } else {
                            tags += "\n";
                        }
                        tags += listOfTags[i];
                    }
                }
                if (tags != null) {
                    ProfilePart part = new ProfilePart(mContext.getString(R.string.tags), tags);
                    part.setNeedsHyperlinks();
                    mAdapter.addItem(part);
                }
            }

            String websites = null;
            String[] sites = extendedProfile.getUrls();
            if (sites != null) {
                // Same joining rule as the tags: the first URL must be non-empty, then every entry
                // is joined with newlines.
                if (sites.length != 0 && sites[0].length() != 0) {
                    for (int i = 0; i < sites.length; i++) {
                        if (websites == null) {
                            websites = "";
                        } else {
                            websites += "\n";
                        }
                        websites += sites[i];
                    }
                }
                if (websites != null) {
                    ProfilePart part = new ProfilePart(mContext.getString(R.string.websites), websites);
                    part.setNeedsHyperlinks();
                    mAdapter.addItem(part);
                }
            }

            mAdapter.notifyDataSetChanged();
        }

        mAdapter.notifyDataSetChanged();
    }

    /**
     * Fires for observed contacts; the equals check ignores updates for any other contact before
     * the stored object is replaced.
     */
    @Override
    public void contactableUpdate(Contactable contactable) {
        if (mContactData.equals(contactable)) {
            mContactData = (ContactData) contactable;
            updateUI();
        }
    }

    /**
     * Update user interface with new contact information
     */
    private void updateUI() {
        Activity activity = getActivity();
        // Skips the rebuild when the fragment is detached or its activity is finishing; otherwise
        // runOnUiThread keeps the adapter changes on the UI thread.
        if (activity != null && !activity.isFinishing()) {
            getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    setContactInformation();
                }

            });
        }

    }
    
    /**
     * Holds the rows in insertion order, which is the order setContactInformation adds them; each
     * item id is simply its position.
     */
    private class ProfileAdapter extends BaseAdapter {

        private final LinkedList<ProfilePart> mList;
        
        public ProfileAdapter() {
            mList = new LinkedList<ProfilePart>();
        }
        
        public void clear() {
            mList.clear();
        }
        
        public void addItem(ProfilePart part) {
            mList.add(part);
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled row views are reused, and a new one is inflated only when the list has none
            // to offer.
            if (convertView == null) {
                LayoutInflater inflater = getLayoutInflater(null);
                convertView = inflater.inflate(R.layout.profile_list_part, null);
            }
            TextView header = (TextView) convertView.findViewById(R.id.profile_list_part_header);
            TextView content = (TextView) convertView.findViewById(R.id.profile_list_part_content);

            header.setText(mList.get(position).getHeader());
            content.setText(mList.get(position).getContent());

            // Link detection runs only on rows flagged with setNeedsHyperlinks: about, tags and
            // websites.
            if(mList.get(position).needsHyperlinks()) {
                Generic.addWebLinksGroupFiltered(content);
                Generic.addGroupLinks(content, mContext);
            }


            return convertView;
        }
    }
    
    /**
     * One list row: a fixed header and content, each returned as an empty string when null, plus a
     * flag that can only be switched on.
     */
    private class ProfilePart {
        
        private final String mHeader;
        private final String mContent;
        private boolean mNeedsHyperlinks = false;
        
        public ProfilePart(String header, String content) {
            mHeader = header;
            mContent = content;
        }
        
        public String getHeader() {
            return mHeader != null ? mHeader : "";
        }
        
        public String getContent() {
            return mContent != null ? mContent : "";
        }

        public void setNeedsHyperlinks() {
            mNeedsHyperlinks = true;
        }

        public boolean needsHyperlinks() {
            return mNeedsHyperlinks;
        }
    }
}
