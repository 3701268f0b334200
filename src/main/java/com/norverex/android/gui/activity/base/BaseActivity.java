package com.norverex.android.gui.activity.base;

import android.support.v7.app.AppCompatActivity;

import com.norverex.android.gui.activity.page.PageAware;

/**
 * The old version's base screen: each one names its page, which {@code BaseUiHandler} reads
 * through {@link PageAware}, and its screen name.
 */
public abstract class BaseActivity extends AppCompatActivity implements PageAware {

    public abstract String getScreenName();
}
