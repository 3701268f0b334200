/*
 * Builds one home-screen tile: it inflates a card layout, reads its styleable attributes, and
 * inflates exactly one content stub chosen by the as attribute. It then sets the small icon,
 * label, count badge and highlight. For the web-image type, a JSON cache entry is read from the
 * default shared preferences under the view's tag. ServerCacheCheckTask then reuses that entry or
 * sends a HEAD request for the ETag and max-age. The callback loads the image through Glide keyed
 * by that ETag and updates or removes the stored entry. The type field records which stub was
 * inflated, and the type-specific setters check it.
 */
package com.norverex.android.gui.widget.home;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.support.v7.preference.PreferenceManager;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import logging.Logger;

import com.bumptech.glide.GenericTransitionOptions;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.signature.ObjectKey;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.google.gson.Gson;
import com.norverex.android.AnimIds;
import com.norverex.android.Attr;
import com.norverex.android.Layouts;
import com.norverex.android.Styleable;
import com.norverex.android.ViewIds;
import com.norverex.android.common.AchievementDescription;
import com.norverex.android.util.AchievementHelper;
import com.norverex.android.util.GlideCacheManager;
import com.norverex.android.util.UiUtils;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collection;

/**
 * The tiles displayed in the PalNav Home Screen.
 * Each tile has a name and a count, and one of these configurations:
 * - Image - display a single image
 * - Achievements - display up to four achievement images
 * - Image Icon - display a single, optionally tinted, image icon
 * - Invite Center - display the recruited contacts
 * - Web Image - display an image loaded from a URL, cached by its ETag
 */
public class Pal8HomeItem extends FrameLayout {

    private static final String TAG = Pal8HomeItem.class.getSimpleName();

    // item types
    private static final int TYPE_UNSET = 0;
    private static final int TYPE_IMAGE = 1;
    private static final int TYPE_ACHIEVEMENTS = 2;
    private static final int TYPE_IMAGE_ICON = 3;
    private static final int TYPE_INVITE_CENTER = 4;
    private static final int TYPE_WEB_IMAGE = 5;

    CardView cardView;
    ViewStub imageStub;
    ImageView imageView;
    ImageView iconView;
    TextView nameView;
    TextView countView;
    HomeInviteCenterWidget inviteCenter;
    View highlightView;

    ViewStub achievementsStub;
    ViewGroup achievementsContainer;
    /**
     * Static fields are initialized with the class, before any instance, so achievementIds already
     * exists here and this array gets four slots.
     */
    ImageView[] achievementViews = new ImageView[achievementIds.length];
    private static final int[] achievementIds = new int[]{ViewIds.palnav_home_item_achievement_1, ViewIds.palnav_home_item_achievement_2, ViewIds.palnav_home_item_achievement_3, ViewIds.palnav_home_item_achievement_4};

    ViewStub iconStub;
    ImageView imageIconView;

    ViewStub inviteStub;

    private int type = TYPE_UNSET;
    /**
     * Resource shown until a web image is resolved, and shown alone when no URL is given.
     */
    int webImagePlaceholder;

    public Pal8HomeItem(Context context) {
        super(context);
        // With null attrs every styled attribute reads its default, so as is TYPE_UNSET and the
        // tile gets an empty image.
        init2(null);
    }

    public Pal8HomeItem(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        init2(attrs);
    }

    public Pal8HomeItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init2(attrs);
    }

    private void init2(AttributeSet attrs) {
        Logger.debug(TAG, "init()");

        Context context = getContext();

        // Inflates the card into this view, so the findViewById calls below search the inflated
        // card.
        LayoutInflater.from(context).inflate(Layouts.palnav_home_item_card, this, true);

        // hold references to the views not likely to be changed later
        cardView = (CardView) findViewById(ViewIds.palnav_home_item_cardview);
        imageStub = (ViewStub) findViewById(ViewIds.palnav_home_item_image_stub);
        achievementsStub = (ViewStub) findViewById(ViewIds.palnav_home_item_achievements_stub);
        iconStub = (ViewStub) findViewById(ViewIds.palnav_home_item_image_icon_stub);
        inviteStub = (ViewStub) findViewById(ViewIds.palnav_home_item_invite_center_stub);
        iconView = (ImageView) findViewById(ViewIds.palnav_home_item_icon);
        nameView = (TextView) findViewById(ViewIds.palnav_home_item_name);
        countView = (TextView) findViewById(ViewIds.palnav_home_item_count);
        highlightView = findViewById(ViewIds.palnav_home_item_highlight);

        // check custom attributes
        TypedArray a = context.obtainStyledAttributes(attrs, Styleable.Pal8HomeItem, 0, 0);
        // get attribute values
        int as = a.getInt(Styleable.Pal8HomeItem_as, TYPE_UNSET);
        Drawable imageSrc = a.getDrawable(Styleable.Pal8HomeItem_imageSrc);
        Drawable iconSrc = a.getDrawable(Styleable.Pal8HomeItem_iconSrc);
        int iconTint = a.getColor(Styleable.Pal8HomeItem_iconTint, 0);
        String webImageUrl = a.getString(Styleable.Pal8HomeItem_webImageUrl);
        int webImagePlaceholder = a.getResourceId(Styleable.Pal8HomeItem_webImagePlaceholder, 0);
        String label = a.getString(Styleable.Pal8HomeItem_label);
        int labelTextColor = a.getColor(Styleable.Pal8HomeItem_labelTextColor, 0);
        int countValue = a.getInt(Styleable.Pal8HomeItem_countValue, -1);
        boolean highlighted = a.getBoolean(Styleable.Pal8HomeItem_highlighted, false);
        Drawable imageIconSrc = a.getDrawable(Styleable.Pal8HomeItem_imageIconSrc);
        int imageIconTint = a.getColor(Styleable.Pal8HomeItem_imageIconTint, 0);
        a.recycle();

        // The tag is the preferences key for the ETag cache. The View constructor has already
        // applied android:tag from XML, so it is readable here.
        if (webImageUrl != null && getTag() == null) throw new TagNotSetException();

        // depending on the xml configuration, inflate the correct view-stub
        switch (as) {
            case TYPE_IMAGE:
                // inflate the image stub and set the image in imageView
                inflateImage(imageSrc);
                break;
            case TYPE_ACHIEVEMENTS:
                // inflate the achievements stub; the images are set in setAchievements()
                inflateAchievements();
                break;
            case TYPE_IMAGE_ICON:
                inflateImageIcon(imageIconSrc, imageIconTint);
                break;
            case TYPE_INVITE_CENTER:
                inflateInviteCenter();
                break;
            case TYPE_WEB_IMAGE:
                inflateWebImage(webImageUrl, webImagePlaceholder);
                break;

            // Any unrecognized value, including an absent attribute, ends up as TYPE_IMAGE with no
            // picture.
            default:
                Logger.warn(TAG, "attr:as=" + as);
                // fall back to an empty image
                inflateImage(null);
                break;
        }

        // set the icon src, color filter and the name and their values
        setIcon2(iconSrc, iconTint);
        setLabelText(label, labelTextColor);
        setCount(countValue);
        setHighlighted(highlighted);
    }

    public Pal8HomeItem(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init2(attrs);
    }

    @Override
    protected void onFinishInflate() {
        Logger.debug(TAG, "onFinishInflate");
        super.onFinishInflate();
    }

    private void inflateAchievements() {
        type = TYPE_ACHIEVEMENTS;
        // A ViewStub can be inflated only once, so each type can be set up once and only one stub
        // per tile is meant to be inflated.
        achievementsContainer = (ViewGroup) achievementsStub.inflate();
        for (int i = 0; i < achievementIds.length; i++) {
            // Searching the whole tile finds the four images inside the container that was just
            // inflated.
            achievementViews[i] = ((ImageView) findViewById(achievementIds[i]));
        }
    }

    private void inflateImage(Drawable drawable) {
        type = TYPE_IMAGE;
        imageView = (ImageView) imageStub.inflate();
        // A missing drawable leaves whatever image the stub layout defines.
        if (drawable != null) {
            imageView.setImageDrawable(drawable);
        }
    }

    private void inflateImageIcon(Drawable drawable, int colorFilter) {
        type = TYPE_IMAGE_ICON;
        imageIconView = (ImageView) iconStub.inflate();
        if (drawable != null) {
            imageIconView.setImageDrawable(drawable);
            // The tint applies only together with a drawable, and 0 means no tint, so fully
            // transparent black can't be requested.
            if (colorFilter != 0) {
                imageIconView.setColorFilter(colorFilter);
            }
        }
    }

    private void inflateInviteCenter() {
        type = TYPE_INVITE_CENTER;
        // The cast requires the stub layout's root to be a HomeInviteCenterWidget.
        inviteCenter = (HomeInviteCenterWidget) inviteStub.inflate();
    }

    private void inflateWebImage(String url, int placeHolder) {
        type = TYPE_WEB_IMAGE;
        // Web images reuse the plain image stub, so TYPE_IMAGE and TYPE_WEB_IMAGE can't both be
        // inflated on one tile.
        imageView = (ImageView) imageStub.inflate();
        loadWebImage(url, placeHolder);

    }

    public void loadWebImage(String url, int placeHolder) {

        // Public callers can reload a different URL later, but only on a tile inflated as a web
        // image.
        if (type != TYPE_WEB_IMAGE)
            throw new IllegalStateException("Pal8HomeItem is not TYPE_WEB_IMAGE: " + type);

        // The placeholder is stored first because both the null-URL branch and loadImage read it.
        this.setWebImagePlaceholder(placeHolder);

        if (url != null) {
            ServerCacheCheckTask.CacheEntry cachedEntry = null;
            if (imageView.getContext() != null) {
                // Gson returns null for a null string, so a missing entry gives a null cachedEntry
                // and forces a server check.
                String json = PreferenceManager.getDefaultSharedPreferences(imageView.getContext()).getString(getTag().toString(), null);
                cachedEntry = new Gson().fromJson(json, ServerCacheCheckTask.CacheEntry.class);
            }
            // Each call starts a new task, and its result reaches imageCallback.
            new ServerCacheCheckTask(url, imageCallback, cachedEntry).execute();
        } else {
            imageView.setImageResource(webImagePlaceholder);
        }
    }

    /**
     * Field initializers run after super() but before init2, so this callback already exists when
     * the constructor reaches loadWebImage. The task only holds it weakly, and this field keeps it
     * alive as long as the tile.
     */
    private ServerCacheCheckTask.CacheCheckListener imageCallback = (url, entry, fromCache) -> {
        loadImage(url, entry.etag, fromCache);
        if (imageView.getContext() != null) {
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(imageView.getContext()).edit();
            // Example: max-age=3600 gives expiresAt about 3,600,000 ms from the check, so the
            // entry is saved and loads within that hour skip the HEAD request.
            if (entry.expiresAt > System.currentTimeMillis()) {
                // an entry read from the cache is already stored
                if (!fromCache) {
                    editor.putString(getTag().toString(), new Gson().toJson(entry));
                }
            } else {
                // An entry with no usable max-age expires at once and is removed, so the next load
                // asks the server again.
                editor.remove(getTag().toString());
            }
            editor.apply();
        }
    };

    private static class TagNotSetException extends RuntimeException {
        TagNotSetException() {
            super("You have to provide a tag for caching when providing webImageUrl attribute");
        }
    }

    private static class ServerCacheCheckTask extends AsyncTask<Void, Void, ServerCacheCheckTask.CacheEntry> {

        private String url;
        private WeakReference<CacheCheckListener> listenerRef;
        private CacheEntry cachedEntry;
        private boolean fromCache = false;

        private ServerCacheCheckTask(String url, CacheCheckListener listener, CacheEntry cachedEntry) {
            this.url = url;
            this.listenerRef = new WeakReference<>(listener);
            this.cachedEntry = cachedEntry;
        }

        @Override
        protected CacheEntry doInBackground(Void... voids) {
            // a cached entry that has not expired is used without asking the server
            if (cachedEntry != null && cachedEntry.expiresAt > System.currentTimeMillis()) {
                fromCache = true;
                return cachedEntry;
            }

            String etag = null;
            String cacheControlHeader = null;
            HttpURLConnection con = null;

            try {
                // A HEAD request returns only headers; reading a header field makes the
                // connection.
                con = (HttpURLConnection) FirebasePerfUrlConnection.instrument(new URL(url).openConnection());
                con.setRequestMethod("HEAD");

                // The lower-case lookups are a second attempt when the first spelling returns
                // null.
                etag = con.getHeaderField("ETag");
                if (etag == null) {
                    etag = con.getHeaderField("etag");
                }

                cacheControlHeader = con.getHeaderField("Cache-Control");
                if (cacheControlHeader == null) {
                    cacheControlHeader = con.getHeaderField("cache-control");
                }
            } catch (MalformedURLException e) {
                Logger.debug(TAG, "doInBackground: MalformedURLException: ", e);
            } catch (IOException e) {
                Logger.debug(TAG, "doInBackground: IOException ", e);
            } finally {
                if (con != null) {
                    con.disconnect();
                }
            }
            // Example: "public, max-age=600" gives 600, so expiresAt is 600,000 ms ahead; the long
            // multiplier keeps large ages from overflowing int.
            int age = parseMaxAge(cacheControlHeader);
            long expiresAt = System.currentTimeMillis() + (age * 1000L);
            return new CacheEntry(etag, expiresAt);
        }

        @Override
        protected void onPostExecute(CacheEntry entry) {
            // A listener that has been collected means the result is silently dropped.
            CacheCheckListener listener = listenerRef.get();
            if (listener != null) {
                listener.onCacheChecked(url, entry, fromCache);
            }
        }

        private int parseMaxAge(String cacheControlHeader) {
            if (cacheControlHeader != null && cacheControlHeader.contains("max-age=")) {
                // The value runs from just after "max-age=" to the next comma or the string's end.
                // "max-age=600, must-revalidate" yields "600", while "max-age= 600" fails to parse
                // because of the space.
                int start = cacheControlHeader.indexOf("max-age=") + "max-age=".length();
                int end = cacheControlHeader.indexOf(',', start);
                if (end == -1) {
                    end = cacheControlHeader.length();
                }
                try {
                    String maxAgeStr = cacheControlHeader.substring(start, end);
                    return Integer.parseInt(maxAgeStr);
                } catch (NumberFormatException e) {
                    Logger.debug(TAG, "parseMaxAge: ", e);
                }
            }
            // Zero is returned for a missing header, a missing directive or an unparsable value.
            return 0;
        }

        /**
         * Stored in preferences as Gson JSON of these two fields; expiresAt is in milliseconds
         * since the epoch.
         */
        class CacheEntry {
            final String etag;
            final long expiresAt;

            CacheEntry(String etag, long expiresAt) {
                this.etag = etag;
                this.expiresAt = expiresAt;
            }
        }

        interface CacheCheckListener {
            void onCacheChecked(String url, ServerCacheCheckTask.CacheEntry entry, boolean fromCache);
        }
    }

    private void loadImage(String url, String etagSignature, boolean fromCache) {
        Context context = imageView.getContext();
        // Only an Activity context that is neither destroyed nor finishing gets any update;
        // otherwise the view is left untouched.
        if (context != null && context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isDestroyed() || activity.isFinishing()) return;
            // The placeholder is shown first and stays if no ETag was obtained.
            imageView.setImageResource(webImagePlaceholder);

            if (etagSignature == null) return;
            RequestBuilder requestBuilder = GlideCacheManager.withActivity(activity)
                    .load(url)
                    .signature(new ObjectKey(etagSignature))
                    .applyImageOptions();
            // A result from the stored entry goes straight into the view; a fresh server check
            // goes through a WebImageTarget built with this tile.
            if (fromCache) {
                requestBuilder.into(imageView);
            } else {
                requestBuilder.into(new WebImageTarget(this));
            }
        }
    }

    public void setAchievements(Collection<AchievementHelper.Entry> achievements) {
        Logger.debug(TAG, "setAchievements(): " + achievements);
        if (type != TYPE_ACHIEVEMENTS) {
            Logger.warn(TAG, "calling setAchievements, mType is not achievement: " + type);
            return;
        }

        int i = 0;
        // Fills the views in the collection's iteration order. Fewer than four entries leave the
        // remaining views unchanged, and an empty collection changes nothing.
        for (AchievementHelper.Entry entry : achievements) {
            Logger.debug(TAG, "setTopAchievement() " + entry.getDescription().getName());
            final ImageView achievementImageView = achievementViews[i];
            final AchievementDescription achievementDescription = entry.getDescription();
            loadAchievementImage(achievementImageView, achievementDescription);
            i += 1;
            // Stops once all four views are filled, ignoring any further entries.
            if (i == achievementViews.length) {
                // we're done here
                break;
            }
        }
    }

    protected void setIcon2(Drawable icon, int colorFilter) {
        Logger.debug(TAG, String.format("setIcon(%s, %x)", icon, colorFilter));
        iconView.setImageDrawable(icon);
        // Zero skips the tint, so icons keep their own colors unless a tint is given; a nonzero
        // color is multiplied over the icon.
        if (colorFilter != 0) {
            iconView.setColorFilter(colorFilter, PorterDuff.Mode.MULTIPLY);
        }
    }

    protected void setLabelText(CharSequence label, int labelTextColor) {
        Logger.debug(TAG, String.format("setLabel(%s, %x)", label, labelTextColor));
        nameView.setText(label);
        // Zero keeps the layout's text color, which is how setLabel leaves the color unchanged.
        if (labelTextColor != 0) {
            nameView.setTextColor(labelTextColor);
        }
    }

    public void setLabel(CharSequence label) {
        setLabelText(label, 0);
    }

    public void setCount(int count) {
        Logger.debug(TAG, String.format("setCount(%s)", String.valueOf(count)));
        // Zero and negative values, including the XML default -1, hide the badge and clear its
        // text.
        if (count > 0) {
            setCountVisible(true);
            countView.setText(String.valueOf(count));
        } else {
            setCountVisible(false);
            countView.setText("");
        }
    }

    public void setCountVisible(boolean visible) {
        if (visible) {
            countView.setVisibility(View.VISIBLE);
        } else {
            // The count uses GONE and so frees its space, while the highlight uses INVISIBLE and
            // keeps its space.
            countView.setVisibility(View.GONE);
        }
    }

    public void setHighlighted(boolean highlighted) {
        if (highlighted) {
            highlightView.setVisibility(VISIBLE);
        } else {
            highlightView.setVisibility(INVISIBLE);
        }
    }

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        // Listeners go to the card, so a tap on the card reaches the caller while the outer layout
        // itself gets no listener.
        cardView.setOnClickListener(listener);
    }

    @Override
    public void setOnLongClickListener(View.OnLongClickListener listener) {
        cardView.setOnLongClickListener(listener);
    }

    public void setWebImagePlaceholder(int webImagePlaceholder) {
        this.webImagePlaceholder = webImagePlaceholder;
    }

    private static void loadAchievementImage(ImageView achievementImageView, AchievementDescription achievementDescription) {
        // The theme's placeholder is shown while loading and again if the load fails.
        final int placeholderId = UiUtils.getThemeResourceId(Attr.achievementsPlaceHolder, achievementImageView.getContext());

        try {
            GlideCacheManager.withContext(achievementImageView.getContext())
                    .load(achievementDescription.getImageUrl())
                    .placeholder(placeholderId)
                    .error(placeholderId)
                    .transition(GenericTransitionOptions.with(AnimIds.fade_in))
                    .into(achievementImageView);
        } catch (IllegalArgumentException e) {
            // An IllegalArgumentException from the load is only logged, so a failed request can't
            // escape setAchievements.
            Logger.debug(TAG, "setAchievementImageGlide() " + e.getClass().getSimpleName(), e);
        }
    }

}
