/*
 * A clickable row for one achievement category. onFinishInflate binds the title, icon and
 * recent-icon views, which setCategory and setRecentAchievements then require. setCategory fills
 * the title and icon and installs a CategoryClickListener, or sets the default icon when the
 * category is null. setRecentAchievements passes only achieved models, ordered by
 * RecentComparator, to AchievementImages for the recent icon. The go-to listener is held weakly
 * and read back through getOnGoToAchievementListener.
 */
package com.norverex.android.gui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import lib.core.logging.Logger;

import com.norverex.android.ViewIds;
import com.norverex.android.callbacks.AchievementCallback;
import com.norverex.android.common.AchievementCategory;
import com.norverex.android.gui.util.AchievementImages;
import com.norverex.android.util.AchievementHelper.AchievementViewModel;
import com.norverex.android.util.AchievementHelper.RecentComparator;

import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.TreeSet;

/**
 * Link to an achievement category, showing its title, its icon and the most recent achievement.
 */
public class AchievementsCategoryLinkWidget extends LinearLayout {

	private static final String TAG = "AchievementsCategoryLinkWidget";

	private TextView title;
	private ImageView icon;
	private ImageView recentIcon;

	/**
	 * A weak reference, so the widget does not keep the listener alive; the reference can turn
	 * null once the listener is collected.
	 */
	private WeakReference<AchievementCallback> listenerRef;

	/**
	 * Returns null and logs a warning when no listener was set or it has been collected, so
	 * callers must handle null.
	 */
	final AchievementCallback getOnGoToAchievementListener() {
		AchievementCallback listener = null;
		if (listenerRef != null) {
			listener = listenerRef.get();
		}
		if (listener == null) {
			Logger.warn(TAG, "getOnGoToAchievementListener() not set");
		}
		return listener;
	}

	public AchievementsCategoryLinkWidget(Context context) {
		super(context);
	}

	public AchievementsCategoryLinkWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AchievementsCategoryLinkWidget(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void onFinishInflate() {
		Logger.debug(TAG, "onFinishInflate()");
		super.onFinishInflate();

		title = (TextView) findViewById(ViewIds.achievement_category_header_textview);
		icon = (ImageView) findViewById(ViewIds.achievement_category_imageview);
		recentIcon = (ImageView) findViewById(ViewIds.achievement_category_most_recent_imageview);

	}

	public void setOnGoToAchievementListener(AchievementCallback listener) {
		listenerRef = new WeakReference<>(listener);
	}

	public void setCategory(final long categoryId, final AchievementCategory category) {
		// For a null category the title text is left unchanged and no click listener is installed,
		// so one from an earlier call stays in place.
		if (category != null) {
			title.setText(category.getName());
            AchievementImages.setCategoryImage(icon, category);
			OnClickListener onClickListener = new CategoryClickListener(this, categoryId, category);
			setOnClickListener(onClickListener);
		} else {
            AchievementImages.setDefaultCategoryImage(icon);
		}
	}

	public void setRecentAchievements(long categoryId, Collection<AchievementViewModel> achievements) {
		// The TreeSet uses RecentComparator for both order and identity, so achieved models that
		// compare equal collapse into one entry.
		TreeSet<AchievementViewModel> set = new TreeSet<>(new RecentComparator());
		for (AchievementViewModel model : achievements) {
			if (model.isAchieved()) {
				set.add(model);
			}
		}
        AchievementImages.setMostRecentImage(set, recentIcon);
	}

}
