/*
 * Hosts the store's swipeable pages: it inflates the main store layout, binds a StorePagerAdapter
 * to the ViewPager, and links a title indicator to the pager so the titles follow swipes. The
 * starting page depends on the launching intent's data URI. The configured view becomes the
 * content only at the end of onCreate.
 */
package com.norverex.android.gui.activity.store;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.norverex.android.AttrRes;
import com.norverex.android.DimenRes;
import com.norverex.android.IdRes;
import com.norverex.android.LayoutRes;
import com.norverex.android.StringRes;
import com.norverex.android.gui.ThemeUtils;
import com.norverex.android.gui.activity.BaseActivity;
import com.viewpagerindicator.TitlePageIndicator;

public class ActivityStore extends BaseActivity {
	/**
	 * Path compared against the launching URI's path; an exact match opens page 0.
	 */
	public static String purchasePath = "/purchases";
	private ViewPager viewPager;
	private TitlePageIndicator pageIndicator;
	private StorePagerAdapter pagerAdapter;

	@Override
	public int getNavigationSection() {
		// Same section value that the other store activities in this package return.
		return 4;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState ) {
		super.onCreate(savedInstanceState);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setTitle(StringRes.norverex_store);
		actionBar.setDisplayHomeAsUpEnabled(true);
		
		LayoutInflater li = getLayoutInflater();
		View view = li.inflate(LayoutRes.activity_store_main, null);

		this.viewPager = (ViewPager) view.findViewById(IdRes.view_pager);
		this.pageIndicator = (TitlePageIndicator) view.findViewById(IdRes.page_indicator);
		// Normal and selected titles both use the theme's primary text color, so color does not
		// mark the current page.
		this.pageIndicator.setTextColor(getResources().getColor(ThemeUtils.getAttributeResourceId(AttrRes.textColorPrimary, this)));
		this.pageIndicator.setSelectedColor(getResources().getColor(ThemeUtils.getAttributeResourceId(AttrRes.textColorPrimary, this)));
		this.viewPager.setPageMargin(getResources().getDimensionPixelSize(DimenRes.main_pager_margin));
		this.viewPager.setPageMarginDrawable(ThemeUtils.getAttributeResourceId(AttrRes.listDivider, this));

		this.pagerAdapter = new StorePagerAdapter(this, getSupportFragmentManager());
		viewPager.setAdapter(pagerAdapter);
		pageIndicator.setViewPager(viewPager);
		
		// Opening via a purchases link shows the first page, otherwise the second one
		Uri uri = getIntent().getData();
		// With no data URI the pager opens on page 1; a URI whose path differs from purchasePath
		// leaves the pager on its default first page.
		if(uri != null){
			if(uri.getPath().equals(purchasePath)) this.viewPager.setCurrentItem(0);
		} else {
			this.viewPager.setCurrentItem(1);
		}

		setContentView(view);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
		// Home finishes this activity rather than starting a parent activity.
		case android.R.id.home:
			finish();
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}

		return result;
	}
}
