/*
 * Shows a charm screen with a fixed seven-row statistics list and two collapsible lists of
 * subscriber charms: the owned list loads through fetchCharmPage and the contact list through
 * fetchCharmRange. Each onStart sets up the header clicks, opens the owned section if none is
 * open, and asks CharmManager for statistics and a first batch of each list. Results come back
 * through onCharm, onPage and onRange, and the parts that touch views or adapter data are posted
 * to the main thread. Charm metadata and gifter profiles are looked up as items arrive and kept in
 * charmCache and subscriberCache, which every view holder reads while binding, so each lookup
 * result ends in a notifyDataSetChanged. Selecting rows starts an action mode that can delete
 * them, and while it is active inActionMode stops scroll-state handling and section toggling.
 */
package com.norverex.android.gui.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;
import androidx.recyclerview.widget.RecyclerView;

import com.norverex.android.R;
import com.norverex.android.android.widget.TintDisableableImageView;
import com.norverex.android.base.charm.CharmManager;
import com.norverex.android.base.model.charm.Charm;
import com.norverex.android.base.model.charm.CharmStatistics;
import com.norverex.android.base.model.charm.SubscriberCharm;
import com.norverex.android.base.model.contact.ContactCharms;
import com.norverex.android.base.profiles.ProfileCallback;
import com.norverex.android.base.profiles.ProfileStateSource;
import com.norverex.android.base.profiles.Subscriber;
import com.norverex.android.base.profiles.storage.PresenceProfileStorage;
import com.norverex.android.gui.fragment.base.BaseFragment;
import com.norverex.android.gui.util.DateFormatUtils;
import com.norverex.android.gui.util.NumberFormatKt;
import com.norverex.android.gui.util.SelectableAdapter;
import com.norverex.android.gui.widget.EndlessScrollListener;
import com.norverex.android.gui.widget.ThemedDialogBuilder;
import com.norverex.android.preferences.PreferenceHelper;
import com.norverex.android.store.StorePurchaseProductActivity;
import com.norverex.android.util.GlideHelper;
import com.norverex.android.util.TextCleaner;
import com.norverex.android.util.UiHelper;
import com.norverex.common.Logger;

import injection.FragmentInjector;
import toolbar.ToolbarTitleHost;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class FragmentCharmDetails extends BaseFragment
        implements CharmManager.CharmListener,
        CharmManager.CharmPageListener,
        CharmManager.CharmRangeListener {

    /**
     * Used both as the log tag and as the value returned by getKey().
     */
    private static final String
            TAG = "FragmentCharmDetails";
    /**
     * Batch size for every fetchCharmPage and fetchCharmRange call, both the first one in onStart
     * and each endless-scroll load.
     */
    private static final int
            CHARM_COUNT_PER_FETCH = 20;

    /**
     * Nothing in this class assigns these four; the injector call in onAttach is expected to fill
     * them before they are used.
     */
    CharmManager charmSrv;
    ViewModelProvider.Factory factory;
    ProfileStateSource activeProfileVM;
    PresenceProfileStorage presenceProfileStorage;

    private View rootView;
    private CharmStatsAdapter statsAdapter;
    private ViewGroup ownSectionHeader;
    private TextView ownCountText;
    private TintDisableableImageView ownArrow;
    private RecyclerView ownCharmsList;
    private SubscriberCharmAdapter ownCharmAdapter;
    private ViewGroup contactSectionHeader;
    private TextView contactCountText;
    private TintDisableableImageView contactArrow;
    private RecyclerView contactCharmsList;
    private SubscriberCharmAdapter contactCharmAdapter;
    private View emptyView;

    /**
     * -1 means no list is expanded, 0 the owned list and 1 the contact list; only expandSection
     * changes it.
     */
    private int expandedSection = -1;
    /**
     * Set in ActionModeCallback.onCreateActionMode and cleared in onDestroyActionMode; read by the
     * scroll listeners and by expandSection.
     */
    private AtomicBoolean inActionMode = new AtomicBoolean(false);

    /**
     * Gifter profiles keyed by subscriber id, written by profileListener and read by
     * CharmViewHolder.bind; load factor 0.9 and concurrency level 1 are only sizing hints.
     */
    private ConcurrentHashMap<Long, Subscriber> subscriberCache = new ConcurrentHashMap<>(16, 0.9f, 1);
    /**
     * Charm metadata keyed by charm id, filled by both onCharmListResult methods (which lock on
     * this object) and read when binding stats and charm rows.
     */
    private final SparseArray<Charm> charmCache = new SparseArray<>();

    @Override
    public void onAttach(final Context context) {
        // Injection runs before super.onAttach, so the injected fields are already set when
        // onCreate and onCreateView run.
        FragmentInjector.inject(this);
        super.onAttach(context);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        Logger.debug(TAG, "onCreate()");

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        Logger.debug(TAG, "onCreateView()");

        // Scoped to this fragment; all three adapters use it as their CharmFetcher for
        // getCharmsLegacy lookups.
        final CharmFetchingViewModelImpl viewModel = new ViewModelProvider(this, factory).get(CharmFetchingViewModelImpl.class);

        rootView = inflater.inflate(R.layout.fragment_charm_details, container, false);

        {
            final RecyclerView statsList = (RecyclerView) rootView.findViewById(R.id.list_view_stats);
            statsAdapter = new CharmStatsAdapter(viewModel);
            statsList.setAdapter(statsAdapter);
            statsList.setHasFixedSize(false);
        }

        {   // "Owned Charms" section
            ownSectionHeader = (ViewGroup) rootView.findViewById(R.id.expandable_own_charms);
            ownCountText = (TextView) ownSectionHeader.findViewById(R.id.text_charm_count);
            ownArrow = (TintDisableableImageView) ownSectionHeader.findViewById(R.id.arrow);

            ownCharmsList = (RecyclerView) rootView.findViewById(R.id.list_view_owned_charms);
            ownCharmAdapter = new OwnCharmAdapter((AppCompatActivity) getActivity(), viewModel);
            ownCharmsList.setAdapter(ownCharmAdapter);
            ownCharmsList.setHasFixedSize(false);
            // onLoadMore passes its currentSize as the fetch offset, and putItems later accepts
            // the batch only if that offset is not below the list's size.
            ownCharmsList.addOnScrollListener(new EndlessScrollListener(2) {
                @Override
                public void onScrollStateChanged(final RecyclerView recyclerView, final int newState) {
                    // While an action mode is active, the base listener is not told about
                    // scroll-state changes.
                    if (!inActionMode.get()) {
                        super.onScrollStateChanged(recyclerView, newState);
                    }
                }

                @Override
                public void onLoadMore(final int currentSize) {
                    // The batch comes back through onPage and is appended to the owned adapter.
                    charmSrv.fetchCharmPage(currentSize, CHARM_COUNT_PER_FETCH, FragmentCharmDetails.this);
                }
            });
        }

        {   // "Contact Charms" section
            contactSectionHeader = (ViewGroup) rootView.findViewById(R.id.expandable_contact_charms);
            contactCountText = (TextView) contactSectionHeader.findViewById(R.id.text_charm_count);
            contactArrow = (TintDisableableImageView) contactSectionHeader.findViewById(R.id.arrow);

            contactCharmsList = (RecyclerView) rootView.findViewById(R.id.list_view_contact_charms);
            contactCharmAdapter = new ContactCharmAdapter((AppCompatActivity) getActivity(), viewModel);
            contactCharmsList.setAdapter(contactCharmAdapter);
            contactCharmsList.setHasFixedSize(false);
            contactCharmsList.addOnScrollListener(new EndlessScrollListener(2) {
                @Override
                public void onScrollStateChanged(final RecyclerView recyclerView, final int newState) {
                    if (!inActionMode.get()) {
                        super.onScrollStateChanged(recyclerView, newState);
                    }
                }

                @Override
                public void onLoadMore(final int currentSize) {
                    // The contact list uses fetchCharmRange instead, and its batches come back
                    // through onRange.
                    charmSrv.fetchCharmRange(
                            currentSize, CHARM_COUNT_PER_FETCH, FragmentCharmDetails.this);
                }
            });
        }

        // Shown by expandSection only while both lists are collapsed.
        emptyView = rootView.findViewById(R.id.charm_details_empty_view);
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();

        // Ends any open selection in either list when the fragment pauses.
        ownCharmAdapter.stopActionMode();
        contactCharmAdapter.stopActionMode();
    }

    @Override
    public void onCharm(final CharmStatistics stat) {
        // The stats adapter takes the statistics on the calling thread and posts its own refresh,
        // while the header texts below are changed on the main thread.
        statsAdapter.applyStatistics(stat);

        new Handler(Looper.getMainLooper()).post(() -> {
            // The posted task can run after the fragment has gone, and then neither getString nor
            // the views may be used.
            if (!isAdded() || isDetached() || isRemoving()) {
                return;
            }

            // The owned header shows totalActive and the contact header shows totalExpired, each
            // formatted and inserted into its string resource.
            String tmp = NumberFormatKt.formatNumber(stat.totalActive, 0, 0);
            ownCountText.setText(getString(R.string.charms_active_count, tmp));

            tmp = NumberFormatKt.formatNumber(stat.totalExpired, 0, 0);
            contactCountText.setText(getString(R.string.charms_expired_count, tmp));
        });
    }

    @Override
    public void onPage(final List<SubscriberCharm> charms, final int offset,
            final int sequenceNumber) {
        // Appending is posted to the main thread because putItems changes the list the
        // RecyclerView reads; sequenceNumber is not used.
        new Handler(Looper.getMainLooper()).post(() -> ownCharmAdapter.putItems(charms, offset));
    }

    @Override
    public void onRange(final List<SubscriberCharm> charms, final int offset,
            final int sequenceNumber) {
        // Same as onPage, but for the contact adapter.
        new Handler(Looper.getMainLooper()).post(() -> contactCharmAdapter.putItems(charms, offset));
    }

    @Override
    public void onStart() {
        Logger.debug(TAG, "onStart()");

        super.onStart();

        final FragmentActivity activity = getActivity();
        if (activity instanceof ToolbarTitleHost) {
            ((ToolbarTitleHost) activity).setToolbarTitle(getString(R.string.charm_details_title), null);
        }

        // The listeners are set again on every start; each one toggles its section through
        // expandSection.
        ownSectionHeader.setOnClickListener(this::onOwnHeaderClick);
        contactSectionHeader.setOnClickListener(this::onContactHeaderClick);

        // With nothing expanded, this opens the owned list.
        if (expandedSection == -1) {
            // expandedSection survives stop and start while the fragment lives, so on a later
            // start an open section stays as it is.
            expandSection(0);
        }

        // Every start asks again for statistics and for both lists at offset 0. If a list already
        // holds items, putItems logs and drops that offset-0 batch.
        charmSrv.refreshCharm(this);
        charmSrv.fetchCharmPage(0, CHARM_COUNT_PER_FETCH, this);
        charmSrv.fetchCharmRange(0, CHARM_COUNT_PER_FETCH, this);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        // Connects the toolbar to the navigation graph. Because the configuration is built from
        // the graph, only its start destination counts as top level.
        final NavController navController = Navigation.findNavController(view);
        final AppBarConfiguration appBarConfiguration =
                new AppBarConfiguration.Builder(navController.getGraph()).build();

        final Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        NavigationUI.setupWithNavController(toolbar, navController, appBarConfiguration);
    }

    @Override
    public String getKey() {
        return TAG;
    }

    /**
     * Binds one of seven fixed statistic rows, chosen by adapter position: rows 0 to 4 show a
     * counter and rows 5 and 6 show a charm looked up in charmCache.
     */
    private class StatsViewHolder extends RecyclerView.ViewHolder {

        protected TintDisableableImageView icon;
        protected TextView label;
        protected TextView value;

        private StatsViewHolder(final View itemView) {
            super(itemView);

            this.icon = (TintDisableableImageView) itemView.findViewById(R.id.charm_stats_icon);
            this.label = (TextView) itemView.findViewById(R.id.charm_stats_label);
            this.value = (TextView) itemView.findViewById(R.id.charm_stats_value);
        }

        private void bindItem(final CharmStatistics stat, final int position) {
            // With no statistics yet, counters show 0 and charm rows get -1, which keeps the
            // placeholder. For example, position 5 without extended data shows the placeholder
            // icon and an empty value.
            switch (position) {
                case 0:
                    int totalRec = stat != null ? stat.totalGiftedReceived : 0;
                    bindStat(R.drawable.ic_gift_received, R.string.charm_stat_gifted_received, totalRec);
                    break;
                case 1:
                    int totalSent = stat != null ? stat.totalGiftedSent : 0;
                    bindStat(R.drawable.ic_gift_sent, R.string.charm_stat_gifted_sent, totalSent);
                    break;
                case 2:
                    int totalLifetime = stat != null ? stat.totalLifetime : 0;
                    bindStat(R.drawable.ic_charm_lifetime, R.string.charm_stat_lifetime, totalLifetime);
                    break;
                case 3:
                    int totalActive = stat != null ? stat.totalActive : 0;
                    bindStat(R.drawable.ic_charm, R.string.charm_stat_active, totalActive);
                    break;
                case 4:
                    int totalExpired = stat != null ? stat.totalExpired : 0;
                    bindStat(R.drawable.ic_charm_outline, R.string.charm_stat_expired, totalExpired);
                    break;
                case 5:
                    final int maxRecId = stat != null && stat.extended != null ? stat.extended.mostGiftedReceivedCharmId : -1;
                    bindCharm(R.string.charm_stat_most_received, maxRecId);
                    break;
                case 6:
                    final int maxSentId = stat != null && stat.extended != null ? stat.extended.mostGiftedSentCharmId : -1;
                    bindCharm(R.string.charm_stat_most_sent, maxSentId);
                    break;
                // Positions from 7 up reset the row to blank.
                default:
                    bindEmpty();
                    break;
            }
        }

        private void bindEmpty() {
            // Clear and default all views
            icon.setBackgroundResource(0);
            icon.setImageResource(0);
            setTintEnabled(true);
            label.setText("");
            value.setText("");
        }

        /**
         * The placeholder state is set first so a reused row does not keep another charm's name;
         * it is replaced only when the id is known and the charm is already cached.
         */
        private void bindCharm(int resId, int charmId) {
            label.setText(resId);
            icon.setBackgroundResource(R.drawable.rectangle_circle_lightgray);
            icon.setImageResource(R.drawable.ic_charm_placeholder);
            setTintEnabled(true);
            value.setText("");

            // -1 means no charm. On a cache miss the placeholder stays until onCharmListResult
            // fills the cache and rebinds every row.
            if (charmId != -1) {
                Charm charm = charmCache.get(charmId);
                if (charm != null) {
                    icon.setBackgroundResource(0); // reset
                    GlideHelper
                            .getGlideForView(icon)
                            .load(charm.getImageUrl())
                            .into(icon);

                    // The tint is turned off so the loaded image keeps its own colours.
                    setTintEnabled(false);
                    value.setText(charm.getName());
                }
            }
        }

        /**
         * Only enabling sets a tint colour, read from the theme's paletteLightText; disabling just
         * turns the colour filter off.
         */
        private void setTintEnabled(boolean enabled) {
            if (enabled) {
                // Apply the theme's tint color
                int tintColor = UiHelper.getThemeColor(R.attr.paletteLightText, icon.getContext());
                icon.setTint(tintColor);
            }
            icon.setColorFilteredEnabled(enabled);
        }

        private void bindStat(int iconId, int labelId, int value) {
            icon.setBackgroundResource(R.drawable.rectangle_circle_lightgray);
            icon.setImageResource(iconId);
            setTintEnabled(true);
            label.setText(labelId);
            // this.value is the TextView, and the int parameter with the same name is the number
            // it shows.
            this.value.setText(NumberFormatKt.formatNumber(value, 0, 0));
        }
    }

    /**
     * Feeds the stats rows from the latest CharmStatistics and looks up the two most-gifted charms
     * so that rows 5 and 6 can show them.
     */
    private class CharmStatsAdapter extends RecyclerView.Adapter<StatsViewHolder>
            implements CharmManager.CharmListResultListener {

        private CharmFetcher charmFetcher;
        /**
         * Null until the first onCharm; bindItem then shows zeros and placeholders.
         */
        private CharmStatistics statistics;

        CharmStatsAdapter(final CharmFetcher charmFetcher) {
            this.charmFetcher = charmFetcher;
        }

        @Override
        public void onBindViewHolder(final StatsViewHolder holder, final int position) {
            holder.bindItem(statistics, position);
        }

        @Override
        public StatsViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
            return new StatsViewHolder(
                    LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.list_item_charm_stat, parent, false));
        }

        @Override
        public int getItemCount() {
            return 7; // see list at StatsViewHolder.bindItem(..)
        }

        /**
         * Called from onCharm on whatever thread delivers it. stat must not be null, because its
         * extended field is read without a check.
         */
        private void applyStatistics(final CharmStatistics stat) {
            this.statistics = stat;
            // Without extended data only the counters refresh. With it, the two ids are looked up
            // and the answer arrives in onCharmListResult, which refreshes again.
            if (stat.extended != null) {
                final ArrayList<Integer> charmIds = new ArrayList<>();
                charmIds.add(stat.extended.mostGiftedReceivedCharmId);
                charmIds.add(stat.extended.mostGiftedSentCharmId);
                this.charmFetcher.getCharmsLegacy(charmIds, this);
            }
            refreshData();
        }

        /**
         * Merges the looked-up charms into the shared charmCache, then redraws all seven rows.
         */
        @Override
        public void onCharmListResult(final List<Charm> charms) {
            synchronized (charmCache) {
                for (final Charm c : charms) {
                    charmCache.put(c.getId(), c);
                }
            }
            refreshData();
        }

        private void refreshData() {
            // notifyDataSetChanged is posted to the main thread because the callers may run on
            // other threads.
            new Handler(Looper.getMainLooper()).post(this::notifyDataSetChanged);
        }
    }

    /**
     * One row of either charm list, holding an icon, a name, the expiry text, an optional
     * gifted-by line and, when staff debug is on, an overlay.
     */
    private class CharmViewHolder extends RecyclerView.ViewHolder {

        protected ImageView icon;
        protected TextView name;
        TextView expiry;
        TextView gifter;

        private CharmViewHolder(View itemView) {
            super(itemView);

            this.icon = (ImageView) itemView.findViewById(R.id.list_item_charm_icon);
            this.name = (TextView) itemView.findViewById(R.id.list_item_charm_text_name);
            this.expiry = (TextView) itemView.findViewById(R.id.list_item_charm_text_expiry);
            this.gifter = (TextView) itemView.findViewById(R.id.list_item_charm_text_gifter);
        }

        /**
         * A row whose charm is not yet in charmCache shows a placeholder with no expiry or gifter
         * line; it is redrawn once a lookup fills the cache.
         */
        void bind(SubscriberCharm subscriberCharm) {
            final Context ctx = itemView.getContext();

            Subscriber gifterProfile = null;
            final Charm charm = charmCache.get(subscriberCharm.charmId);

            if (charm != null) {
                GlideHelper
                        .getGlideForView(this.icon)
                        .load(charm.getImageUrl())
                        .into(this.icon);

                this.name.setText(charm.getName());
                this.expiry.setText(formatExpiry(ctx, subscriberCharm.expireTime));
                this.expiry.setVisibility(View.VISIBLE);

                // The active profile value must be non-null here. The gifter line is shown only
                // when the gifter is someone other than the active subscriber and that profile is
                // already in subscriberCache.
                final long activeSubscriberId = activeProfileVM.observeUpdates().getValue().getId();
                final Long gifterId = subscriberCharm.sourceSubscriberId;

                // Hidden first so a reused row does not keep another charm's gifter.
                this.gifter.setVisibility(View.GONE);
                // gifterId is a Long and is unboxed for the comparison with the long id, after the
                // null check has ruled out null.
                if (gifterId != null && gifterId != activeSubscriberId) {
                    gifterProfile = subscriberCache.get(gifterId);
                    if (gifterProfile != null) {
                        this.gifter.setText(ctx.getString(R.string.charm_gifted_by,
                                TextCleaner.stripBidiControls(gifterProfile.getName())));
                        this.gifter.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                this.icon.setImageResource(
                        UiHelper.getThemeResource(R.attr.iconCharmPlaceholder, icon.getContext()));
                this.name.setText("");
                this.expiry.setVisibility(View.GONE);
                this.gifter.setVisibility(View.GONE);
            }

            // Runs on every bind; gifterProfile is null when no gifter line was resolved.
            setupDebugInfo(ctx, subscriberCharm, charm, gifterProfile);
        }

        /**
         * Past dates give charm_expired_on with the date, dates within the next 60 seconds give
         * charm_expires_soon, and later dates give charm_expires_in with relative text. For
         * example, an expiry 30 s away gives charm_expires_soon and one 2 h away gives
         * charm_expires_in.
         */
        private String formatExpiry(final Context ctx, final Date expiresAt) {
            // For a null date this relative string is returned as it is.
            final String relTime = DateFormatUtils.getRelativeTimeString(ctx, expiresAt);
            if (expiresAt == null) {
                return relTime;
            }

            final long nowMillis = System.currentTimeMillis();
            final long expiryMillis = expiresAt.getTime();
            if (expiryMillis < nowMillis) {
                final String expTime = DateFormatUtils.formatDate(expiryMillis, ctx);
                return ctx.getString(R.string.charm_expired_on, expTime);
            }
            // 60000 ms is one minute.
            if (expiryMillis < nowMillis + 60000L) {
                return ctx.getString(R.string.charm_expires_soon);
            }

            return ctx.getString(R.string.charm_expires_in, DateFormatUtils.getRelativeTimeString(ctx, expiresAt));
        }

        /**
         * Adds, fills or removes a debug overlay on the row according to the staff-debug
         * preference. The overlay is inflated once per row view and found again by id on later
         * binds.
         */
        private void setupDebugInfo(Context ctx, SubscriberCharm subscriberCharm, Charm charm,
                Subscriber gifter) {
            final boolean set = PreferenceHelper.isStaffDebugEnabled(ctx);

            TextView debugInfo = (TextView) itemView.findViewById(R.id.list_item_charm_text_debug);
            // With debug off, an overlay left from an earlier bind is removed, so reused rows go
            // back to their plain layout.
            if (!set) {
                if (debugInfo != null && itemView instanceof ViewGroup) {
                    ((ViewGroup) itemView).removeView(debugInfo);
                }
                return;
            }

            // The overlay is placed at the top end through FrameLayout params, so a row with any
            // other root layout gets no overlay, only a fatal log.
            if (!(itemView instanceof FrameLayout)) {
                Logger.fatal(TAG, "Cannot setup debug, itemView is not FrameLayout");
                return;
            }
            final FrameLayout container = (FrameLayout) itemView;

            if (debugInfo == null) {
                // Inflating against the container without attaching it gives
                // FrameLayout.LayoutParams, which the cast below relies on; the view is added to
                // the container afterwards.
                debugInfo = (TextView) LayoutInflater.from(ctx).inflate(
                        R.layout.list_item_charm_debug_info, container, false);
                FrameLayout.LayoutParams lps = (FrameLayout.LayoutParams) debugInfo.getLayoutParams();
                lps.gravity = Gravity.TOP | Gravity.END;
                debugInfo.setLayoutParams(lps);
                container.addView(debugInfo);
            }

            final Date expiresAt = subscriberCharm.expireTime;
            // A null expiry is shown as "never".
            final String expiresAtString = expiresAt == null ? "never"
                    : DateFormatUtils.formatTimeWithDate(expiresAt.getTime(), ctx);

            final String charmString =
                    charm == null ? "-" : charm.getName() + ", Product ID: " + charm.getProductId();

            final String gifterName = gifter == null ? "-" : TextCleaner.stripBidiControls(gifter.getName());

            // Builds four lines: the expiry; the item and charm ids; the charm name with its
            // product id; the gifter id and name.
            final StringBuilder b = new StringBuilder();
            b.append("Expires: ").append(expiresAtString).append("\n");
            b.append("ID: ").append(subscriberCharm.id).append(", ");
            b.append("Charm ID: ").append(subscriberCharm.charmId).append("\n");
            b.append("Charm: ").append(charmString).append("\n");
            b.append("GifterID: ").append(subscriberCharm.sourceSubscriberId).append("\n");
            b.append("Gifter Name: ").append(gifterName).append("\n");

            debugInfo.setText(b.toString());
        }
    }

    /**
     * Shared base for both charm lists. It holds the loaded items, appends batches through
     * putItems, looks up charm metadata and gifter profiles for them, and handles selection and
     * deletion through the SelectableAdapter action mode; subclasses only supply the action-mode
     * callback.
     */
    abstract class SubscriberCharmAdapter extends SelectableAdapter<SubscriberCharm, CharmViewHolder>
            implements CharmManager.CharmListResultListener {

        /**
         * Loaded items in arrival order; putItems and onRemoveFinished change it, both from tasks
         * posted to the main thread.
         */
        protected List<SubscriberCharm> charms = new ArrayList<>();
        private CharmFetcher charmFetchingViewModel;

        SubscriberCharmAdapter(AppCompatActivity context,
                CharmFetcher charmFetchingViewModel) {
            super(context);
            this.charmFetchingViewModel = charmFetchingViewModel;
        }

        @Override
        public CharmViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
            return new CharmViewHolder(
                    LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.list_item_charm, parent, false));
        }

        @Override
        public void onBindViewHolder(final CharmViewHolder holder, final int position) {
            super.onBindViewHolder(holder, position);

            holder.bind(getItem(position));

            View.OnClickListener defaultClickListener;
            // A tap opens the store for a cached charm with a positive product id. Otherwise it
            // shows the description in a toast, or charm_no_description when the charm is unknown
            // or has no description.
            final Charm selectedCharm = charmCache.get(getItem(position).charmId);
            if (selectedCharm != null && selectedCharm.getProductId() > 0) {
                defaultClickListener = view -> StorePurchaseProductActivity.start(
                        view.getContext(), selectedCharm.getProductId());
            } else {
                defaultClickListener = v -> {
                    String msg = (selectedCharm != null && selectedCharm.getDescription() != null ?
                            selectedCharm.getDescription() : getString(R.string.charm_no_description));
                    Toast.makeText(v.getContext(), msg, Toast.LENGTH_SHORT).show();
                };
            }

            registerActionModeClick(this, holder.itemView, holder, defaultClickListener);
        }

        @Override
        public int getItemCount() {
            return charms.size();
        }

        @Override
        public SubscriberCharm getItem(final int position) {
            return charms.get(position);
        }

        @Override
        public int getItemPosition(final SubscriberCharm item) {
            // indexOf relies on SubscriberCharm equality and returns -1 when the item is absent.
            return charms.indexOf(item);
        }

        /**
         * Only logs; the action mode title is left unchanged.
         */
        public void setActionModeTitle(final String title, final String subtitle) {
            Logger.debug(TAG, "setActionModeTitle: " + title + ", " + subtitle + " - currently doing nothing");
        }

        /**
         * The same cache merge as in CharmStatsAdapter, but only this list is redrawn.
         */
        @Override
        public void onCharmListResult(final List<Charm> charms) {
            synchronized (charmCache) {
                for (final Charm c : charms) {
                    charmCache.put(c.getId(), c);
                }
            }
            refreshData();
        }

        /**
         * Looks up the charm id of every loaded item, earlier batches included, with repeated ids
         * sent as they occur; the answer arrives in onCharmListResult.
         */
        private void checkCharms() {
            if (charms.isEmpty()) {
                return;
            }

            final List<Integer> ids = new ArrayList<>();
            for (SubscriberCharm c : charms) {
                ids.add(c.charmId);
            }

            charmFetchingViewModel.getCharmsLegacy(ids, this);
        }

        /**
         * The active profile value must be non-null. For each loaded item whose gifter is someone
         * else, profileListener is subscribed, and this happens again for earlier batches on each
         * call.
         */
        private void checkContacts() {
            final long activeSubscriberId = activeProfileVM.observeUpdates().getValue().getId();
            for (SubscriberCharm c : charms) {
                Long gifterId = c.sourceSubscriberId;
                if (gifterId != null && gifterId != activeSubscriberId) {
                    presenceProfileStorage.subscribe(gifterId, profileListener);
                }
            }
        }

        /**
         * Appends only when offset is not below the current size. For example, with 20 items an
         * offset of 20 appends, while an offset of 0 or 10 is logged and dropped; a larger offset
         * is accepted and the items still go at the end. There is no notify here, because the
         * redraw comes from the lookups started below.
         */
        private void putItems(final List<SubscriberCharm> toInsert, final int offset) {
            if (toInsert == null) {
                return;
            }

            if (offset < charms.size()) {
                Logger.fatal(TAG, String.format(Locale.UK, "offset (%d) is smaller than list size (%d), ignore putItems()", offset, charms.size()));
                return;
            }

            charms.addAll(toInsert);

            checkCharms();
            checkContacts();
        }

        /**
         * Posted so that callbacks from other threads can call it.
         */
        private void refreshData() {
            new Handler(Looper.getMainLooper()).post(this::notifyDataSetChanged);
        }

        /**
         * Delete flow for a selection: the menu item opens a confirm dialog, the items go to
         * CharmManager.setSelectedCharms, and the result is posted to the main thread. On success
         * the items are removed and the stats refreshed, and the contact selection may be cleared.
         * Subclasses choose the dialog message and whether that clearing happens.
         */
        protected abstract class ActionModeCallback extends SelectableActionModeCallback {

            ActionModeCallback() {
                super(SubscriberCharmAdapter.this);
            }

            private void removeCharms(final List<SubscriberCharm> charmList, final boolean isClearCharm) {
                // The outcome arrives in the callback as a boolean.
                charmSrv.setSelectedCharms(charmList, (isSuccess) -> postRemoveResult(charmList, isClearCharm, isSuccess));
            }

            private void postRemoveResult(final List<SubscriberCharm> charmList, final boolean clearSelectedCharm, final boolean isSuccess) {
                // Posted to the main thread because onRemoveFinished changes adapter data.
                new Handler(Looper.getMainLooper()).post(() -> onRemoveFinished(isSuccess, charmList, clearSelectedCharm));
            }

            private void onRemoveFinished(final boolean isSuccess, final List<SubscriberCharm> charmList, final boolean clearSelectedCharm) {
                // On failure nothing is removed, but the action mode still ends below.
                if (isSuccess) {
                    // removeAll matches items by SubscriberCharm equality.
                    charms.removeAll(charmList);
                    notifyDataSetChanged();

                    // The new statistics come back through onCharm and update the stats rows and
                    // header counts.
                    charmSrv.refreshCharm(FragmentCharmDetails.this);

                    if (clearSelectedCharm) {
                        // Resets the contact's selected charms to ContactCharms.NULL, without a
                        // result callback.
                        charmSrv.setContactSelectedCharms(ContactCharms.NULL, null);
                    }
                }
                stopActionMode();
            }

            private void onDeleteConfirmed(final DialogInterface dialog, final int which) {
                // The selection and isRemoveAllSelected are read when the user confirms, not when
                // the dialog opens.
                removeCharms(getSelectedItems(), isRemoveAllSelected());
            }

            protected abstract int getMessageResId();

            protected abstract boolean isRemoveAllSelected();

            @Override
            public void onDestroyActionMode(ActionMode mode) {
                super.onDestroyActionMode(mode);

                // Lets scroll handling and section toggling work again.
                inActionMode.set(false);
            }

            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                mode.getMenuInflater().inflate(R.menu.menu_charm_action_mode, menu);

                // Blocks the scroll listeners and expandSection while items are selected.
                inActionMode.set(true);

                return true;
            }

            @Override
            public boolean onActionItemClicked(final ActionMode mode, final MenuItem item) {
                final int menuItemId = item.getItemId();

                if (menuItemId == R.id.menu_charm_delete) {
                    Logger.debug(TAG, "menu_charm_delete clicked");

                    final Context context = getContext();
                    // The dialog is shown only while the fragment is still attached; in any case
                    // the click is reported as handled.
                    if (context != null && isAdded() && !isRemoving()) {
                        new ThemedDialogBuilder(context)
                                .setTitle(R.string.charm_delete_title)
                                .setMessage(getMessageResId())
                                .setPositiveButton(R.string.charm_delete_confirm,
                                        (dialog, which) -> onDeleteConfirmed(dialog, which))
                                .setNegativeButton(R.string.cancel, null)
                                .show();
                    }

                    return true;
                }
                // No other menu item is handled here.
                return false;
            }
        }
    }

    /**
     * Owned-list adapter. getFragment exposes the outer fragment so OwnCharmActionMode can read
     * the active profile.
     */
    class OwnCharmAdapter extends SubscriberCharmAdapter {

        OwnCharmAdapter(AppCompatActivity context,
                CharmFetcher charmFetchingViewModel) {
            super(context, charmFetchingViewModel);
        }

        FragmentCharmDetails getFragment() {
            return FragmentCharmDetails.this;
        }

        @Override
        public ActionMode.Callback getActionModeCallback() {
            return new OwnCharmActionMode(this);
        }
    }

    /**
     * Contact-list adapter, which uses ContactCharmActionMode for deletion.
     */
    class ContactCharmAdapter extends SubscriberCharmAdapter {

        ContactCharmAdapter(AppCompatActivity context,
                CharmFetcher charmFetchingViewModel) {
            super(context, charmFetchingViewModel);
        }

        @Override
        public ActionMode.Callback getActionModeCallback() {
            return new ContactCharmActionMode(this);
        }
    }

    /**
     * isUp picks the theme's iconExpanded drawable, otherwise iconCollapsed.
     */
    private void updateArrow(ImageView arrow, boolean isUp) {
        if (isUp) {
            arrow.setImageResource(
                    UiHelper.getThemeResource(R.attr.iconExpanded, getContext()));
        } else {
            arrow.setImageResource(
                    UiHelper.getThemeResource(R.attr.iconCollapsed, getContext()));
        }
    }

    /**
     * Accordion toggle: choosing the open section collapses it to -1 and shows the empty view, and
     * choosing the other section opens it and hides the first. For example, from 0,
     * expandSection(1) shows the contact list, and calling it again hides the list and sets -1.
     * Calls are ignored while an action mode is active.
     */
    private void expandSection(final int sectionIndex) {
        if (inActionMode.get()) {
            return;
        }

        if (expandedSection == sectionIndex) {
            switch (sectionIndex) {
                case 0:
                    ownCharmsList.setVisibility(View.GONE);
                    break;
                case 1:
                    contactCharmsList.setVisibility(View.GONE);
                    break;
            }
            expandedSection = -1;
        } else {
            switch (sectionIndex) {
                case 0:
                    ownCharmsList.setVisibility(View.VISIBLE);
                    contactCharmsList.setVisibility(View.GONE);
                    break;
                case 1:
                    ownCharmsList.setVisibility(View.GONE);
                    contactCharmsList.setVisibility(View.VISIBLE);
                    break;
            }

            expandedSection = sectionIndex;
        }

        if (expandedSection == -1) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
        rootView.invalidate();

        // Each arrow points up only for its own open section.
        updateArrow(ownArrow, (expandedSection == 0));
        updateArrow(contactArrow, (expandedSection == 1));
    }

    private void onOwnHeaderClick(View headerView) {
        expandSection(0);
    }

    private void onContactHeaderClick(View headerView) {
        expandSection(1);
    }

    /**
     * Receives the gifter profiles subscribed by checkContacts. Each update is cached and both
     * lists are redrawn, and the stats rows too when the profile is the active subscriber's.
     */
    private ProfileCallback<Subscriber> profileListener =
            new ProfileCallback<Subscriber>() {
                @Override
                public void onProfileLoaded(final Subscriber profile) {
                    onProfileUpdated(profile);
                }

                @Override
                public void onProfileUpdated(final Subscriber profile) {
                    subscriberCache.put(profile.getId(), profile);

                    final long activeSubscriberId = activeProfileVM.observeUpdates().getValue().getId();
                    if (activeSubscriberId == profile.getId()) {
                        statsAdapter.refreshData();
                    }
                    ownCharmAdapter.refreshData();
                    contactCharmAdapter.refreshData();
                }

                @Override
                public void onProfileUnavailable(final long profileId) {
                    // Only logged, so the rows for this gifter keep no gifter line.
                    Logger.info(TAG, "failedToRetrieveProfile  for " + profileId);
                }
            };
}
