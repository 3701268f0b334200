/*
 * Static helpers for an Android UI layer, mostly thin wrappers that resolve theme attributes
 * through ThemeHelper and turn them into colours, drawables, dimensions and text. The badge and
 * status helpers work as a chain: setBadgeAndStatus resets the badge views, asks setStatusLabel to
 * render at most one label chosen by flag priority, and only falls back to setBadgeState when that
 * call returns false. Chat "last cleared" timestamps are kept per group id as one delimited string
 * in the default SharedPreferences, and single updates go through a full read, modify and write of
 * that map. Other helpers cover the clipboard, text sharing, FileProvider URIs, locale lookup
 * through LanguageRegistry, network state and the soft keyboard.
 */
package com.norverex.android.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.Toolbar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.core.graphics.drawable.DrawableCompat;

import com.norverex.android.R;
import com.norverex.android.ResourceIds;
import com.norverex.android.StringResources;
import com.norverex.android.ThemeResourceIds;
import com.norverex.android.android.widget.TintDisableableImageView;
import com.norverex.android.base.model.ContactableIdentifier;
import com.norverex.android.base.model.message.AdminActionType;
import com.norverex.android.base.profiles.Group;
import com.norverex.android.base.profiles.Profile;
import com.norverex.android.base.profiles.Subscriber;
import com.norverex.android.base.util.LanguageRegistry;
import com.norverex.android.base.util.ValidationPatterns;
import com.norverex.android.gui.ThemeHelper;
import com.norverex.common.Logger;
import com.norverex.core.constants.PresenceStatus2;
import com.norverex.core.constants.UserStatuses;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Every member is static and the class holds no mutable state, so each helper can be called from
 * anywhere that has the views or Context it needs.
 */
public class UiHelper {
    /**
     * Tag passed to every Logger call made in this class.
     */
    private static final String logTag = "q";

    /**
     * Submits to the shared thread pool executor rather than the default serial one, so several
     * tasks started this way run at the same time instead of waiting for each other.
     */
    public static void executeParallel(AsyncTask task, Object... params) {
        // Execute async calls in parallel
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }

    private static final String[] encodedStrings = new String[]{
            "GM0CMSGAfI",
            "I3QBGqEDbS",
            "AGAAUQDN4A",
            "BQpBQiCCgK",
            "/E376gur7r",
            "pzUmuJqM7N",
            "uR4zKIXkis",
            "/cyQFcyc7r",
            "Dq8AGJTAF5",
            "HoYKN/kcoh",
            "O7U5bM8va2",
            "I238T4SSow",
            "maFAr7Y+uh",
            "pBQjS5ANkr",
            "qmilNI/tx6",
            "0iikOW1m8T",
            "xmVzaM9Mec",
            "JDGj88uDJn",
            "uDnsfFzflh",
            "BSowywnEkb",
            "PoVdRwbFpW",
            "BDQAIA"
    };

    public static Drawable tintDrawable(Drawable drawable, int color) {
        // Wrapping gives a drawable that DrawableCompat can tint on every API level, and the
        // wrapper is what gets returned.
        drawable = DrawableCompat.wrap(drawable);
        // mutate() detaches this drawable's state, so the tint does not spread to other drawables
        // loaded from the same resource.
        DrawableCompat.setTint(drawable.mutate(), color);
        return drawable;
    }

    /**
     * Resolves a theme attribute to a drawable, tints it, and then applies the alpha if one is
     * given.
     */
    public static Drawable getTintedDrawable(int resourceId, Context context, int color, int alpha) {
        Drawable drawable = tintDrawable(getThemedDrawable(resourceId, context), color);
        // -1 means "leave alpha as is"; any other value goes to setAlpha, which expects 0 to 255.
        if (alpha != -1) {
            drawable.setAlpha(alpha);
        }
        return drawable;
    }

    public static boolean hasCamera(Context context) {
        PackageManager pm = context.getPackageManager();
        // FEATURE_CAMERA_ANY is true for a front, back or external camera, so a device with only a
        // front camera still counts.
        return pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
    }

    public static void hideSoftInput(Context context, IBinder token) {
        // A null context is a silent no-op; the window token is passed through unchecked.
        if (context != null) {
            InputMethodManager inputMethodManager=(InputMethodManager)context.getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(token, 0);
        }
    }

    /**
     * Checks whether the given package is installed.
     * @param context The context used to get the package manager
     * @param packageName The package to look for
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        // Starts as true and is only cleared when the lookup throws, so any other result from
        // getPackageInfo counts as installed.
        boolean isInstalled = true;
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            // NameNotFoundException is the package manager's way of saying the package is unknown.
            isInstalled = false;
        }
        return isInstalled;
    }

    // check network connection
    public static boolean isNetworkConnected2(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network (for example airplane mode) this is null, which is reported as
        // not connected.
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null && activeNetwork.isConnected();

        Logger.debug(logTag, "isNetworkConnected() " + isConnected);
        return isConnected;
    }

    public static boolean isRtlLayout(Window window) {
        // The window's resolved layout direction is checked first; when there is no window, or it
        // is left to right, the locale is tested instead.
        if (window != null && window.getDecorView().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            return true;
        } else {
            // Fallback: the Unicode directionality of the first character of the default locale's
            // display name, so a locale whose name is written in Hebrew or Arabic script counts as
            // right to left.
            byte dir = Character.getDirectionality(Locale.getDefault().getDisplayName().charAt(0));
            return dir == Character.DIRECTIONALITY_RIGHT_TO_LEFT || dir == Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC;
        }
    }

    public static boolean matchesPattern(CharSequence text) {
        // Null or empty text is rejected before the pattern runs, and matches() needs the whole
        // text to fit the pattern, not just part of it.
        return !TextUtils.isEmpty(text) && ValidationPatterns.TEXT_PATTERN.matcher(text).matches();
    }

    // get the last chat clear timestamps stored under the given id
    // if nothing is stored, an empty hashmap is returned
    public static HashMap getChatLastClearedTimestamps(Context context, long groupID) {
        // Stays null when context is null, which then takes the same path as "nothing stored".
        String hashMapString = null;

        // Each group id has its own preference key, so groups never share a map.
        String chatLastClearedHashMapKey = "chatLastClearedTimestampMap_" + groupID;
        HashMap chatLastClearedTimestampMap = new HashMap();

        // Without a context, preferences can't be read, and an empty map is returned.
        if (context != null) {
            hashMapString = PreferenceManager.getDefaultSharedPreferences(context).getString(chatLastClearedHashMapKey, null);
        }
        // if null, return new hashmap
        if (hashMapString == null) {
            return chatLastClearedTimestampMap;
        }

        else {
            // parse through and put back in hashmap
            String[] elements = hashMapString.split(";");
            // Each element should be "id,isGroup,timestamp", as written by
            // saveChatLastClearedTimestamps; split drops the trailing empty piece left by the
            // final ";", and a stored empty string yields one empty element that is skipped.
            for (String element : elements) {

                // Pattern.quote makes the comma a literal separator.
                String[] subElements = element.split(Pattern.quote(","));
                if (subElements.length > 1) {
                    try {
                        long id = Long.parseLong(subElements[0]);
                        // parseBoolean never throws: only "true", in any case, gives true, and
                        // anything else gives false.
                        boolean isGroup = Boolean.parseBoolean(subElements[1]);
                        Long clearedAt = Long.parseLong(subElements[2]);
                        // The key pairs the id with the group flag, so the same id can have
                        // separate entries as a person and as a group.
                        ContactableIdentifier key = new ContactableIdentifier(id, isGroup);
                        chatLastClearedTimestampMap.put(key, clearedAt);
                    } catch (NumberFormatException e) {
                        // Entries whose id or timestamp is not a valid long are logged and left
                        // out; the rest of the map still loads.
                        Logger.info(logTag, "Unable to format chats cleared id and timestamp: " + element);
                    }

                }
            }
            return chatLastClearedTimestampMap;
        }
    }

    public static int getRoleLabelRes(PresenceStatus2.Status status) {
        // The one-argument form always lets the extra roles override the label.
        return getRoleLabelRes(status, true);
    }

    public static int getRoleLabelRes(PresenceStatus2.Status status, boolean includeExtra) {
        // Default label, returned for null or for any status that matches none of the roles below.
        int label = StringResources.ob;
        if (status == null) {
            return label;
        }

        // The four icon roles are checked with equals on the given status, first match wins.
        if (status.equals(PresenceStatus2.FIRST_ICON_ROLE)) {
            label = StringResources.yb;

        } else if (status.equals(PresenceStatus2.SECOND_ICON_ROLE)) {
            label = StringResources.e0;

        } else if (status.equals(PresenceStatus2.THIRD_ICON_ROLE)) {
            label = StringResources.C0;

        } else if (status.equals(PresenceStatus2.FOURTH_ICON_ROLE)) {
            label = StringResources.h8;

        }

        // Checked after the icon roles, so when includeExtra is true an extra-role match replaces
        // whatever label was chosen above.
        if (includeExtra) {
            if (status.equals(PresenceStatus2.FIRST_EXTRA_ROLE)) {
                label = StringResources.D8;
            } else if (status.equals(PresenceStatus2.SECOND_EXTRA_ROLE)) {
                label = StringResources.a2;
            }
        }

        return label;
    }

    public static void openUrl(Context context, String url) {
        IntentUtilsKt.openUrl(url, context);
    }

    /**
     * Unlike openUrl, this passes the URL to IntentUtilsKt.openUri.
     */
    public static void openUrlInApp(Context context, String url) { IntentUtilsKt.openUri(url, context); }

    // save the hashmap as a single string
    public static void saveChatLastClearedTimestamps(Context context, HashMap chatLastClearedTimestamps, long groupID){

        // Must match the key format in getChatLastClearedTimestamps, or the saved map will never
        // be read back.
        String chatLastClearedHashMapKey = "chatLastClearedTimestampMap_" + groupID;
        StringBuilder stringBuilder = new StringBuilder();

        // Keys are cast to ContactableIdentifier and values to Long; a map holding other types
        // fails with ClassCastException at getKey or getValue.
        for (Object element : chatLastClearedTimestamps.entrySet()) {
            Map.Entry<ContactableIdentifier, Long> clearedTimestamp = (Map.Entry<ContactableIdentifier, Long>) element;
            // Each entry becomes "id,isGroup,timestamp;", e.g. id 42, group true, cleared at 1000
            // gives "42,true,1000;".
            stringBuilder.append(clearedTimestamp.getKey().getId());
            stringBuilder.append(",");
            stringBuilder.append(clearedTimestamp.getKey().isGroup());
            stringBuilder.append(",");
            stringBuilder.append(clearedTimestamp.getValue());
            stringBuilder.append(";");
        }
        // An empty map gives "", which is stored as is and reads back as an empty map.
        String hashMapString = stringBuilder.toString();

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a read right after this call already sees the new string.
        sharedPreferences.edit().putString(chatLastClearedHashMapKey, hashMapString).apply();
    }

    public static void setActivityTaskDescription(final Activity activity) {
        String appTitle = activity.getString(StringResources.X);
        // inSampleSize 4 decodes the icon at a quarter of its width and height, a sixteenth of the
        // pixels, which keeps the bitmap small for the task entry.
        BitmapFactory.Options bfo = new BitmapFactory.Options();
        bfo.inSampleSize = 4;
        final Bitmap bm = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.appIcon, bfo);
        // The task colour comes from the same theme attribute that the ripple helpers use.
        final int color = getThemeColor(ThemeResourceIds.b1, activity);
        applyTaskDescription(activity, appTitle, bm, color);
    }

    private static void applyTaskDescription(Activity activity, String title, Bitmap bm, int color) {
        // Label, icon and colour are shown for this activity's task in the recent apps screen.
        ActivityManager.TaskDescription taskDescription = new ActivityManager.TaskDescription(title, bm, color);
        activity.setTaskDescription(taskDescription);
    }

    public static void setRoleIcon(ImageView icon, PresenceStatus2.Status status) {
        // The icon is resolved with the image view's own context, so it follows that view's theme.
        icon.setImageResource(getRoleIconRes(icon.getContext(), status));
    }

    public static void setRippleBackground(int mRippleColor, View view, Drawable shape, boolean fillShape) {
        // A mask shape is only made when none is given and fillShape asks for one; the ripple is
        // then bounded by that shape.
        if (shape == null && fillShape) {
            ShapeDrawable backgroundShape = new ShapeDrawable();
            // Uses the view's current size, which is 0 by 0 if the view has not been laid out yet.
            backgroundShape.setIntrinsicHeight(view.getHeight());
            backgroundShape.setIntrinsicWidth(view.getWidth());
            shape = backgroundShape;
        }
        // Content is null and shape is used only as the mask, so it sets where the ripple may draw
        // but is never drawn itself; with a null mask the ripple is not clipped to a shape.
        RippleDrawable rippleDrawable = new RippleDrawable(
                ColorStateList.valueOf(mRippleColor), null, shape);
        view.setBackground(rippleDrawable);
    }


    public static void setRippleBackgroundWithDrawable(Context context, View view, Drawable background) {
        // Gives the themed ripple a mask: the given background when it is non-null, or a
        // view-sized ShapeDrawable otherwise.
        setRippleBackground(getThemeColor(ThemeResourceIds.b1, context), view, background, true);
    }

    public static void setRippleBackgroundDefault(Context context, View view) {
        // Themed ripple with no mask shape.
        setRippleBackground(getThemeColor(ThemeResourceIds.b1, context), view, null, false);
    }

    public static void setBadgeView(int levelIndex, TintDisableableImageView badgeView, TextView badgeNumView) {
        setBadgeState(levelIndex, badgeView, badgeNumView);
    }

    public static void setIconWithTint(ImageView imageView, int iconId, Integer color) {
        // A null view or a zero resource id changes nothing, visibility included.
        if (imageView != null && iconId != 0) {
            imageView.setImageResource(iconId);
            if (color != null) {
                // MULTIPLY scales each colour channel, so white parts of the icon take on the
                // given colour and dark parts stay dark.
                imageView.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
            }
            imageView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same contract as setIconWithTint: a null view or zero text id leaves the view untouched, and
     * a null colour keeps its current text colour.
     */
    public static void setTextWithColor(TextView textView, int textId, Integer color) {
        if (textView != null && textId != 0) {
            textView.setText(textId);
            if (color != null) {
                textView.setTextColor(color);
            }
            textView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Platform Toolbar version; the androidx version below does the same for
     * androidx.appcompat.widget.Toolbar, both tinting the icon with the o1 theme colour.
     */
    private static void setToolbarNavigationIcon(Context context, Toolbar t, int drawableId) {
        t.setNavigationIcon(tintDrawable(context.getDrawable(drawableId), UiHelper.getThemeColor(ThemeResourceIds.o1, context)));
    }

    private static void setAndroidxToolbarNavigationIcon(Context context, androidx.appcompat.widget.Toolbar t, int drawableId) {
        t.setNavigationIcon(tintDrawable(context.getDrawable(drawableId), UiHelper.getThemeColor(ThemeResourceIds.o1, context)));
    }

    /**
     * Both default helpers use icon Q3, while setAlternateToolbarNavigationIcon uses Y3.
     */
    public static void setDefaultToolbarNavigationIcon(Context context, Toolbar t) {
        setToolbarNavigationIcon(context, t, ResourceIds.Q3);
    }

    public static void saveChatLastClearedTimestamp(Context context, ContactableIdentifier contactableIdentifier, long timestamp, long groupID) {
        // Reads the whole stored map for the group, changes one entry and writes everything back.
        HashMap chatLastClearedTimestamps = getChatLastClearedTimestamps(context, groupID);
        // put replaces the timestamp of any equal identifier already in the map, so each chat
        // keeps only its latest clear time.
        chatLastClearedTimestamps.put(contactableIdentifier, timestamp);
        saveChatLastClearedTimestamps(context, chatLastClearedTimestamps, groupID);
    }

    public static void setDefaultAndroidxToolbarNavigationIcon(Context context, androidx.appcompat.widget.Toolbar t) {
        setAndroidxToolbarNavigationIcon(context, t, ResourceIds.Q3);
    }

    public static void copyTextToClipboard(final Context context, final String str) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Fixed clip label; copyTextToClipboardWithLabel lets the caller pick one.
        ClipData clip = ClipData.newPlainText("Copied Text", str);
        clipboard.setPrimaryClip(clip);
        // Always shows a short confirmation; the labelled version only does so when asked.
        Toast.makeText(context, StringResources.ng, Toast.LENGTH_SHORT).show();
    }

    public static void setAlternateToolbarNavigationIcon(Context context, androidx.appcompat.widget.Toolbar t) {
        setAndroidxToolbarNavigationIcon(context, t, ResourceIds.Y3);
    }

    public static void copyTextToClipboardWithLabel(final Context context, final String tag, final String str, final boolean showCopiedConfirmation) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText(tag, str);
        clipboard.setPrimaryClip(clip);
        if (showCopiedConfirmation) {
            // The copied text is put into the string resource with String.format, which uses the
            // default locale.
            Toast.makeText(context, String.format(context.getString(StringResources.Yf), str), Toast.LENGTH_SHORT).show();
        }
    }

    private static void setBadgeState(int levelIndex, TintDisableableImageView badgeView, TextView badgeNumView) {
        // Both views are needed; if either is null nothing changes.
        if (badgeView == null || badgeNumView == null) {
            return;
        }
        Context context = badgeView.getContext();
        // Level -1 shows a "-" in the number view only; badgeView is left as it is.
        if (levelIndex == -1) {
            badgeNumView.setText("-");
            badgeNumView.setVisibility(View.VISIBLE);
        } else if (levelIndex >= 0) {
            // Any level of 0 or above looks up its display settings with BlurLevels.findLevel.
            BlurLevels.Level2 level = BlurLevels.findLevel(levelIndex);
            // The level's lightText flag decides whether the background tint is enabled.
            badgeView.setBackgroundTintEnabled(level.lightText);
            // The level's threshold is a theme attribute that resolves to the badge background
            // drawable.
            badgeView.setBackgroundResource(ThemeHelper.resolveAttributeValue(level.threshold, context));
            if (level.darkTheme) {
                // When darkTheme is set, the background is cast to AnimationDrawable and started,
                // so the resolved background must be an animation list in that case.
                Drawable background = badgeView.getBackground();
                ((AnimationDrawable) background).start();
            }
            // The number shown is the level index itself, e.g. level 3 shows "3".
            badgeNumView.setText(String.valueOf(levelIndex));
            badgeView.setVisibility(View.VISIBLE);
            badgeNumView.setVisibility(View.VISIBLE);
        } else {
            // Any level below -1 hides both views.
            badgeNumView.setVisibility(View.GONE);
            badgeView.setVisibility(View.GONE);
        }
    }

    public static int dpToPx(int dp) {
        // Uses the system display density, not that of a Context, and the cast drops the fraction:
        // 10 dp at density 1.5 is 15 px, 3 dp gives 4.5 and becomes 4.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Sets a status label's display text and background resource according to a status flags int.
     *
     * @param statusFlags the status flags
     * @param visible     whether the label for the first flag may be shown
     * @param statusLabel the status label view (nullable)
     * @return true if the badge should not be shown, false otherwise
     */
    private static boolean setStatusLabel(int statusFlags, boolean visible, TextView statusLabel) {
        // With no label view, false is returned, which lets setBadgeAndStatus go on to draw the
        // badge.
        if (statusLabel == null) return false;

        // Hidden first, so when no flag below matches, or the first flag matches with visible
        // false, the label ends up hidden.
        statusLabel.setVisibility(View.GONE);

        Context context = statusLabel.getContext();
        boolean closedGroup = false;
        Resources r = context.getResources();

        // Flags are tested in this fixed order and only the first set bit is rendered, e.g. 0x1000
        // | 0x200 takes the 0x1000 branch and ignores 0x200.
        if ((statusFlags & 0x4000000) != 0) {
            closedGroup = true;
            // With visible false this flag still sets closedGroup, so the label stays hidden and
            // yet the badge is suppressed.
            if (visible) {

                statusLabel.setVisibility(View.VISIBLE);
                statusLabel.setText(r.getString(StringResources.A0).toUpperCase());

                statusLabel.setTextColor(r.getColor(ThemeHelper.resolveAttributeValue(ThemeResourceIds.p0, context)));

                statusLabel.setBackgroundResource(ThemeHelper.resolveAttributeValue(ThemeResourceIds.o0, context));
            }
        } else if ((statusFlags & 0x1000) != 0) {
            // Only this flag and 0x4000000 make the method return true; every later label is shown
            // next to the badge.
            closedGroup = true;
            statusLabel.setVisibility(View.VISIBLE);
            statusLabel.setText(r.getString(StringResources.of).toUpperCase());

            statusLabel.setTextColor(r.getColor(ThemeHelper.resolveAttributeValue(ThemeResourceIds.H0, context)));

            statusLabel.setBackgroundResource(ThemeHelper.resolveAttributeValue(ThemeResourceIds.G0, context));
        } else if ((statusFlags & 0x20000000) != 0) {
            statusLabel.setVisibility(View.VISIBLE);
            statusLabel.setText(r.getString(StringResources.n4).toUpperCase());

            statusLabel.setTextColor(r.getColor(ThemeHelper.resolveAttributeValue(ThemeResourceIds.z0, context)));

            statusLabel.setBackgroundResource(ThemeHelper.resolveAttributeValue(ThemeResourceIds.y0, context));
        } else if ((statusFlags & 0x200) != 0) {
            statusLabel.setVisibility(View.VISIBLE);
            statusLabel.setText(r.getString(StringResources.fh).toUpperCase());

            statusLabel.setTextColor(r.getColor(ThemeHelper.resolveAttributeValue(ThemeResourceIds.J0, context)));

            statusLabel.setBackgroundResource(ThemeHelper.resolveAttributeValue(ThemeResourceIds.I0, context));
        } else if ((statusFlags & 0x800000) != 0) {
            statusLabel.setVisibility(View.VISIBLE);
            statusLabel.setText(r.getString(StringResources.ti).toUpperCase());

            statusLabel.setTextColor(r.getColor(ThemeHelper.resolveAttributeValue(ThemeResourceIds.M0, context)));

            statusLabel.setBackgroundResource(ThemeHelper.resolveAttributeValue(ThemeResourceIds.L0, context));
        } else if ((statusFlags & 0x200000) != 0) {
            statusLabel.setVisibility(View.VISIBLE);
            statusLabel.setText(r.getString(StringResources.si).toUpperCase());

            statusLabel.setTextColor(r.getColor(ThemeHelper.resolveAttributeValue(ThemeResourceIds.N0, context)));

            statusLabel.setBackgroundResource(ThemeHelper.resolveAttributeValue(ThemeResourceIds.K0, context));
        } else if ((statusFlags & 0x10000000) != 0) {
            statusLabel.setVisibility(View.VISIBLE);
            statusLabel.setText(r.getString(StringResources.L).toUpperCase());

            statusLabel.setTextColor(r.getColor(ThemeHelper.resolveAttributeValue(ThemeResourceIds.J0, context)));

            statusLabel.setBackgroundResource(ThemeHelper.resolveAttributeValue(ThemeResourceIds.I0, context));
        } else if ((statusFlags & 0x80) != 0) {
            statusLabel.setVisibility(View.VISIBLE);
            statusLabel.setText(r.getString(StringResources.Vf).toUpperCase());

            statusLabel.setTextColor(r.getColor(ThemeHelper.resolveAttributeValue(ThemeResourceIds.B0, context)));

            statusLabel.setBackgroundResource(ThemeHelper.resolveAttributeValue(ThemeResourceIds.A0, context));
        } else if ((statusFlags & 0x40) != 0) {
            statusLabel.setVisibility(View.VISIBLE);
            statusLabel.setText(r.getString(StringResources.j4).toUpperCase());

            statusLabel.setTextColor(r.getColor(ThemeHelper.resolveAttributeValue(ThemeResourceIds.u0, context)));

            statusLabel.setBackgroundResource(ThemeHelper.resolveAttributeValue(ThemeResourceIds.v0, context));
        } else if ((statusFlags & 0x20000) != 0) {
            statusLabel.setVisibility(View.VISIBLE);
            statusLabel.setText(r.getString(StringResources.j4).toUpperCase());

            statusLabel.setTextColor(r.getColor(ThemeHelper.resolveAttributeValue(ThemeResourceIds.w0, context)));

            statusLabel.setBackgroundResource(ThemeHelper.resolveAttributeValue(ThemeResourceIds.x0, context));
        } else if ((statusFlags & 0x400000) != 0) {
            statusLabel.setVisibility(View.VISIBLE);
            statusLabel.setText(r.getString(StringResources.j4).toUpperCase());

            statusLabel.setTextColor(r.getColor(ThemeHelper.resolveAttributeValue(ThemeResourceIds.s0, context)));

            statusLabel.setBackgroundResource(ThemeHelper.resolveAttributeValue(ThemeResourceIds.t0, context));
        } else if ((statusFlags & 0x10) != 0) {
            statusLabel.setVisibility(View.VISIBLE);
            statusLabel.setText(r.getString(StringResources.de).toUpperCase());

            statusLabel.setTextColor(r.getColor(ThemeHelper.resolveAttributeValue(ThemeResourceIds.D0, context)));

            statusLabel.setBackgroundResource(ThemeHelper.resolveAttributeValue(ThemeResourceIds.C0, context));
        } else if ((statusFlags & 0x400) != 0) {
            statusLabel.setVisibility(View.VISIBLE);
            statusLabel.setText(r.getString(StringResources.de).toUpperCase());

            statusLabel.setTextColor(r.getColor(ThemeHelper.resolveAttributeValue(ThemeResourceIds.F0, context)));

            statusLabel.setBackgroundResource(ThemeHelper.resolveAttributeValue(ThemeResourceIds.E0, context));
        } else if ((statusFlags & 0x40000) != 0) {
            statusLabel.setVisibility(View.VISIBLE);
            statusLabel.setText(r.getString(StringResources.l2).toUpperCase());

            statusLabel.setTextColor(r.getColor(ThemeHelper.resolveAttributeValue(ThemeResourceIds.r0, context)));

            statusLabel.setBackgroundResource(ThemeHelper.resolveAttributeValue(ThemeResourceIds.q0, context));
        }

        // True only for the 0x4000000 and 0x1000 flags; for those setBadgeAndStatus skips the
        // badge.
        return closedGroup;
    }

    /**
     * Sets the background, badge, status label, etc, depending on the passed params.
     * The badge is only shown when no status label replaces it.
     */
    public static void setBadgeAndStatus(int statusFlags, float modLevel, boolean visible,
                                         TextView statusLabel,
                                         TintDisableableImageView badgeContainer,
                                         TextView badgeNumView) {

        // Clears image, background, animation, visibility and tint flags first, so a reused view
        // keeps nothing from its earlier state.
        if (badgeContainer != null) {
            badgeContainer.clearAnimation();
            badgeContainer.setImageResource(0);
            badgeContainer.setBackgroundResource(0);
            badgeContainer.setVisibility(View.GONE);
            badgeContainer.setColorFilteredEnabled(false);
            badgeContainer.setBackgroundTintEnabled(true);
        }
        if (badgeNumView != null) {
            badgeNumView.setVisibility(View.GONE);
        }

        // The status label is decided first; the badge is drawn only when the label step returns
        // false.
        if(!setStatusLabel(statusFlags, visible, statusLabel)) {
            // The cast drops the fraction toward zero: 2.9 draws level 2, -1.0 gives the "-"
            // state, and -0.5 becomes 0, which draws level 0.
            setBadgeState((int) modLevel, badgeContainer, badgeNumView);
        }
    }

    // builds a timestamped file name, defaulting to the "jpg" extension
    public static String createTimestampedFileName(String extension) {
        Calendar calendar = new GregorianCalendar();
        // Fields are read in the device's default time zone.
        calendar.setTimeInMillis(System.currentTimeMillis());
        int year = calendar.get(Calendar.YEAR);
        // Calendar months start at 0, so January is written as 01.
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);
        int millisecond = calendar.get(Calendar.MILLISECOND);
        // Null or empty falls back to "jpg"; any other value is used as given.
        String fileExtension = extension == null || extension.equals("") ? "jpg" : extension;
        // Locale.US keeps the digits ASCII whatever the device locale; fields are zero-padded,
        // e.g. millisecond 7 becomes "007".
        return String.format(Locale.US, "PAL_%d-%02d-%02d_%02d%02d%02d_%03d." + fileExtension, year,
                month, day, hour, minute, second, millisecond);
    }

    public static void setBadgeIcon(int levelIndex, TintDisableableImageView badgeView) {
        if (badgeView == null) {
            return;
        }
        // Unlike setBadgeState, -1 is not special here: any negative level hides the badge.
        if (levelIndex >= 0) {
            badgeView.setColorFilteredEnabled(false);
            badgeView.setImageResource(0);
            // Same level lookup as setBadgeState, but this version also clears any image and
            // colour filter and leaves the number view alone.
            BlurLevels.Level2 level = BlurLevels.findLevel(levelIndex);
            badgeView.setBackgroundTintEnabled(level.lightText);
            badgeView.setBackgroundResource(ThemeHelper.resolveAttributeValue(level.threshold, badgeView.getContext()));
            // As in setBadgeState, a darkTheme level needs an AnimationDrawable background for the
            // cast below.
            if (level.darkTheme) {
                ((AnimationDrawable) badgeView.getBackground()).start();
            } else {
                // Non-animated levels clear the view's animation.
                badgeView.clearAnimation();
            }
            badgeView.setVisibility(View.VISIBLE);
        } else {
            badgeView.setVisibility(View.GONE);
        }
    }

    public static int getRoleIconRes(Context context, PresenceStatus2.Status status) {
        // equals is called on the constants, so a null status never throws and falls through to
        // T0.
        if (PresenceStatus2.FIRST_ICON_ROLE.equals(status)) {
            return getThemeResource(ThemeResourceIds.V0, context);
        }
        if (PresenceStatus2.SECOND_ICON_ROLE.equals(status)) {
            return getThemeResource(ThemeResourceIds.O0, context);
        }
        if (PresenceStatus2.THIRD_ICON_ROLE.equals(status)) {
            return getThemeResource(ThemeResourceIds.Q0, context);
        }
        if (PresenceStatus2.FOURTH_ICON_ROLE.equals(status)) {
            return getThemeResource(ThemeResourceIds.S0, context);
        }
        // Any other status, null included, gets the T0 icon.
        return getThemeResource(ThemeResourceIds.T0, context);
    }

    public static void setBadgeNumber(int levelIndex, TextView badgeNumView) {
        if (badgeNumView == null) {
            return;
        }
        // Same number logic as setBadgeState, but with no badge view: -1 shows "-", 0 or above
        // shows the number, and lower values hide the view.
        if (levelIndex == -1) {
            badgeNumView.setText("-");
            badgeNumView.setVisibility(View.VISIBLE);
        } else if (levelIndex >= 0) {
            badgeNumView.setText(String.valueOf(levelIndex));
            badgeNumView.setVisibility(View.VISIBLE);
        } else {
            badgeNumView.setVisibility(View.GONE);
        }
    }

    public static int getThemeColor(int attribute, Context context) {
        // Same call as getThemeValue; the name only describes how the result is used.
        return ThemeHelper.resolveThemeAttribute(attribute, context);
    }

    public static void shareText(Context context, String shareText) {
        // A null context is a no-op.
        if (context == null) {
            return;
        }
        Intent sharingIntent = new Intent();

        sharingIntent.setAction(Intent.ACTION_SEND);
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareText);
        sharingIntent.setType("text/plain");
        // Only AppCompatActivity takes this path; a plain Activity or any other context takes the
        // else branch.
        if (context instanceof AppCompatActivity) {
            AppCompatActivity activity = (AppCompatActivity) context;
            // Request code 9049 sends the chooser's result back to this activity's
            // onActivityResult.
            activity.startActivityForResult(sharingIntent, 9049);
        } else {
            // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK;
            // setFlags replaces any flags already set.
            sharingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(sharingIntent);
        }
    }

    /**
     * Resolves against the given theme, not the context's current one, through
     * ThemeHelper.getThemeColor.
     */
    public static int resolveThemeColor(ThemeHelper.ThemeId themeType, int attribute, Context context) {
        return ThemeHelper.getThemeColor(themeType, attribute, context);
    }

    /** The value of an attribute of the context's own theme (its data: a colour or an integer); 0 when the theme lacks it. */
    public static int resolveThemeColor(int attribute, Context context) {
        final TypedValue value = new TypedValue();
        return context.getTheme().resolveAttribute(attribute, value, true) ? value.data : 0;
    }

    /**
     * profile and deepLinkRouter are not null-checked, only context is.
     */
    public static void shareProfile(Context context, DeepLinkRouter deepLinkRouter, Profile profile, boolean showGroupMembers, boolean includeGroupCounts, String countryCode) {
        if (context == null) {
            return;
        }

        // Whether to add our Referrer ID to the share link
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // The referrer id is added to links unless the user has turned this preference off; it
        // defaults to true.
        boolean includeAffiliateId = prefs.getBoolean("shareReferrerId", true);

        String url = "";
        // isGroup decides the cast: groups become Group links with the member and count options,
        // others Subscriber links.
        if (profile.isGroup()) {
            url = deepLinkRouter.buildGroupUrl((Group) profile, showGroupMembers, includeGroupCounts, includeAffiliateId);
        } else {
            url = deepLinkRouter.buildSubscriberUrl((Subscriber) profile, includeAffiliateId);
        }

        // The link is shared as plain text through shareText.
        shareText(context, url);
    }

    public static int getDeviceLanguageId() {
        Locale locale = Locale.getDefault();
        // Looks up the registry entry by the default locale's language and country.
        LanguageRegistry.Language language = LanguageRegistry.find(locale.getLanguage(), locale.getCountry());
        if (language != null) {
            int languageId = language.getId();
            // Ids below 1 count as "not found", the same as a missing entry.
            if (languageId >= 1) {
                return languageId;
            }
        }
        // -1 is the "no known language" value that getDeviceLocale checks for.
        return -1;
    }


    public static void showSoftInput2(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT asks for the keyboard as a non-explicit request, so the system may decide
        // not to show it.
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static Locale getDeviceLocale() {
        // Goes through the language registry so the returned locale is one the registry knows;
        // e.g. a locale with no registry entry falls through to Locale.getDefault().
        int languageId = getDeviceLanguageId();
        if (languageId != -1) {
            LanguageRegistry.Language language = LanguageRegistry.forId(languageId);
            if (language != null) {
                return language.getLocale();
            }
        }
        return Locale.getDefault();
    }

    public static void tintMenu(Context context, Menu menu) {
        // Tints every icon in the menu and its submenus with the o1 theme colour.
        tintMenuIcons(context, menu, UiHelper.getThemeColor(ThemeResourceIds.o1, context));
    }

    public static String getAdminActionLabel(Context context, int type, boolean groupName) {
        // Types 1 to 10 have their own strings, only type 9 depends on groupName, and any other
        // value gets the ye string.
        switch (type) {
            case 1:
                return context.getString(StringResources.A0);
            case 2:
                return context.getString(StringResources.T2);
            case 3:
                return context.getString(StringResources.S2);
            case 4:
                return context.getString(StringResources.R2);
            case 5:
                return context.getString(StringResources.Q2);
            case 6:
                return context.getString(StringResources.P2);
            case 7:
                return context.getString(StringResources.N2);
            case 8:
                return context.getString(StringResources.U2);
            case 9:
                if (groupName) {
                    return context.getString(StringResources.W2);
                }
                return context.getString(StringResources.V2);
            case 10:
                return context.getString(StringResources.O2);
            default:
                return context.getString(StringResources.ye);
        }
    }

    public static void tintMenuIcons(Context context, Menu menu, int color) {
        // Walks every item and recurses into submenus, so nested icons are tinted too.
        for (int iMenu = 0; iMenu < menu.size(); iMenu++) {
            MenuItem menuItem = menu.getItem(iMenu);
            Drawable d = menuItem.getIcon();
            if (d != null) {
                // mutate() first so the filter does not change other menus that share the same
                // icon drawable.
                d.mutate();
                d.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
            }
            if (menuItem.hasSubMenu()) {
                tintMenuIcons(context, menuItem.getSubMenu(), color);
            }
        }
    }

    public static int getThemeDimensionPixels(int attribute, Context context) {
        // The raw attribute data is a packed dimension (value plus unit), not pixels yet.
        int topMargin = ThemeHelper.resolveThemeAttribute(attribute, context);
        // complexToDimensionPixelSize converts using the display metrics and rounds, keeping a
        // non-zero size at 1 px or more.
        return TypedValue.complexToDimensionPixelSize(topMargin, context.getResources().getDisplayMetrics());
    }

    public static void tintMenuItem(Context context, MenuItem menuItem) {
        // Always uses the o1 theme colour; tintMenuIcons lets the caller pick one.
        int color = UiHelper.getThemeColor(ThemeResourceIds.o1, context);
        Drawable d = menuItem.getIcon();
        if (d != null) {
            d.mutate();
            d.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        }
        // Submenu icons are tinted through tintMenu with the same theme colour.
        if (menuItem.hasSubMenu()) {
            tintMenu(context, menuItem.getSubMenu());
        }
    }

    public static Drawable getThemedDrawable(int resource, Context context) {
        // The attribute is first resolved to a drawable resource id, then loaded with the
        // context's theme, so themed attributes inside the drawable resolve too.
        return context.getResources().getDrawable(getThemeResource(resource, context), context.getTheme());

    }

    public static void loadFavicon(ImageView imageView, String websiteDomain) {
        // The domain goes into the query unencoded.
        String faviconUrl = String.format("http://www.google.com/s2/favicons?domain=%s", websiteDomain);
        // The request is made for the image view's context and the view is filled when the load
        // finishes.
        GlideHelper.getGlideForContext(imageView.getContext())
                   .load(faviconUrl)
                   .into(imageView);
    }

    public static Uri getFileProviderUri(Context context, File file) {
        // The authority is the app's package name plus ".provider"; it must match the FileProvider
        // declared for the app, or getUriForFile fails.
        String authority = context.getPackageName() + ".provider";
        Logger.debug(logTag, "getFileProviderUriFromFile() authority: " + authority + ", file: " + file.getAbsolutePath());
        // FileProvider throws IllegalArgumentException when the file is outside the paths
        // configured for that provider.
        Uri uri = FileProvider.getUriForFile(context, authority, file);
        Logger.debug(logTag, "getFileProviderUriFromFile() uri: " + uri);
        return uri;
    }

    public static Uri getFileProviderUriFromFileUri2(Context context, Uri uri) throws URISyntaxException {
        Logger.debug(logTag, "getFileProviderUriFromFileUri() fileUri: " + uri);
        // new File(URI) only takes an absolute, hierarchical "file:" URI and throws
        // IllegalArgumentException for anything else; a badly formed string gives the declared
        // URISyntaxException.
        File file = new File(new URI(uri.toString()));
        return getFileProviderUri(context, file);
    }

    public static LevelIconInfo getTierInfo(Context context, UserStatuses.UserStatus status) {
        // All fields stay 0 when the status matches no tier, so callers can test level 0 for "no
        // tier".
        int level = 0;
        int icon = 0;
        int name = 0;
        int color = 0;

        // Compared by identity, so only the exact UserStatuses constants match; each tier gets its
        // own icon, name, colour and a level from 1 to 5.
        if (UserStatuses.LEVEL_ONE == status) {
            icon = getThemeResource(ThemeResourceIds.y, context);
            name = StringResources.Kb;
            color = getThemeColor(ThemeResourceIds.l1, context);
            level = 1;
        } else if (UserStatuses.LEVEL_TWO == status) {
            icon = getThemeResource(ThemeResourceIds.v, context);
            name = StringResources.I;
            color = getThemeColor(ThemeResourceIds.e1, context);
            level = 2;
        } else if (UserStatuses.LEVEL_THREE == status) {
            icon = getThemeResource(ThemeResourceIds.x, context);
            name = StringResources.aa;
            color = getThemeColor(ThemeResourceIds.j1, context);
            level = 3;
        } else if (UserStatuses.LEVEL_FOUR == status) {
            icon = getThemeResource(ThemeResourceIds.z, context);
            name = StringResources.We;
            color = getThemeColor(ThemeResourceIds.C1, context);
            level = 4;
        } else if (UserStatuses.LEVEL_FIVE == status) {
            icon = getThemeResource(ThemeResourceIds.w, context);
            name = StringResources.h0;
            color = getThemeColor(ThemeResourceIds.g1, context);
            level = 5;
        }

        // e.g. LEVEL_THREE gives level 3 with the x icon, the aa name and the j1 colour.
        return new LevelIconInfo(level, icon, name, color);
    }

    public static int getThemeValue(int attributeId, Context context) {
        return ThemeHelper.resolveThemeAttribute(attributeId, context);
    }

    public static List getSortedLanguages() {
        List languages = LanguageRegistry.getAll();
        // Sorts, in place, the list the registry returns and returns that same list.
        Collections.sort(languages, LanguageRegistry.comparator());
        return languages;
    }

    public static Object getLeftActionSubscriber(
            Object actor,
            Object user,
            AdminActionType actionType) {
        // Switching on a null actionType throws NullPointerException before any case runs.
        switch (actionType) {
            // For join and leave, the user who joined or left is the one shown on the left.
            case JOIN:
            case LEAVE:
                return user;
            case ADMIN:
            case MOD:
            case BAN:
            case SILENCE:
            case RESET:
            case KICK:
            case OWNER:
                // For actions done to someone, the actor who did it is the one shown on the left.
                return actor;
            default:
                // Unknown types are logged as fatal and give null, so callers must handle null.
                Logger.fatal("getLeftDisplayGroupActionSubscriber()", "Unsupported action type: " + actionType);
                return null;
        }
    }

    public static String getNetworkTypeName(NetworkInfo info) {
        String typeName;
        // A null info means no network and gives "none".
        if (info != null) {
            int netType = info.getType();
            switch (netType) {
                case ConnectivityManager.TYPE_MOBILE:
                    typeName = "mobile";
                    break;

                case ConnectivityManager.TYPE_WIFI:
                    typeName = "wifi";
                    break;

                case ConnectivityManager.TYPE_ETHERNET:
                    typeName = "ethernet";
                    break;

                default:
                    // Other types keep their number, e.g. type 7 becomes "type_7".
                    typeName = "type_" + netType;
                    break;
            }
        } else {
            typeName = "none";
        }
        return typeName;
    }

    public static int getThemeResource(int resource, Context context) {
        // Returns the resource id that the attribute points to, not the resource's value.
        return ThemeHelper.resolveAttributeValue(resource, context);
    }

    public static Object getRightActionSubscriber(Object subscriber, AdminActionType actionType) {
        switch (actionType) {
            // Join and leave involve one person, so there is nothing to show on the right.
            case JOIN:
            case LEAVE:
                return null;
            case ADMIN:
            case MOD:
            case BAN:
            case SILENCE:
            case RESET:
            case KICK:
            case OWNER:
                // The affected subscriber is shown on the right, across from the actor that
                // getLeftActionSubscriber returns.
                return subscriber;
            default:
                Logger.fatal("getRightDisplayGroupActionSubscriber()", "Unsupported action type: " + actionType);
                return null;
        }
    }

    public static int getStatusBarHeight(Context context) {
        int result = 0;
        // Looks the platform dimension up by name; an id of 0 means it was not found, and the
        // height stays 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public static String getThemeText(int attributeId, Context context) {
        // coerceToString renders whatever the attribute holds, so non-string values come back as
        // their text form.
        CharSequence text = ThemeHelper.resolveAttribute(attributeId, true, context).coerceToString();
        // A null result from coerceToString stays null instead of turning into "null".
        return text == null ? null : String.valueOf(text);
    }

    /**
     * The language a new group starts from: the default one, which the group form's language list holds.
     * The name is the one GroupCreateViewModel's init calls; the live data it fills is Group.Extended's language.
     */
    public static int uncategorisedCategory() {
        // Takes the id straight from the registry's default language, with no check for a missing
        // entry.
        return LanguageRegistry.getDefaultLanguage().getId();
    }
}
