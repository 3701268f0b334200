/*
 * Shows one achievement category as a header, with an icon and an action button, above a grid of
 * achievements. onFinishInflate binds the views and installs an AchievementAdapter, which
 * setAchievements and setCategory need in place first. setAchievements replaces the grid contents
 * and binds a click listener to the category id. setCategory hides the header for a null category;
 * otherwise it chooses the button label and action from the category's first link. The go-to
 * listener is held weakly, as in the link widget.
 */
package com.norverex.android.gui.widget;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import lib.core.logging.Logger;

import com.norverex.android.Layouts;
import com.norverex.android.Strings;
import com.norverex.android.ViewIds;
import com.norverex.android.callbacks.AchievementCallback;
import com.norverex.android.common.AchievementCategory;
import com.norverex.android.common.AchievementDescription;
import com.norverex.android.gui.util.AchievementImages;
import com.norverex.android.util.AchievementHelper.AchievementViewModel;
import com.norverex.android.util.UiUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class AchievementsCategoryWidget extends LinearLayout {

	private static final String TAG = "AchievementsCategoryWidget";

	private View header;
	private ImageView icon;
	private Button goButton;
	private GridView grid;
	AchievementAdapter adapter;

	private WeakReference<AchievementCallback> listenerRef;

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

	public AchievementsCategoryWidget(Context context) {
		super(context);
	}

	public AchievementsCategoryWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AchievementsCategoryWidget(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void onFinishInflate() {
		Logger.debug(TAG, "onFinishInflate()");
		super.onFinishInflate();

		header = findViewById(ViewIds.achievement_category_header);
		// The icon and go button are looked up inside the header, so the layout must nest them
		// there.
		icon = (ImageView) header.findViewById(ViewIds.achievement_category_imageview);
		goButton = (Button) header.findViewById(ViewIds.achievement_category_go_button);

		grid = (GridView) findViewById(ViewIds.achievements_gridview);
		adapter = new AchievementAdapter();
		grid.setAdapter(adapter);
	}

	public void setOnGoToAchievementListener(AchievementCallback listener) {
		listenerRef = new WeakReference<>(listener);
	}

	public void setAchievements(long categoryId, Collection<AchievementViewModel> achievements) {
		grid.setOnItemClickListener(new AchievementItemClickListener(this, categoryId));
		adapter.setItems(achievements);
	}

	public void setCategory(AchievementCategory category) {
		if (category == null) {
			header.setVisibility(View.GONE);
		} else {
			header.setVisibility(View.VISIBLE);
            AchievementImages.setCategoryImage(icon, category);

			// The defaults are the download label and no listener, which stand when the category
			// has no links.
			int resId = Strings.achievement_app_download;
			OnClickListener listener = null;

			List<AchievementCategory.Link> links = category.getChildren();
			Logger.debug(TAG, "setCategory() " + links.size() + " links");
			if (!links.isEmpty()) {
				AchievementCategory.Link link = links.get(0);
				String aLink = link.getInstalledLink();
				String bLink = link.getDownloadLink();
				Logger.debug(TAG, "setCategory() installed: " + aLink + ", not installed: " + bLink);
				Context context = getContext();
				String intentAppHost = context.getString(Strings.default_uri_scheme) + "://" + context.getString(Strings.intent_app_host);
				try {
					// When the installed link starts with the scheme and host from resources and
					// the download link is a valid URL, the package name is the installed link's
					// path minus as many leading characters as the intent_app_launch_path_prefix
					// string holds. An installed app gets the installed link with the play label;
					// otherwise the download link gets the download label.
					if (aLink.startsWith(intentAppHost) && URLUtil.isValidUrl(bLink)) {
						Uri uri;
						String packageName = Uri.parse(aLink).getPath().substring(context.getString(Strings.intent_app_launch_path_prefix).length());
						if (UiUtils.isAppInstalled(context, packageName)) {
							uri = Uri.parse(aLink);
							resId = Strings.achievement_app_play;
						} else {
							uri = Uri.parse(bLink);
							resId = Strings.achievement_app_download;
						}
						listener = new AppLinkClickListener(this, uri);
					} else if (aLink.startsWith("http://") || aLink.startsWith("https://")) {
						listener = new PlayLinkClickListener(this, aLink);
						resId = Strings.achievement_app_play;
					} else if (bLink.startsWith("http://") || bLink.startsWith("https://")) {
						listener = new DownloadLinkClickListener(this, bLink);
						resId = Strings.achievement_app_download;
					} else {
						Logger.error(TAG, "setCategory() Invalid links: " + aLink + ", " + bLink);
					}
				} catch (Exception e) {
					// Any exception from parsing, such as a null link or path or a prefix longer
					// than the path, switches the label to play; the button stays hidden unless a
					// listener had already been assigned.
					Logger.error(TAG, "setCategory() Error: " + e.getClass().getSimpleName() + ": " + e.getMessage());
					resId = Strings.achievement_app_play;
				}
			}

			// INVISIBLE rather than GONE keeps the button's space in the header, and the button is
			// enabled only when there is a listener.
			if (listener != null) {
				goButton.setVisibility(View.VISIBLE);
			} else {
				goButton.setVisibility(INVISIBLE);
			}
			goButton.setText(resId);
			goButton.setOnClickListener(listener);
			goButton.setEnabled(listener != null);

		}
	}

	/**
	 * Copies the given achievements into its own list and uses each position as the item id.
	 */
	class AchievementAdapter extends BaseAdapter {
		private List<AchievementViewModel> items = new ArrayList<>();

		public AchievementAdapter() {
		}

		public void setItems(Collection<AchievementViewModel> items) {
			this.items.clear();
			this.items.addAll(items);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			View view;

			if (convertView == null) {
				// Inflating against the grid without attaching gives each cell the grid's layout
				// parameters.
				view = LayoutInflater.from(getContext()).inflate(Layouts.achievement_grid_item, grid, false);
				holder = new ViewHolder();
				holder.imageContainer = (AdapterReusableImageContainer) view.findViewById(ViewIds.achievement_reusableimagecontainer);
				holder.nameView = (TextView) view.findViewById(ViewIds.achievement_name_textview);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}

			AchievementViewModel achievementViewModel = (AchievementViewModel) getItem(position);
			AchievementDescription achievement = achievementViewModel.getDescription();
			ImageView imageView = holder.imageContainer.getNewImageView();
			if (achievementViewModel.isAchieved()) {
                AchievementImages.setAchievementImage(imageView, achievementViewModel.getImage());
				// Achieved names are drawn at full alpha 255, and locked ones at 51, which is 20%
				// of 255.
				holder.nameView.setTextColor(holder.nameView.getTextColors().withAlpha(255));
			} else {
                AchievementImages.setLockedAchievementImage(imageView);
				holder.nameView.setTextColor(holder.nameView.getTextColors().withAlpha(51));
			}
			holder.nameView.setText(achievement.getName());

			return view;
		}

		class ViewHolder {
			AdapterReusableImageContainer imageContainer;
			TextView nameView;
		}
	}

}
