/*
 * Stand-in for AHBottomNavigation's menu adapter (com.aurelhubert:ahbottomnavigation, not served): fills a
 * bar with one tab per item of a menu resource; see README, Stand-ins.
 */
package com.aurelhubert.ahbottomnavigation;

import android.app.Activity;
import android.view.Menu;

import androidx.appcompat.view.menu.MenuBuilder;

public class AHBottomNavigationAdapter {
    private final Menu menu;

    public AHBottomNavigationAdapter(Activity activity, int menuRes) {
        menu = new MenuBuilder(activity);
        activity.getMenuInflater().inflate(menuRes, menu);
    }

    public void setupWithBottomNavigation(AHBottomNavigation navigation) {
        for (int i = 0; i < menu.size(); i++) {
            navigation.addItem(menu.getItem(i).getTitle(), menu.getItem(i).getIcon());
        }
    }
}
