/*
 * Fills the account part of a user profile from an AccountInfo: the ID, online status and role,
 * and, when the account has a ContactProfile, its language, gender, about text, birth date,
 * looking-for choices, full name, relationship status, websites and device. The views are looked
 * up once in onFinishInflate, so setContactData and populate may only run after inflation.
 * setContactData stores the account and calls populate. populate rewrites the texts and sets each
 * row it handles to VISIBLE or GONE, so calling it again for another account leaves no stale
 * visibility in those rows. setDetailsVisible shows or hides the invisible_part group on its own,
 * apart from the bound account.
 */
package com.norverex.android.gui.widget;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norverex.android.AppPreferenceKeys;
import com.norverex.android.IdResources;
import com.norverex.android.StringResources;
import com.norverex.android.gui.ThemeUtils;
import com.norverex.android.gui.util.DateFormatUtils;
import com.norverex.android.gui.util.SpannableUtils;
import com.norverex.android.listener.LinkHost;
import com.norverex.android.util.DeviceUtils;
import com.norverex.android.util.LanguageItem;
import com.norverex.android.util.ProfileFieldFormatterFactory;
import com.norverex.core.model.contact.AccountInfo;
import com.norverex.core.model.contact.ContactProfile;
import com.norverex.core.presence.OnlineStatus;
import com.norverex.core.presence.OnlineStatusConstants;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class UserProfileAccountWidget extends LinearLayout
        implements MessageTypesToggle {

    private TextView statusText;
    private ViewGroup roleRow;
    private TextView roleText;
    private TextView idText;
    private ViewGroup nameRow;
    private TextView nameText;
    private ViewGroup invisiblePart;
    private ViewGroup dobRow;
    private TextView dobText;
    private ViewGroup relationshipRow;
    private TextView relationshipText;
    private ViewGroup languageRow;
    private TextView languageText;
    private TextView deviceTitle;
    private ImageView deviceImage;
    private TextView deviceName;
    private ViewGroup genderRow;
    private TextView genderText;
    private ViewGroup lookingForRow;
    private TextView lookingForText;
    private TextView aboutTitle;
    private TextView aboutText;
    private TextView websitesTitle;
    private LinearLayout websitesLayout;

    /**
     * The account last passed to setContactData. populate reads it without a null check, so it
     * must be set before populate is called directly.
     */
    private AccountInfo contactData;

    public UserProfileAccountWidget(Context context) {
        super(context);
    }

    public UserProfileAccountWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bindViews();
    }

    /**
     * Each lookup is cast to the type the rest of the class expects. A layout without one of these
     * IDs leaves that field null, and populate then throws when it reaches it.
     */
    private void bindViews() {
        statusText = (TextView) findViewById(IdResources.user_status);
        roleRow = (ViewGroup) findViewById(IdResources.row_role);
        roleText = (TextView) findViewById(IdResources.user_role);
        idText = (TextView) findViewById(IdResources.user_id);
        nameRow = (ViewGroup) findViewById(IdResources.row_name);
        nameText = (TextView) findViewById(IdResources.user_name);
        invisiblePart = (ViewGroup) findViewById(IdResources.invisible_part);
        dobRow = (ViewGroup) findViewById(IdResources.row_dob);
        dobText = (TextView) findViewById(IdResources.user_dob);
        relationshipRow = (ViewGroup) findViewById(IdResources.row_relationship_status);
        relationshipText = (TextView) findViewById(IdResources.user_relationship_status);
        languageRow = (ViewGroup) findViewById(IdResources.row_language);
        languageText = (TextView) findViewById(IdResources.user_language);
        deviceTitle = (TextView) findViewById(IdResources.row_device_title);
        deviceImage = (ImageView) findViewById(IdResources.device_image);
        deviceName = (TextView) findViewById(IdResources.device_name);
        genderRow = (ViewGroup) findViewById(IdResources.row_gender);
        genderText = (TextView) findViewById(IdResources.user_gender);
        lookingForRow = (ViewGroup) findViewById(IdResources.row_looking_for);
        lookingForText = (TextView) findViewById(IdResources.user_looking_for);
        aboutTitle = (TextView) findViewById(IdResources.row_about_title);
        aboutText = (TextView) findViewById(IdResources.user_about);
        websitesTitle = (TextView) findViewById(IdResources.row_websites_title);
        websitesLayout = (LinearLayout) findViewById(IdResources.user_websites);
    }

    public AccountInfo getContactData() {
        return contactData;
    }

    /**
     * populate runs at once, so this may only be called after onFinishInflate has bound the views.
     */
    public void setContactData(AccountInfo contactData) {
        this.contactData = contactData;
        populate();
    }

    public void populate() {
        Context ctx = getContext();
        // The numeric ID is shown as text, and the same string goes to the copy listener, so what
        // is copied always matches what is displayed.
        String idTextString = String.valueOf(contactData.getId());
        idText.setText(idTextString);
        idText.setOnClickListener(new CopyOnClickListener(this, idTextString));

        OnlineStatus status = contactData.getOnlineStatus();
        // Offline and invisible are shown the same way, so an invisible contact looks offline.
        // Both colors are theme attributes that ThemeUtils resolves against the current context.
        if (status == OnlineStatusConstants.OFFLINE || status == OnlineStatusConstants.INVISIBLE) {
            statusText.setText(getResources().getString(StringResources.offline));
            statusText.setTextColor(ctx.getResources().getColor(ThemeUtils
                    .getResourceId(AppPreferenceKeys.themeColorOffline, ctx)));
        } else {
            // Every other status takes its text from DeviceUtils.getStatusText and uses the online
            // theme color.
            statusText.setText(DeviceUtils.getStatusText(contactData.getOnlineStatus()));
            statusText.setTextColor(ctx.getResources().getColor(ThemeUtils
                    .getResourceId(AppPreferenceKeys.themeColorOnline, ctx)));
        }
        // The role row appears only when bit 0x10000000 is set in the privilege mask. The role
        // text is then built from the privileges and the reputation together.
        if ((contactData.getPrivileges() & 0x10000000) != 0) {
            DeviceUtils.setRoleText(roleText, contactData.getPrivileges(), contactData.getReputation(), true, false);
            roleRow.setVisibility(View.VISIBLE);
        } else {
            roleRow.setVisibility(View.GONE);
        }
        ContactProfile profile = contactData.getProfile();
        // Without a profile, the else branch at the end hides every row that depends on the
        // profile.
        if (profile != null) {
            int languageCode = profile.getLanguage();
            // A code of -2 hides the language row, and so does a code the formatter cannot resolve
            // to a LanguageItem. Otherwise the language name is given in the device's language.
            if (languageCode != -2) {
                LanguageItem languageItem = ProfileFieldFormatterFactory.getLanguage(languageCode);
                if (languageItem != null) {
                    String languageName = languageItem.getName(DeviceUtils.getLanguageCode());
                    languageText.setText(languageName);
                    languageRow.setVisibility(View.VISIBLE);
                } else {
                    languageRow.setVisibility(View.GONE);
                }
            } else {
                languageRow.setVisibility(View.GONE);
            }

            String gender = "";
            // The row is made visible first and hidden again for any gender value other than 1 or
            // 2. The text is still set in that case, to an empty string.
            genderRow.setVisibility(View.VISIBLE);
            if (profile.getGender() == 1) {
                gender = ctx.getString(StringResources.male);
            } else if (profile.getGender() == 2) {
                gender = ctx.getString(StringResources.female);
            } else {
                genderRow.setVisibility(View.GONE);
            }
            genderText.setText(gender);

            String about = profile.getAbout();
            if (about != null) {
                // Clickable links are built only when the context implements LinkHost. Any other
                // context, or a null one, gets the raw text with no link handling.
                if ((ctx != null)&&(ctx instanceof LinkHost)) {
                    LinkHost host = (LinkHost) ctx;
                    SpannableStringBuilder formattedText = new SpannableStringBuilder(
                            SpannableUtils.getInstance().format(ctx.getResources(), about));
                    DeviceUtils.addLinks(host, formattedText, ctx.getString(StringResources.default_uri_scheme), true);
                    aboutText.setText(formattedText);
                    // Without LinkMovementMethod, the link spans added above would show but would
                    // not respond to taps.
                    aboutText.setMovementMethod(LinkMovementMethod.getInstance());
                } else {
                    aboutText.setText(about);
                }
                // The about title and its text are always shown or hidden together.
                aboutTitle.setVisibility(View.VISIBLE);
                aboutText.setVisibility(View.VISIBLE);
            } else {
                aboutTitle.setVisibility(View.GONE);
                aboutText.setVisibility(View.GONE);
            }

            Date date = null;
            // The birth date is used only when day, month and year are all positive. A partial
            // date, such as a year of 0, hides the row.
            if (profile.getBirthDay() > 0 && profile.getBirthMonth() > 0 && profile.getBirthYear() > 0) {
                Calendar cal = new GregorianCalendar(Locale.getDefault());
                // clear() removes the current time that the new calendar starts with, so the Date
                // is local midnight of the birthday. Calendar months start at zero, hence the
                // minus one: a stored month of 3 becomes March.
                cal.clear();
                cal.set(profile.getBirthYear(), profile.getBirthMonth()-1, profile.getBirthDay());
                date = cal.getTime();
                // Bit 2 of the privacy flags hides the birth date even when a complete date is
                // present.
                if ((profile.getPrivacyFlags() & 2) > 0) {
                    // don't show date of birth
                    dobRow.setVisibility(View.GONE);
                } else {
                    // show date of birth
                    if (date != null) {
                        String dobString = DateFormatUtils.getDateFormat(ctx,
                                false).format(date);
                        dobText.setText(dobString);
                        dobRow.setVisibility(View.VISIBLE);
                    } else {
                        dobRow.setVisibility(View.GONE);
                    }
                }
            } else {
                dobRow.setVisibility(View.GONE);
            }

            // The looking-for value is a bit mask checked in a fixed display order: 2, then 1,
            // then 8, then 4. Each match is added on its own line. For example, 11 (8+2+1) gives
            // dating, friendship and networking on three lines. A value of 0 or below leaves
            // relationship null, which hides the row.
            int relationshipPreferences = profile.getLookingFor();
            String relationship = null;
            if (relationshipPreferences > 0) {
                if ((relationshipPreferences & 2) > 0) {
                    relationship = ctx.getString(StringResources.dating);
                }
                if ((relationshipPreferences & 1) > 0) {
                    if (relationship != null) {
                        relationship += "\n" + ctx.getString(StringResources.friendship);
                    } else {
                        relationship = ctx.getString(StringResources.friendship);
                    }
                }
                if ((relationshipPreferences & 8) > 0) {
                    if (relationship != null) {
                        relationship += "\n" + ctx.getString(StringResources.networking);
                    } else {
                        relationship = ctx.getString(StringResources.networking);
                    }
                }
                if ((relationshipPreferences & 4) > 0) {
                    if (relationship != null) {
                        relationship += "\n" + ctx.getString(StringResources.relationship);
                    } else {
                        relationship = ctx.getString(StringResources.relationship);
                    }
                }
            }

            if (relationship != null) {
                lookingForText.setText(relationship);
                lookingForRow.setVisibility(View.VISIBLE);
            } else {
                lookingForRow.setVisibility(View.GONE);
            }

            // Each non-null name part is added, with a single space only when an earlier part was
            // added. For example, first null, middle "Ann" and last "Lee" gives "Ann Lee".
            StringBuilder nameTmp = new StringBuilder();
            String firstName = profile.getFirstName();
            String middleName = profile.getMiddleName();
            String lastName = profile.getLastName();
            if (firstName != null) {
                nameTmp.append(firstName);
            }
            if (middleName != null) {
                if (firstName != null) {
                    nameTmp.append(" ");
                }
                nameTmp.append(middleName);
            }
            if (lastName != null) {
                if (firstName != null || middleName != null) {
                    nameTmp.append(" ");
                }
                nameTmp.append(lastName);
            }
            String name = nameTmp.toString();
            // When all three parts are null the string is empty and the name row is hidden.
            if (name.length()>0) {
                nameText.setText(name);
                nameRow.setVisibility(View.VISIBLE);
            } else {
                nameRow.setVisibility(View.GONE);
            }

            String relationshipStatusText;
            // Statuses 1 to 6 map to fixed strings. Any other value, including 0, gives null and
            // hides the relationship row.
            switch (profile.getRelationshipStatus()) {
                case 1: {
                    relationshipStatusText = ctx.getString(StringResources.single);
                    break;
                }
                case 2: {
                    relationshipStatusText = ctx.getString(StringResources.in_relationship);
                    break;
                }
                case 3: {
                    relationshipStatusText = ctx.getString(StringResources.engaged);
                    break;
                }
                case 4: {
                    relationshipStatusText = ctx.getString(StringResources.married);
                    break;
                }
                case 5: {
                    relationshipStatusText = ctx.getString(StringResources.its_complicated);
                    break;
                }
                case 6: {
                    relationshipStatusText = ctx.getString(StringResources.in_open_relationship);
                    break;
                }
                default: {
                    relationshipStatusText = null;
                }
            }

            if (relationshipStatusText != null) {
                relationshipText.setText(relationshipStatusText);
                relationshipRow.setVisibility(View.VISIBLE);
            } else {
                relationshipRow.setVisibility(View.GONE);
            }

            String[] websites = profile.getWebsites();
            // Old website views are removed only here, before the new list is built. For a null or
            // empty array the layout is hidden but keeps its children.
            if (websites!= null && websites.length != 0) {
                websitesLayout.removeAllViews();
                for (String w : profile.getWebsites()) {
                    // Each site gets its own TextView with the profile-card theme styling. The
                    // size is read as a dimension and applied in raw pixels, and the text and link
                    // colors come from theme keys.
                    TextView tv = new TextView(getContext());
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                            ctx.getResources().getDimension(ThemeUtils
                                    .getResourceId(AppPreferenceKeys.profileCardFieldTextSize, ctx)));
                    tv.setTextColor(ThemeUtils
                            .getColor(AppPreferenceKeys.profileCardFieldTextColor, ctx));
                    tv.setLinkTextColor(ThemeUtils
                            .getColor(AppPreferenceKeys.profileCardFieldLinkColor, ctx));
                    // Inside a LinearLayout subclass this LayoutParams is
                    // LinearLayout.LayoutParams, which matches websitesLayout, the parent the view
                    // is added to.
                    tv.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    tv.setText(w);
                    // DeviceUtils.linkify runs after setText, so it works on the site string that
                    // was just set.
                    DeviceUtils.linkify(tv);
                    websitesLayout.addView(tv);
                }
                websitesTitle.setVisibility(View.VISIBLE);
                websitesLayout.setVisibility(View.VISIBLE);
            } else {
                websitesTitle.setVisibility(View.GONE);
                websitesLayout.setVisibility(View.GONE);
            }

            int deviceType = contactData.getDeviceType();
            // A device type of 0 or below hides the device title, icon and name together. A
            // positive type fills all three from DeviceUtils.
            if (deviceType > 0) {
                String device = DeviceUtils.getDeviceName(getContext(), deviceType, false);
                deviceName.setText(device);
                deviceImage.setImageResource(DeviceUtils.getDeviceIcon(deviceType, getContext()));
                deviceTitle.setVisibility(View.VISIBLE);
                deviceImage.setVisibility(View.VISIBLE);
                deviceName.setVisibility(View.VISIBLE);
            } else {
                deviceTitle.setVisibility(View.GONE);
                deviceImage.setVisibility(View.GONE);
                deviceName.setVisibility(View.GONE);
            }
        } else {
            // The ID, status and role were already filled above, whether or not there is a
            // profile. Only the rows that depend on the profile are hidden here.
            aboutTitle.setVisibility(View.GONE);
            aboutText.setVisibility(View.GONE);
            dobRow.setVisibility(View.GONE);
            genderRow.setVisibility(View.GONE);
            languageRow.setVisibility(View.GONE);
            lookingForRow.setVisibility(View.GONE);
            nameRow.setVisibility(View.GONE);
            relationshipRow.setVisibility(View.GONE);
            websitesTitle.setVisibility(View.GONE);
            websitesLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Only invisible_part is changed here, and populate never touches it, so the two may be called
     * in either order.
     */
    @Override
    public void setDetailsVisible(boolean visible) {
        if (visible) {
            invisiblePart.setVisibility(View.VISIBLE);
        } else {
            invisiblePart.setVisibility(View.GONE);
        }
    }
}
