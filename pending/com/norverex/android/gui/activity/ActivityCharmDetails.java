/*
 * Shows charm details in a single fragment under a toolbar titled with Strings.charms_details.
 * launch starts the screen with no extras, onCreate installs a FragmentCharmDetails only on a
 * fresh start, and the toolbar home item acts as Back.
 */
package com.norverex.android.gui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.norverex.android.Layouts;
import com.norverex.android.Strings;
import com.norverex.android.ViewIds;
import com.norverex.android.callbacks.ToolbarActivityInfo;
import com.norverex.android.gui.activity.base.BaseActivity;
import com.norverex.android.gui.fragment.FragmentCharmDetails;

public class ActivityCharmDetails extends BaseActivity implements ToolbarActivityInfo {

	public static void launch(Context context) {
		Intent intent = new Intent(context, ActivityCharmDetails.class);
		// The intent carries no extras, so the screen takes no parameters.
		context.startActivity(intent);		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(Layouts.pal8_activity_with_toolbar);

        Toolbar toolbar = (Toolbar) findViewById(ViewIds.pal8_activity_toolbar);
        if (null != toolbar) {
            toolbar.setTitle(Strings.charms_details);
            a(toolbar);
            J().d(true);
        }
        
        // On recreation the restored fragment is kept, and no new one is created.
        if (null == savedInstanceState) {
        	FragmentCharmDetails fragment = FragmentCharmDetails.newInstance();
			FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
			// No back stack entry is added, so Back from this fragment closes the activity.
			fragmentTransaction.replace(ViewIds.pal8_fragment_container, fragment);			
			fragmentTransaction.commit();
        }
	}

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The home item triggers the same path as the Back key.
        if (android.R.id.home == id) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public CharSequence getToolbarTitle() {
        return J().h();
    }

    @Override
    public CharSequence getToolbarSubtitle() {
        return J().j();
    }

    @Override
    public void setToolbarTitles(CharSequence title, CharSequence subtitle) {
        ActionBar actionBar = J();
        // When J() yields null, the titles are ignored.
        if (actionBar != null) {
            actionBar.b(title);
            actionBar.a(subtitle);
        }
    }

    @Override
	public int getEntryPointType() {
		// entry point type of the charm details screen
		return 6;
	}

	@Override
	public String getActivityTag() {
		return "ActivityCharmDetails";
	}

}
