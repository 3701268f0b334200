/*
 * Hosts the store as three swipeable pages, purchases, personal purchases and group purchases,
 * under a title indicator. The page order is reversed when the default locale's language is
 * Arabic. The adapter creates all three fragments up front, and getTitle maps positions to titles
 * using the same language check, so the two orders must be kept in step. onCreate wires the
 * adapter to the pager and the indicator and opens on the middle page.
 */
package com.norverex.android.gui.activity.store;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.norverex.android.R;
import com.norverex.android.gui.ThemeManager;
import com.norverex.android.gui.activity.ActivityFragmentBase;
import com.norverex.android.gui.fragment.FragmentStoreGroup;
import com.norverex.android.gui.fragment.FragmentStorePersonal;
import com.norverex.android.gui.fragment.FragmentStorePurchases;
import com.viewpagerindicator.TitlePageIndicator;
import com.viewpagerindicator.TitleProvider;

import java.util.Locale;
import java.util.Vector;

public class ActivityStoreMain extends ActivityFragmentBase {

    private ViewPager mViewPager;
    private TitlePageIndicator mPageIndicator;
    private StoreAdapter mAdapter;

    /**
     * Holds one fragment instance per page for the adapter's lifetime; getItem returns these same
     * instances instead of creating new ones.
     */
    private class StoreAdapter extends FragmentStatePagerAdapter implements TitleProvider {

        private Vector<Fragment> mFragments = new Vector<Fragment>();

        public StoreAdapter( FragmentManager fm ) {
            super( fm );
            // For Arabic the pages are built group, personal, purchases, mirroring the default
            // order so that swiping follows a right-to-left reading direction.
            if ( Locale.getDefault().getLanguage().toLowerCase().equals("ar") ) {
                Fragment f = Fragment.instantiate( ActivityStoreMain.this, FragmentStoreGroup.class.getName() );
                mFragments.add( f );
                f = Fragment.instantiate( ActivityStoreMain.this, FragmentStorePersonal.class.getName() );
                mFragments.add( f );
                f = Fragment.instantiate( ActivityStoreMain.this, FragmentStorePurchases.class.getName() );
                mFragments.add( f );
            } else {
                Fragment f = Fragment.instantiate( ActivityStoreMain.this, FragmentStorePurchases.class.getName() );
                mFragments.add( f );
                f = Fragment.instantiate( ActivityStoreMain.this, FragmentStorePersonal.class.getName() );
                mFragments.add( f );
                f = Fragment.instantiate( ActivityStoreMain.this, FragmentStoreGroup.class.getName() );
                mFragments.add( f );
            }
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        /**
         * A page's view belongs to a fragment only if it is that fragment's own root view.
         */
        @Override
        public boolean isViewFromObject( View view, Object object ) {
            Fragment fragment = (Fragment)object;
            return view == fragment.getView();
        }

        @Override
        public String getTitle( int position ) {
            String result = null;
            // The title order must match the constructor's fragment order. Positions outside 0 to
            // 2 leave the title null.
            if ( Locale.getDefault().getLanguage().toLowerCase().equals("ar") ) {
                switch ( position )
                {
                    case 0: result = ActivityStoreMain.this.getString( R.string.group_purchases ); break;
                    case 1: result = ActivityStoreMain.this.getString( R.string.personal_purchases ); break;
                    case 2: result = ActivityStoreMain.this.getString( R.string.purchases ); break;
                }
            } else {
                switch ( position )
                {
                    case 0: result = ActivityStoreMain.this.getString( R.string.purchases ); break;
                    case 1: result = ActivityStoreMain.this.getString( R.string.personal_purchases ); break;
                    case 2: result = ActivityStoreMain.this.getString( R.string.group_purchases ); break;
                }
            }
            return result;
        }

        @Override
        public Fragment getItem( int position ) {
            return mFragments.get( position );
        }
    }

    public int getNorverexActivityAccessFlags() {
        return 4;
    }

    @Override
    public boolean onOptionsItemSelected( MenuItem item ) {
        boolean result;
        // The action bar's home/up item simply finishes this screen.
        if ( item.getItemId() == android.R.id.home ) {
            finish();
            result = true;
        } else {
            result = super.onOptionsItemSelected( item );
        }
        return result;
    }

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        
        /** Setup action bar */
        ActionBar ab = getSupportActionBar();
        ab.setTitle( R.string.norverex_store );
        ab.setDisplayHomeAsUpEnabled( true );

        // Inflated without a parent and set as the content view only after the pager and indicator
        // are fully wired.
        View mainView = getLayoutInflater().inflate( R.layout.activity_store_main, null );
        mViewPager = (ViewPager)mainView.findViewById( R.id.view_pager );
        mPageIndicator = (TitlePageIndicator)mainView.findViewById( R.id.page_indicator );
        mPageIndicator.setTextColor( getResources().getColor( ThemeManager.getThemeAttr( R.attr.textColorPrimary, this  ) ) );
        mPageIndicator.setSelectedColor( getResources().getColor( ThemeManager.getThemeAttr( R.attr.textColorPrimary, this  ) ) );
        mViewPager.setPageMargin( getResources().getDimensionPixelSize( R.dimen.main_pager_margin ) );
        mViewPager.setPageMarginDrawable( ThemeManager.getThemeAttr( R.attr.listDivider, this  ) );
        mAdapter = new StoreAdapter( getSupportFragmentManager() );
        mViewPager.setAdapter( mAdapter );
        // The indicator must be attached after the pager has its adapter so it can read the page
        // titles.
        mPageIndicator.setViewPager( mViewPager );
        // Index 1 is the personal purchases page in both language orders, so the screen always
        // opens on it.
        mViewPager.setCurrentItem( 1 );
        setContentView( mainView );
    }

}
