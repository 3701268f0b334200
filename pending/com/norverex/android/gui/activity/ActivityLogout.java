package com.norverex.android.gui.activity;

import android.os.Bundle;

import com.norverex.android.gui.activity.base.BaseActivity;

/**
 * Its only work is to call logout(false) on the inherited callbackManager during creation, and it
 * sets no layout.
 */
public class ActivityLogout extends BaseActivity {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        callbackManager.logout(false);
    }

    @Override
    public int getPageId() {
        return 0;
    }

    @Override
    public String getScreenName() {
        return "aLogout";
    }
}
