/*
 * Binds an AHBottomNavigation bar to a MainViewModelState and swaps the page fragment shown in the
 * fragment container. A tab tap only writes the position into the view model. The selectedTab
 * observer then moves the bar's current item and replaces the page, reusing a fragment found by
 * its page-title tag. The four sparse maps store per-tab colour values that decide whether a badge
 * is drawn as a coloured AHNotification or as plain text. detach nulls the fragment manager and
 * the bar, so methods that touch them must not be called afterwards.
 */
package com.norverex.android.gui.activity;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.collection.SparseArrayCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigationAdapter;
import com.aurelhubert.ahbottomnavigation.notification.AHNotification;
import com.norverex.android.MenuRes;
import com.norverex.android.ResourceIds;
import com.norverex.android.StringResources;
import com.norverex.android.ViewIds;
import com.norverex.android.gui.activity.viewmodel.MainViewModelState;
import com.norverex.android.gui.chatsdisplay.ChatsDisplayRefreshListener;
import com.norverex.android.gui.chatsdisplay.ChatsDisplaySelectionListener;
import com.norverex.android.gui.fragment.PageFactory;
import com.norverex.android.infosheets.InfoSheetsManager;
import com.norverex.android.util.UiHelper;

/**
 * Manages bottom navigation bar and fragment views.
 */
public class BottomNavigationController {

    /**
     * Keyed by tab index; the value is used as the badge background colour in setPrimaryBadge, not
     * as a count.
     */
    protected final SparseArrayCompat<Integer> primaryBadges = new SparseArrayCompat<>(1);
    private final SparseArrayCompat<Integer> secondaryBadges = new SparseArrayCompat<>(1);
    /**
     * Per-tab badge text colour used by setPrimaryBadge.
     */
    private final SparseArrayCompat<Integer> primaryExtraBadges = new SparseArrayCompat<>(1);
    /**
     * Only key 2 is ever written or read; it holds the text colour for the secondary badge.
     */
    private final SparseArrayCompat<Integer> secondaryExtraBadges = new SparseArrayCompat<>(1);

    private FragmentManager fragmentManager;
    protected final String title;
    protected AHBottomNavigation bottomNavigation;
    private final int containerId;

    /**
     * Set after construction by the members injector, so it is null for the whole constructor;
     * onTabHidden needs it.
     */
    InfoSheetsManager infoSheets;

    /**
     * Registers the three observers before viewModel.start(), so that values the view model
     * produces when started can reach this controller.
     */
    BottomNavigationController(AppCompatActivity activity, MainViewModelState viewModel) {
        title = activity.getString(StringResources.mainTitle);
        fragmentManager = activity.getSupportFragmentManager();
        containerId = ViewIds.fragmentContainer;

        bottomNavigation = (AHBottomNavigation) activity.findViewById(ViewIds.bottomNavigation);
        // Starts hidden; it only appears once getSidebarVisible delivers true.
        bottomNavigation.setVisibility(View.GONE);
        setupBottomNavigation(activity, MenuRes.bottomNavigation, viewModel);

        viewModel.getNotificationCount().observe(activity, this::updatePrimaryBadgeCount);
        viewModel.getSidebarVisible().observe(activity, this::setBarVisible);
        viewModel.getSelectedTab().observe(activity, this::selectTab);

        viewModel.start();
    }

    /**
     * True when either the background or the text colour map has an entry for the tab.
     */
    private boolean hasPrimaryBadge(int tab) {
        return primaryBadges.get(tab) != null || primaryExtraBadges.get(tab) != null;
    }

    /**
     * Only looks at secondaryBadges at index 2; the text colour map is not consulted.
     */
    private boolean hasSecondaryBadge() {
        return secondaryBadges.get(2) != null || secondaryBadges.get(2) != null;
    }

    /**
     * The page currently in the container gets onDataChanged before it is replaced. The new page
     * is then looked up by the tag from PageFactory.getPageTitle, and is only created if the
     * manager does not already hold one under that tag.
     */
    private void selectTab(int position) {
        bottomNavigation.setCurrentItem(position);

        final Fragment fragmentContainer = fragmentManager.findFragmentById(containerId);

        if (fragmentContainer instanceof ChatsDisplayRefreshListener) {
            final ChatsDisplayRefreshListener contentListener = (ChatsDisplayRefreshListener) fragmentContainer;
            contentListener.onDataChanged();
        }

        final String tag = PageFactory.getPageTitle(position);

        Fragment frag = fragmentManager.findFragmentByTag(tag);
        if (frag == null) {
            frag = PageFactory.createPage(position);
        }
        replaceFragment(frag, tag);
    }

    private void setBarVisible(Boolean visible) {
        if (visible)
            show();
        else
            hide();
    }

    /**
     * Every tap, including a re-tap of the current tab, is forwarded to the view model before the
     * bar is told whether to accept it.
     */
    private static boolean selectTabInViewModel(MainViewModelState viewModel, int pos, boolean wasSelected) {
        viewModel.setSelectedTab(pos);

        // return true to confirm selection; false to reject tap.
        return !wasSelected;
    }

    /**
     * Replace removes whatever fragment is in the container. commit is asynchronous, so
     * findFragmentById still sees the old page until the transaction runs.
     */
    private void replaceFragment(Fragment fragment, String tag) {
        final FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(containerId, fragment, tag);
        transaction.commit();
    }

    /**
     * The adapter fills the bar from the menu resource. The three colours are read from theme
     * attributes of the given activity.
     */
    private void setupBottomNavigation(AppCompatActivity activity, int menuRes, final MainViewModelState viewModel) {
        new AHBottomNavigationAdapter(activity, menuRes).setupWithBottomNavigation(bottomNavigation);

        bottomNavigation.setOnTabSelectedListener((pos, wasSelected) -> selectTabInViewModel(viewModel, pos, wasSelected));

        bottomNavigation.setDefaultBackgroundColor(UiHelper.getThemeColor(ResourceIds.backgroundColor, activity));

        // selected state color
        bottomNavigation.setAccentColor(UiHelper.getThemeColor(ResourceIds.accentColor, activity));
        // unselected state color
        bottomNavigation.setInactiveColor(UiHelper.getThemeColor(ResourceIds.inactiveColor, activity));
    }

    /**
     * Always targets tab 0. For example, 5 becomes "5", while 0 or a negative count passes null.
     */
    private void updatePrimaryBadgeCount(int unreadCount) {
        setPrimaryBadge(0, unreadCount > 0 ? String.valueOf(unreadCount) : null);
    }

    /**
     * Afterwards, show, hide, selectTab, badge updates and tab hooks that use the bar or fragment
     * manager would throw NullPointerException.
     */
    public void detach() {
        // null out member vars
        fragmentManager = null;
        bottomNavigation = null;
    }

    /**
     * Ends selection mode in the current page if it supports it, then clears info sheet dialogs;
     * infoSheets must already be injected.
     */
    void onTabHidden() {

        Fragment fragment = fragmentManager.findFragmentById(containerId);
        if (fragment instanceof ChatsDisplaySelectionListener) {
            ChatsDisplaySelectionListener selectionListener = (ChatsDisplaySelectionListener) fragment;
            selectionListener.onSelectionEnded();
        }

        // Remove info sheet dialogs
        infoSheets.removeInfoSheetDialogs();
    }

    void onTabShown() {
        Fragment fragment = fragmentManager.findFragmentById(containerId);
        if (fragment instanceof ChatsDisplaySelectionListener) {
            ChatsDisplaySelectionListener selectionListener = (ChatsDisplaySelectionListener) fragment;
            selectionListener.onSelectionStarted();
        }
    }

    /**
     * Only stores colours: extraBadgeCount becomes the text colour and badgeCount the background
     * colour. The badge itself changes on the next setPrimaryBadge call for that tab.
     */
    void setPrimaryBadgeCounts(int tab, int extraBadgeCount, int badgeCount) {
        primaryExtraBadges.put(tab, extraBadgeCount);
        primaryBadges.put(tab, badgeCount);
    }

    /**
     * Always writes to index 2, the one tab that setSecondaryBadge handles.
     */
    void setSecondaryBadgeCounts(int extraBadgeCount, int badgeCount) {
        secondaryExtraBadges.put(2, extraBadgeCount);
        secondaryBadges.put(2, badgeCount);
    }

    public void hide() {
        bottomNavigation.setVisibility(View.GONE);
    }

    /**
     * Uses the stored colours when the tab has any entry; otherwise it hands the bare text to the
     * bar, which then uses its default badge style.
     */
    protected void setPrimaryBadge(int tab, String text) {
        if (hasPrimaryBadge(tab)) {
            AHNotification notification = new AHNotification.Builder()
                    .setText(text)
                    .setBackgroundColor(primaryBadges.get(tab))
                    .setTextColor(primaryExtraBadges.get(tab))
                    .build();
            bottomNavigation.setNotification(notification, tab);
        } else {
            bottomNavigation.setNotification(text, tab);
        }
    }

    /**
     * Same as setPrimaryBadge, but fixed to tab index 2 and its secondary colour maps.
     */
    protected void setSecondaryBadge(String text) {
        if (hasSecondaryBadge()) {
            AHNotification notification = new AHNotification.Builder()
                    .setText(text)
                    .setBackgroundColor(secondaryBadges.get(2))
                    .setTextColor(secondaryExtraBadges.get(2))
                    .build();
            bottomNavigation.setNotification(notification, 2);
        } else {
            bottomNavigation.setNotification(text, 2);
        }
    }

    public void show() {
        bottomNavigation.setVisibility(View.VISIBLE);
    }
}
