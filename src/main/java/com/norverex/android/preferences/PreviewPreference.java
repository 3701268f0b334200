package com.norverex.android.preferences;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.norverex.android.ViewIds;
import com.norverex.android.base.profiles.ProfileStateSource;
import com.norverex.android.storage.ChatWallpaperStorage;

/**
 * Preview row that redraws a profile header whenever it is bound or its rtl flag changes. storage
 * and profileStore must be set before the first bind.
 */
public class PreviewPreference extends Preference {

    /**
     * Initialise this preference, analogous to {@link Preference}.
     *
     * @param context        a context
     * @param attrs          an attribute set, see {@link Preference}
     * @param defStyleAttr   a default style, see {@link Preference}
     * @param defStyleRes    a default resource, see {@link Preference}
     */
    public PreviewPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * See PreviewPreference(Context, AttributeSet, int, int) documentation.
     */
    public PreviewPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * See PreviewPreference(Context, AttributeSet, int, int) documentation.
     */
    public PreviewPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * See PreviewPreference(Context, AttributeSet, int, int) documentation.
     */
    public PreviewPreference(Context context) {
        super(context);
    }

    private boolean rtl = true;
    private PreferenceViewHolder holder;
    private View previewView;
    private ChatWallpaperStorage storage;
    private ProfileStateSource profileStore;

    /**
     * Before the first bind, only the flag is stored. The header and layout direction are applied
     * once onBindViewHolder supplies a holder.
     */
    public void setRtl(boolean rtl) {
        this.rtl = rtl;
        if(holder != null) {
            PreferenceHelper.setupProfileHeader(
                    getContext(),
                    holder,
                    storage,
                    profileStore.observeUpdates().getValue());

            previewView.setLayoutDirection(rtl
                ? View.LAYOUT_DIRECTION_LTR
                : View.LAYOUT_DIRECTION_INHERIT
            );
        }
    }

    public void setStorage(ChatWallpaperStorage storage) {
        this.storage = storage;
    }

    public void setProfileStore(ProfileStateSource profileStore) {
        this.profileStore = profileStore;
    }

    /**
     * Keeps the holder and preview view so later setRtl calls can update them, then reapplies the
     * current flag to the newly bound view.
     */
    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        this.holder = holder;

        previewView = holder.findViewById(ViewIds.preview);

        setRtl(rtl);
    }
}
