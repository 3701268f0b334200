package com.norverex.android.gui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.norverex.logging.Logger;
import com.norverex.android.IdResources;
import com.norverex.android.LayoutIds;
import com.norverex.android.gui.activity.base.ActivityBase;
import com.norverex.android.gui.fragment.StoreHeaderFragment;

/**
 * Store screen with a header fragment above a content fragment supplied by each subclass.
 */
public abstract class ActivityStoreBase extends ActivityBase {

    @Override
    public int getNavigationId() {
        return 4;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView( LayoutIds.activity_store );

        // Toolbar
        Toolbar toolbar = (Toolbar)findViewById(IdResources.actionbar_toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.a(true);

        // Fragments are added only on first creation. After recreation the fragment manager
        // restores them, and adding them again would stack duplicates.
        if( savedInstanceState==null ) {
            showHeaderFragment();
            showContentFragment();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean processed = true;
        switch (item.getItemId()) {

            // Home
            case android.R.id.home:
                // The home button simply closes this screen.
                finish();
                break;

            default:
                processed = super.onOptionsItemSelected(item);
                break;
        }

        return processed;
    }

    /**
     * Adds a StoreHeaderFragment.
     */
    protected void showHeaderFragment() {
        // add the fragment
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // The tag is the class's simple name, which showBuyCredits uses to find this fragment
        // again.
        ft.add(IdResources.activity_store_header, new StoreHeaderFragment(), StoreHeaderFragment.class.getSimpleName());
        ft.commit();
    }

    /**
     * Adds the fragment showing the store's actual content.
     */
    protected void showContentFragment() {
        // Called only on first creation; the fragment's simple class name becomes its tag.
        Fragment contentFragment = createContentFragment();

        // add the fragment
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(IdResources.activity_store_content, contentFragment, contentFragment.getClass().getSimpleName());
        ft.commit();
    }

    /**
     * Should create the fragment which will be displayed as this activity's content.
     */
    protected abstract Fragment createContentFragment();

    /**
     * Sets the specified string as the action bar's title.
     * @param title the title to show
     */
    public void setActionBarTitle( String title ) {
        ActionBar actionBar = getSupportActionBar();
        actionBar.a(title);
        actionBar.b(null);
    }

    /**
     * Instructs the header fragment to show or hide its buy credits button.
     * @param show whether the button should be shown
     */
    public void showBuyCredits( boolean show ) {
        // If the header is not found, the request is only logged and the button is left as it is.
        Fragment fragment = getSupportFragmentManager().a( StoreHeaderFragment.class.getSimpleName() );
        if (fragment != null && fragment instanceof StoreHeaderFragment) {
            ((StoreHeaderFragment)fragment).setBuyCreditsVisible(show);
        }
        else {
            Logger.warn(getClass().getSimpleName(), "showBuyCredits() " + fragment );
        }
    }
}
