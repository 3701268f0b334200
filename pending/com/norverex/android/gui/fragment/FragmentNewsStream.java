/*
 * Shows a four-tab pager of news items from the account controller, sorting them into three
 * category tabs plus a favourites tab and marking tabs that hold unread items. loadNews pulls the
 * non-hidden items into newsList, and rebuildTabs splits them into newsByTab and refreshes every
 * page the inner pager adapter has created; pages read their lists back through getNewsForTab.
 * Pages report selections and actions through the listener methods, which drive a contextual
 * action mode and start background tasks to delete, favourite or clear items. The delete and
 * favourite tasks change newsList on the UI thread before the controller call and reload from the
 * controller if it fails. Selected tab, scroll item and pager state go into the instance-state
 * bundle and are read back when the view is rebuilt.
 */
package com.norverex.android.gui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import common.lib.core.Logger;
import common.lib.core.data.news.NewsItem;
import common.lib.core.data.news.NewsManager;

import com.norverex.android.Attr;
import com.norverex.android.Layouts;
import com.norverex.android.Menus;
import com.norverex.android.Strings;
import com.norverex.android.ViewIds;
import com.norverex.android.gui.fragment.base.BaseFragment;
import com.norverex.android.gui.util.FragmentBase;
import com.norverex.android.gui.widget.ActionModeTitleView;
import com.norverex.android.gui.widget.AlertDialogBuilder;
import com.norverex.android.gui.widget.news.NewsListPage;
import com.norverex.android.gui.widget.news.NewsPage;
import com.norverex.android.gui.widget.news.SystemNewsPage;
import com.norverex.android.notification.ChatNotificationHelper;
import com.norverex.android.preferences.NewsPreferences;
import com.norverex.android.util.UiUtils;
import com.norverex.android.util.analytics.Analytics;
import com.norverex.android.util.analytics.NewsEvent;
import com.norverex.android.util.analytics.TabEvent;
import com.norverex.core.controller.account.AccountController;

import java.util.ArrayList;
import java.util.List;

/**
 * Registered as a news listener with the account controller in onCreate and removed in onDestroy;
 * also serves as both action and selection listener for each page the adapter creates.
 */
public class FragmentNewsStream extends BaseFragment implements NewsManager.NewsListener, NewsPage.ActionListener, NewsPage.SelectionListener {
    private static final String TAG = "fNewsStream";

    /**
     * Static, so shared by all instances: ClearAllNewsAsyncTask sets it when it finishes while its
     * wait dialog is added but not resumed, and onResume then dismisses that dialog and resets it;
     * onCreate also resets it.
     */
    private static boolean running = false;

    private ViewPager viewPager;
    private NewsPagerAdapter pagerAdapter;
    private ViewGroup container;
    Toolbar toolbar;

    private TabLayout tabLayout;

    /**
     * Set in onActionModeStarted and set back to null in stopActionMode; null means no mode is
     * active, which setActionModeTitle and stopActionMode check.
     */
    private a.b.h.g.b_2 actionMode;
    private ActionModeTitleView actionModeTitleView;

    /**
     * Non-hidden items in the order the controller returned them; the delete and favourite tasks
     * edit it in place before their background call runs.
     */
    private List<NewsItem> newsList;
    /**
     * One list per tab, indexes 0 to 3; index 3 collects favourites, which also stay in their
     * category tab, so one item can sit in two lists. The list objects made in onCreate are
     * cleared and refilled rather than replaced, so a list returned by getNewsForTab or held by
     * ClearAllNewsAsyncTask follows later rebuilds.
     */
    List<NewsItem>[] newsByTab = new List[4];
    /**
     * Unread count per tab from the last rebuildTabs; it picks the tab icons, the initial tab and
     * the count sent with each tab event.
     */
    private int[] unreadCounts = new int[4];
    /**
     * True until selectInitialTab first runs, so the automatic tab choice happens at most once per
     * fragment instance.
     */
    private boolean initialTabPending = true;

    /**
     * Pager position of the selected tab, or -1 before any choice; because tabToPosition is the
     * identity for 0 to 3, position and tab index are the same number. Saved in
     * onSaveInstanceState and reapplied in onResume.
     */
    transient int currentTab = -1;

    // create instance
    public static FragmentNewsStream newInstance() {
        return new FragmentNewsStream();
    }

    /*
    * Sorts the news into the tabs and updates the unread markers.
    */
    private void rebuildTabs() {
        // Lists are emptied first so a repeated rebuild does not duplicate items; they must
        // already exist, which onCreate ensures.
        for (int i = 0; i < 4; i++) {
            newsByTab[i].clear();
        }
        for (NewsItem news : newsList) {

            // Sort each item into the tab for its category
            switch (news.getCategory()) {
                // Categories 0, 1 and 2 go to the tab with the same index.
                case 0:
                    newsByTab[0].add(news);
                    break;
                case 1:
                    newsByTab[1].add(news);
                    break;
                case 2:
                    newsByTab[2].add(news);
                    break;
                default:
                    // Any other category goes to the first tab
                    newsByTab[0].add(news);
            }
            // Favourites are added to tab 3 as well; for example a favourite of category 1 lands
            // in both tab 1 and tab 3.
            if (news.isFavourite()) {
                newsByTab[3].add(news);
            }
        }

        for (int i = 0; i < 4; i++) {
            // An unread favourite is counted twice, once in its category tab and once in tab 3.
            int unread = NewsPreferences.countUnread(getContext(), newsByTab[i]);
            if (unread == 0) {
                // A resource id of 0 leaves the tab text with no end drawable, removing the unread
                // pin.
                setTabIcon(i, 0);
            } else {
                // The pin drawable is the resource the current theme gives for this attribute.
                setTabIcon(i, UiUtils.resolveAttribute(Attr.news_new_pin_icon, getContext()));
            }
            unreadCounts[i] = unread;
        }
        // Only pages the adapter has already created are refreshed; pages made later read the
        // rebuilt lists when they are built.
        pagerAdapter.refreshAll();
        // Runs after unreadCounts is filled, since the selection reads it.
        selectInitialTab();
    }

    /*
    * Select either the first tab with unseen news items or otherwise the first tab with any items
    * */
    private void selectInitialTab() {
        if (!initialTabPending) {
            return;
        }
        int tab = -1;

        // Select the first tab with an unread item
        for (int i = 0; i < unreadCounts.length; i++) {
            if (unreadCounts[i] > 0) {
                tab = tabToPosition(i);
                break;
            }
        }

        // Otherwise, select the first tab with any items
        if (tab == -1) {
            // Fallback when nothing is unread: with list sizes {0, 0, 3, 1} this picks tab 2.
            for (int i = 0; i < newsByTab.length; i++) {
                if (newsByTab[i].size() > 0) {
                    tab = tabToPosition(i);
                    break;
                }
            }
        }
        // Commit the selection and store it as the current tab
        if (tab != -1 && currentTab == -1) {
            viewPager.setCurrentItem(tab);
            currentTab = tab;
        }
        initialTabPending = false;
    }

    /**
     * Called from onStart, from onNewsUpdated on the UI thread, and after a failed delete or
     * favourite task, so the display follows the controller's list.
     */
    final void loadNews() {
        newsList.clear();
        List<NewsItem> loadedNews = AccountController.getInstance().getNews();
        for (NewsItem news : loadedNews) {
            if (!news.isHidden()) {
                newsList.add(news);
            }
        }
        // Preferences receive the full loaded list, hidden items included, while only non-hidden
        // items reach the tabs.
        NewsPreferences.updateNews(getContext(), loadedNews);
        rebuildTabs();
    }

    /**
     * Marks every item in the given tab's list as read; the tab must be 0 to 3 because it indexes
     * newsByTab directly.
     */
    final void markNotificationsAsRead(int tab) {
        Logger.debug(TAG, "markNotificationsAsRead");
        List<NewsItem> tabNews = newsByTab[tab];
        NewsPreferences.markAsRead(getContext(), tabNews);
    }

    /**
     * Sends the tab's count from the last rebuild; in onPageSelected this runs right after marking
     * the tab read, but the count still holds the earlier value because unreadCounts changes only
     * in rebuildTabs.
     */
    final void recordTabEvent(int tab) {
        TabEvent event;
        switch (tab) {
            case 0:
                event = new TabEvent.SystemTabEvent(unreadCounts[tab]);
                break;
            case 1:
                event = new TabEvent.GamesTabEvent(unreadCounts[tab]);
                break;
            case 2:
                event = new TabEvent.AccountTabEvent(unreadCounts[tab]);
                break;
            case 3:
                event = new TabEvent.FavouriteTabEvent(unreadCounts[tab]);
                break;
            default:
                // Any other tab value is logged and no event is sent.
                Logger.error(TAG, "Invalid tab for event recording");
                event = null;
        }
        if (event != null) {
            Analytics.logTabEvent(event);
        }
    }

    /**
     * Converts the pager's current position to a tab index: 0 to 3 pass through, any other
     * position or a missing pager gives -1.
     */
    final int getCurrentTabIndex() {
        if (viewPager == null) {
            return -1;
        }
        switch (viewPager.getCurrentItem()) {
            case 0:
                return 0;
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                return 3;
            default:
                return -1;
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // Lifecycle
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The lists exist before the fragment registers as a news listener, because an update then
        // runs loadNews, which fills them.
        newsList = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            newsByTab[i] = new ArrayList<>();
        }
        AccountController.getInstance().addNewsListener(this);
        // Clears a flag left from an earlier instance, since it is static.
        running = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.debug(TAG, "onCreateView()");
        super.onCreateView(inflater, container, savedInstanceState);

        // The inflated root is kept in container; the task callbacks test it for null before
        // reporting a failure.
        this.container = (ViewGroup) inflater.inflate(Layouts.fragment_news_stream, null);

        toolbar = (Toolbar) this.container.findViewById(ViewIds.fragment_news_stream_toolbar);

        viewPager = (ViewPager) this.container.findViewById(ViewIds.viewpager);
        // The adapter must exist before setupTabTitles, which reads each tab title from it.
        pagerAdapter = new NewsPagerAdapter();
        viewPager.setAdapter(pagerAdapter);

        viewPager.a(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                Logger.debug(TAG, "onPageSelected(): " + position);
                // A page change stores the new position, marks that tab read, logs its tab event
                // and ends any action mode begun on the previous page.
                currentTab = position;
                markNotificationsAsRead(getCurrentTabIndex());
                recordTabEvent(currentTab);
                stopActionMode();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        tabLayout = (TabLayout) this.container.findViewById(ViewIds.actionbar_tabs);
        // setTabIcon later decorates only tab views that are TextViews, such as those
        // setupTabTitles inflates here.
        tabLayout.setupWithViewPager(viewPager);

        setupTabTitles(tabLayout);

        toolbar.setTitle(Strings.news_stream);
        UiUtils.styleToolbar(getContext(), this.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The navigation button closes the whole host activity, not only this fragment.
                getActivity().finish();
            }
        });
        toolbar.a(Menus.menu_notifications);

        toolbar.setOnMenuItemClickListener(new android.support.v7.widget.Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int id = item.getItemId();
                // The clear item only opens a confirmation; clearing starts from that dialog's yes
                // button, with this fragment as its target.
                if (id == ViewIds.clear_news) {
                    ClearNewsConfirmDialog confirmDialog = ClearNewsConfirmDialog.newInstance(FragmentNewsStream.this);
                    confirmDialog.show(getFragmentManager(), "dfConfirmClearNews");

                    return true;
                }
                return false;
            }
        });
        UiUtils.styleMenu(getContext(), toolbar.getMenu());

        // Same restore steps as onViewStateRestored; tabToPosition turns any stored value outside
        // 0 to 3 into -1.
        if (savedInstanceState != null) {
            currentTab = tabToPosition(savedInstanceState.getInt("currentTab", -1));
            scrollToItem = savedInstanceState.getInt("currentItemIdx", -1);
            viewPager.onRestoreInstanceState(savedInstanceState.getParcelable("newsStreamPager"));
        }
        return this.container;
    }

    @Override
    public void onDestroy() {
        Logger.debug(TAG, "onDestroy()");
        super.onDestroy();
        // Matches the registration done in onCreate.
        AccountController.getInstance().removeNewsListener(this);
    }

    @Override
    public void onPause() {
        Logger.debug(TAG, "onPause()");
        super.onPause();
        // Captures the selected tab and the visible page's scroll item so onSaveInstanceState
        // stores them and a re-created page can scroll back.
        currentTab = getCurrentTabIndex();
        NewsPage tabView = pagerAdapter.getTabView(currentTab);
        scrollToItem = tabView != null ? tabView.getScrollToItem() : -1;
        // Leaving the screen counts as having seen the visible tab.
        markNotificationsAsRead(currentTab);
        stopActionMode();
    }

    @Override
    @SuppressLint("NewApi")
    public void onResume() {
        Logger.debug(TAG, "onResume()");
        super.onResume();
        // Reselects the remembered tab, which may come from the saved bundle or from onPause.
        if (currentTab != -1) {
            viewPager.setCurrentItem(currentTab);
        }
        // A clear that completed while its wait dialog was not resumed leaves this flag set; the
        // dialog is found by its tag and dismissed here.
        if (running) {
            running = false;
            ClearNewsPleaseWaitDialog clearAllNewsDialog = (ClearNewsPleaseWaitDialog) getFragmentManager().a("dfClearNewsPleaseWait");
            if (clearAllNewsDialog != null) {
                clearAllNewsDialog.dismiss();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        Logger.debug(TAG, "onSaveInstanceState()");
        super.onSaveInstanceState(outState);
        // These three keys are read back in onCreateView and onViewStateRestored.
        outState.putParcelable("newsStreamPager", viewPager.onSaveInstanceState());
        outState.putInt("currentTab", currentTab);
        outState.putInt("currentItemIdx", scrollToItem);
    }

    @Override
    public void onStart() {
        Logger.debug(TAG, "onStart()");
        super.onStart();
        FragmentActivity activity = getActivity();
        // News is reloaded on every start; the chat notification helper is refreshed on both start
        // and stop.
        loadNews();
        new ChatNotificationHelper(activity).refresh();
    }

    @Override
    public void onStop() {
        Logger.debug(TAG, "onStop()");
        super.onStop();
        FragmentActivity activity = getActivity();
        new ChatNotificationHelper(activity).refresh();
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            currentTab = tabToPosition(savedInstanceState.getInt("currentTab", -1));
            scrollToItem = savedInstanceState.getInt("currentItemIdx", -1);
            viewPager.onRestoreInstanceState(savedInstanceState.getParcelable("newsStreamPager"));
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // Handler classes
    ///////////////////////////////////////////////////////////////////////////

    private class RemovedNewsEntry {
        /**
         * Filled in ClearNewsAsyncTask.onPreExecute with an item's former index in newsList and
         * the item taken out at that index.
         */
        int index;
        NewsItem news;
    }

    /**
     * Deletes the given items: onPreExecute removes them from newsList and rebuilds the tabs on
     * the UI thread, doInBackground asks the controller, and a failure reloads the list.
     */
    private class ClearNewsAsyncTask extends AsyncTask<Void, Void, Boolean> {

        List<NewsItem> newsItems;

        public ClearNewsAsyncTask(List<NewsItem> newsItems) {
            this.newsItems = newsItems;
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            return AccountController.getInstance().deleteNews(newsItems);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            RemovedNewsEntry removedNewsEntry;
            for (NewsItem news : newsItems) {
                // indexOf finds each item by equals, and the item is removed at that index.
                int index = newsList.indexOf(news);
                removedNewsEntry = new RemovedNewsEntry();
                removedNewsEntry.index = index;
                removedNewsEntry.news = newsList.remove(index);
                // The event type comes from the tab on screen, e.g. the favourites tab 3 gives
                // 9999.
                int eventType = tabToEventType(getCurrentTabIndex());
                Analytics.logNewsEvent(new NewsEvent.Removed(eventType, news, true));
            }
            // Tabs are rebuilt once after all removals rather than per item.
            rebuildTabs();
        }

        @Override
        protected void onPostExecute(Boolean succeeded) {
            super.onPostExecute(succeeded);

            if (!succeeded) {
                Logger.debug(TAG, "ClearNewsAsyncTask: failed");

                if (container != null) {
                    Snackbar.a(container, Strings.news_stream_delete_action_failed, Snackbar.LENGTH_LONG).m();
                } else {
                    Logger.error(TAG, "Could not show message: " + Strings.news_stream_favourite_action_failed);
                }

                // Reload the news so the display matches the controller again
                loadNews();
            } else {
                Logger.debug(TAG, "ClearNewsAsyncTask: successful");
            }
        }
    }

    // object used to group favourite requests
    private class FavouriteRequest {
        List<NewsItem> items;
        boolean favourite;
        boolean showUpdate;
    }

    /**
     * Favourites or unfavourites the requested items: newsList is updated and the tabs rebuilt
     * before the controller call, and a failure reloads the list.
     */
    private class FavouriteNewsAsyncTask extends AsyncTask<Void, Void, Boolean> {

        FavouriteRequest request;

        public FavouriteNewsAsyncTask(FavouriteRequest request) {
            this.request = request;
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            return AccountController.getInstance().setFavourite(request.items, request.favourite);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            NewsItem updatedNewsItem;
            for (NewsItem news : request.items) {
                int index = newsList.indexOf(news);
                // Items no longer in newsList are skipped and send no event.
                if (index != -1) {
                    // The item returned by withFavourite takes the old item's index, while the
                    // event still logs the item from the request.
                    updatedNewsItem = news.withFavourite(request.favourite);
                    newsList.set(index, updatedNewsItem);
                    int eventType = tabToEventType(getCurrentTabIndex());
                    if (request.favourite) {
                        Analytics.logNewsEvent(new NewsEvent.Favourited(eventType, news, request.showUpdate));
                    } else {
                        Analytics.logNewsEvent(new NewsEvent.Unfavourited(eventType, news, request.showUpdate));
                    }
                }
            }
            // The rebuild moves items into or out of tab 3 at once, before the controller answers.
            rebuildTabs();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            Logger.debug(TAG, "FavouriteNewsAsyncTask: " + (result ? "successful" : "failed"));

            // When the fragment is not visible, a failure is neither reported nor followed by a
            // reload.
            if (!isVisible()) {
                Logger.debug(TAG, "Nothing to do: Fragment not visible");
                return;
            }

            if (!result) {
                if (container != null) {
                    Snackbar.a(container, Strings.news_stream_favourite_action_failed, Snackbar.LENGTH_LONG).m();
                } else {
                    Logger.error(TAG, "Could not show message: " + Strings.news_stream_favourite_action_failed);
                }
                // Reload the news so the display matches the controller again
                loadNews();
            }
        }
    }

    /**
     * Static, so it holds no implicit reference to the fragment; it works only through the wait
     * dialog and the tab lists it is given.
     */
    static class ClearAllNewsAsyncTask extends AsyncTask<Integer, Void, Boolean> {

        private int tab;
        private ClearNewsPleaseWaitDialog dialog;
        private List<NewsItem>[] newsByTab;

        public ClearAllNewsAsyncTask(ClearNewsPleaseWaitDialog dialog, List<NewsItem>[] newsByTab) {
            this.dialog = dialog;
            // Registering with the dialog lets a cancel of the dialog cancel this task;
            // onCancelled and onPostExecute remove the registration.
            this.dialog.setTask(this);
            this.newsByTab = newsByTab;
        }

        @Override
        protected Boolean doInBackground(Integer... integers) {
            // The tab comes from the first execute argument and is stored for onPostExecute; the
            // controller receives its event type, e.g. tab 3 gives 9999.
            tab = integers[0];
            return AccountController.getInstance().clearNews(tabToEventType(tab));
        }

        @Override
        public void onPreExecute() {
        }

        @Override
        public void onCancelled() {
            Logger.debug(TAG, ClearAllNewsAsyncTask.class.getSimpleName() + ".onCancelled()");
            // After cancel(false) from the dialog, AsyncTask runs this method instead of
            // onPostExecute, so no events or dialog handling follow.
            dialog.setTask(null);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            Logger.debug(TAG, ClearAllNewsAsyncTask.class.getSimpleName() + ".onPostExecute() " + result);
            dialog.setTask(null);

            int eventType = tabToEventType(tab);
            // Every item in the tab's list at completion is logged as cleared, whether or not the
            // controller succeeded.
            for (NewsItem news : newsByTab[tab]) {
                Analytics.logNewsEvent(new NewsEvent.Cleared(eventType, news));
            }

            // Dialog and activity are used only while the dialog is still added; a dialog that is
            // added but not resumed is left for onResume to dismiss.
            if (dialog.isAdded()) {
                if (dialog.isResumed()) {
                    dialog.dismiss();
                } else if ((FragmentNewsStream) dialog.getTargetFragment() != null) {
                    // If the dialog isn't resumed yet, set this flag so we can dismiss it in onResume().
                    running = true;
                }
                Activity activity = dialog.getActivity();
                if (result) {
                    // On success the named preferences file is emptied with a synchronous commit
                    // and notifications are refreshed; on failure a toast reports the error.
                    activity.getSharedPreferences("preference_notification_alerts", Context.MODE_PRIVATE).edit().clear().commit();
                    new ChatNotificationHelper(activity).refresh();
                } else {
                    Toast.makeText(activity, Strings.error_clear_news, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // Utility
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Returns the current news stream events for the specified tab.
     *
     * @param tab The tab index, from 0 to 3.
     * @return A list of the news stream events for the specified tab.
     */
    @Override
    public List<NewsItem> getNewsForTab(int tab) {
        // Indexes outside 0 to 3 throw; a list not yet created yields a new empty list that is not
        // stored.
        if (tab < 0 || tab >= 4) {
            throw new IllegalArgumentException("Invalid news ID: " + tab);
        } else if (newsByTab[tab] == null) {
            return new ArrayList<>();
        } else {
            return newsByTab[tab];
        }
    }

    private void setActionModeTitle(CharSequence title) {
        // The title changes only while a mode is active, and relies on onActionModeStarted having
        // created actionModeTitleView.
        if (actionMode != null) {
            actionModeTitleView.setText(title);
        }
    }

    private void setupTabTitles(TabLayout tabLayout) {
        for (int i = 0; i < 4; i++) {
            // One custom text view per tab, labelled with the adapter's title for that position.
            TextView customTabText = (TextView) LayoutInflater.from(getContext()).inflate(Layouts.tab_layout_text_icon_tab, null);
            customTabText.setText(pagerAdapter.a(i));
            tabLayout.b(i).a(customTabText);
        }
    }

    private void setTabIcon(int tab, int imageId) {
        View tabView = tabLayout.b(tab).a();
        // The instanceof test is also false for null, so tabs without a custom text view are
        // skipped silently.
        if (tabView == null || !(tabView instanceof TextView)) {
            return;
        }
        TextView customTabText = (TextView) tabView;
        // The drawable goes in the right-hand slot, after the tab text.
        customTabText.setCompoundDrawablesWithIntrinsicBounds(0, 0, imageId, 0);
    }

    ///////////////////////////////////////////////////////////////////////////
    // News manager listener
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public void onNewsUpdated() {
        // loadNews runs through the activity's UI thread because it updates views; nothing happens
        // while the fragment is not added.
        if (isAdded()) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadNews();
                }
            });
        }
    }

    @Override
    public void onNewsChanged(NewsItem news) {

    }

    ///////////////////////////////////////////////////////////////////////////
    // News page listener
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public void onActionModeStarted(a.b.h.g.b_2.a_2 callback) {
        Logger.debug(TAG, "startActionMode()");
        int curTab = getCurrentTabIndex();
        // Tab 0 gets no action mode, so selection there changes no menu.
        if (curTab == 0) {
            return;
        }
        actionMode = ((AppCompatActivity) getActivity()).b(callback);
        // One title view is created and reused for each later action mode.
        if (actionModeTitleView == null) {
            actionModeTitleView = new ActionModeTitleView(getContext());
        }
        actionMode.a(actionModeTitleView);
        UiUtils.styleMenu(getContext(), actionMode.c());
    }

    @Override
    public void deleteNews(List<NewsItem> news) {
        for (NewsItem item : news) {
            Logger.debug(TAG, " delete news: " + item.getTitle() + "(" + item.getId() + ")");
        }
        // AsyncTask.execute runs onPreExecute on the calling thread before returning, so newsList
        // is already updated when the action mode ends.
        new ClearNewsAsyncTask(news).execute();
        stopActionMode();
    }

    @Override
    public void favouriteNews(List<NewsItem> news, boolean showUpdate) {
        List<NewsItem> newsItems = new ArrayList<>();
        // If any selected item is not a favourite, all become favourites; if all are favourites,
        // all are unfavourited. For example, [favourite, plain] favourites both, [favourite,
        // favourite] unfavourites both, and an empty list sends false.
        boolean makeFavourite = false;
        for (NewsItem newsItem : news) {
            Logger.debug(TAG, " favourite news: " + newsItem.getTitle() + "(" + newsItem.getId() + ")");
            // The request gets its own copy of the list passed in.
            newsItems.add(newsItem);

            // if any news item is unfavourite, the assumption is to favourite all of them
            if (!newsItem.isFavourite()) {
                makeFavourite = true;
            }
        }

        FavouriteRequest request = new FavouriteRequest();
        request.items = newsItems;
        request.favourite = makeFavourite;
        request.showUpdate = showUpdate;

        new FavouriteNewsAsyncTask(request).execute();
        stopActionMode();
    }

    public void stopActionMode() {
        Logger.debug(TAG, "stopActionMode()");
        if (actionMode != null) {
            // Ends the mode and clears the field so a second call does nothing.
            actionMode.a();
            actionMode = null;
        }
    }

    @Override
    public void updateActionMode(List<NewsItem> selectedItems) {
        Logger.debug(TAG, "updateActionMode()");
        int selectionCount = selectedItems.size();
        // The count is formatted into the selection string resource, e.g. 3 items gives that
        // string with 3.
        setActionModeTitle(String.format(getActivity().getString(Strings.x_selected), String.valueOf(selectionCount)));
        if (selectionCount != 0) {
            boolean deleteable = true;
            boolean allFavouriteItems = true;
            boolean allUnreadItems = true;
            boolean anyUnreadItems = false;
            // For example, one read plain item and one read favourite: allFavouriteItems is false,
            // so favourite shows and unfavourite hides; deleteable is false, so delete hides.
            // Delete shows only when nothing selected is unread or a favourite.
            for (NewsItem news : selectedItems) {
                allUnreadItems = allUnreadItems && news.isUnread();
                anyUnreadItems = anyUnreadItems || news.isUnread();
                allFavouriteItems = allFavouriteItems && news.isFavourite();
                deleteable = deleteable && !news.isFavourite();
            }
            // The items are looked up in the mode's menu, so actionMode must be set whenever the
            // selection is non-empty.
            MenuItem favouriteItem = actionMode.c().findItem(ViewIds.menu_news_favourite);
            MenuItem unfavouriteItem = actionMode.c().findItem(ViewIds.menu_news_unfavourite);
            MenuItem deleteItem = actionMode.c().findItem(ViewIds.menu_news_delete);
            favouriteItem.setVisible(!allFavouriteItems);
            unfavouriteItem.setVisible(allFavouriteItems);
            deleteItem.setVisible(!anyUnreadItems && deleteable);
        } else {
            // An empty selection ends the mode.
            stopActionMode();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.debug(TAG, "onActivityResult() request: " + requestCode + ", result: " + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Wait dialog shown while a tab is cleared; it holds the running task so cancelling the dialog
     * cancels the task.
     */
    public static class ClearNewsPleaseWaitDialog extends FragmentBase {
        private AsyncTask<?, ?, ?> task;

        public static ClearNewsPleaseWaitDialog newInstance(FragmentNewsStream fragmentNewsStream) {
            ClearNewsPleaseWaitDialog f = new ClearNewsPleaseWaitDialog();
            // Request code 101; ClearAllNewsAsyncTask checks this target to decide whether to set
            // the running flag.
            f.setTargetFragment(fragmentNewsStream, 101);
            return f;
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            super.onCancel(dialog);
            if (task != null) {
                // cancel(false) does not interrupt the background call, but AsyncTask then skips
                // onPostExecute.
                task.cancel(false);
                task = null;
            }
        }

        @Override
        public Dialog onCreateDialog(Bundle dialog) {
            Activity activity = this.getActivity();
            AlertDialog.Builder builder = new AlertDialogBuilder(activity);
            builder.b(activity.getLayoutInflater().inflate(Layouts.dialog_please_wait_content, null));
            return builder.a();
        }

        public void setTask(AsyncTask<?, ?, ?> task) {
            this.task = task;
        }
    }

    /**
     * Identity for 0 to 3 and -1 for anything else, so restored values outside the tab range
     * become "no tab".
     */
    private static int tabToPosition(int tab) {
        switch (tab) {
            case 0:
                return 0;
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                return 3;
            default:
                return -1;
        }
    }

    /**
     * Tabs 0 to 2 keep their number, tab 3 becomes 9999 and any other value -1; the result goes
     * into analytics events and into the controller's clearNews.
     */
    public static int tabToEventType(int tab) {
        switch (tab) {
            case 0:
                return 0;
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                return 9999;
            default:
                return -1;
        }
    }

    /**
     * Confirmation for clearing the current tab: no cancels the dialog, yes shows the wait dialog
     * and starts ClearAllNewsAsyncTask.
     */
    public static class ClearNewsConfirmDialog extends DialogFragment {

        public static ClearNewsConfirmDialog newInstance(FragmentNewsStream fragmentNewsStream) {
            ClearNewsConfirmDialog f = new ClearNewsConfirmDialog();
            f.setTargetFragment(fragmentNewsStream, 100);
            return f;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            AlertDialog.Builder builder = new AlertDialogBuilder(getActivity());
            builder.b(Strings.clear_news_confirmation);
            builder.c(Strings.confirm);
            builder.a(Strings.no, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            builder.c(Strings.yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Without a target fragment, yes does nothing.
                    FragmentNewsStream targetFragment = (FragmentNewsStream) getTargetFragment();
                    if (targetFragment != null) {
                        Fragment fragment = targetFragment.getFragmentManager().a("dfClearNewsPleaseWait");
                        // A wait dialog already under this tag means a clear is in progress, so no
                        // second task starts.
                        if (fragment == null) {
                            ClearNewsPleaseWaitDialog clearAllNewsDialog = ClearNewsPleaseWaitDialog.newInstance(targetFragment);
                            clearAllNewsDialog.show(targetFragment.getFragmentManager(), "dfClearNewsPleaseWait");
                            // The task receives the target's tab lists array and, as its execute
                            // argument, the tab showing when yes is pressed.
                            ClearAllNewsAsyncTask clearAllNewsTask = new ClearAllNewsAsyncTask(clearAllNewsDialog, targetFragment.newsByTab);
                            clearAllNewsTask.execute(targetFragment.getCurrentTabIndex());
                        }
                    }
                }
            });
            return builder.a();
        }

    }

    /**
     * Supplies four pages, creating each on request and keeping it in tabViews until it is
     * destroyed.
     */
    class NewsPagerAdapter extends PagerAdapter {

        /**
         * Pages by position; a slot is null before creation and after destruction, which
         * refreshAll checks.
         */
        private NewsPage[] tabViews = new NewsPage[4];

        public NewsPagerAdapter() {
        }

        @Override
        public int a() {
            // The page count is fixed at four, matching the tab arrays.
            return 4;
        }

        @Override
        public boolean a(View view, Object o) {
            // Each page is its own key, since the creating method returns the view itself.
            return view == o;
        }

        @Override
        public Object a(ViewGroup container, int position) {
            switch (position) {
                case 0:
                    // Position 0 gets a SystemNewsPage and positions 1 to 3 a NewsListPage; each
                    // is given this fragment as both listeners and its position.
                    tabViews[position] = new SystemNewsPage(getContext());
                    tabViews[position].init(FragmentNewsStream.this, FragmentNewsStream.this, position);
                    break;
                case 1:
                    tabViews[position] = new NewsListPage(getContext());
                    tabViews[position].init(FragmentNewsStream.this, FragmentNewsStream.this, position);
                    break;
                case 2:
                    tabViews[position] = new NewsListPage(getContext());
                    tabViews[position].init(FragmentNewsStream.this, FragmentNewsStream.this, position);
                    break;
                case 3:
                    tabViews[position] = new NewsListPage(getContext());
                    tabViews[position].init(FragmentNewsStream.this, FragmentNewsStream.this, position);
                    break;
                default:
                    throw new IllegalArgumentException("Invalid position: " + position);
            }
            // The tag equals the position, so the removal method can find the view again.
            tabViews[position].setTag(position);

            container.addView(tabViews[position]);
            // A pending scroll item goes to the first page created after a restore and is then
            // reset to -1, so only that page receives it.
            if (scrollToItem != -1) {
                tabViews[position].setScrollToItem(scrollToItem);
                scrollToItem = -1;
            }
            return tabViews[position];
        }

        public NewsPage getTabView(int tab) {
            return tabViews[tab];
        }

        public void refreshAll() {
            for (int i = 0; i < 4; i++) {
                if (tabViews[i] != null) {
                    tabViews[i].refresh();
                }
            }
        }

        @Override
        public void a(ViewGroup container, int position, Object object) {
            // The view is found by its position tag, and the slot is cleared so refreshAll and
            // getTabView stop using the old page.
            View view = container.findViewWithTag(position);
            if (view != null) {
                container.removeView(view);
            }
            tabViews[position] = null;
        }

        @Override
        public CharSequence a(int position) {
            // Titles are the tab names read from string resources; positions outside 0 to 3 throw.
            switch (position) {
                case 0:
                    return getContext().getString(Strings.news_stream_system);
                case 1:
                    return getContext().getString(Strings.news_stream_games);
                case 2:
                    return getContext().getString(Strings.news_stream_account);
                case 3:
                    return getContext().getString(Strings.news_stream_favourite);
                default:
                    throw new IllegalArgumentException("Invalid position: " + position);
            }
        }

    }

    // Item position to scroll to once a page is created, -1 for none
    private transient int scrollToItem = -1;

    @Override
    public String getScreenName() {
        // The screen name is the same string as TAG.
        return "fNewsStream";
    }
}
