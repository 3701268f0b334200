/*
 * Shows the subscriber's charm inventory in a list or grid and lets the user pick a charm for a
 * contact. onAttach requires a parent fragment implementing CharmManager, which owns the
 * selection; this fragment forwards getCharms, setCharms and saveCharms to it. onResume shows
 * cached charm summaries and may request a server fetch, whose result arrives through onCharmList
 * and is moved to the UI thread before reaching the adapter. The adapter then asks the view model
 * for full charm details to load images, and each click writes a new selection back through the
 * parent.
 */
package com.norverex.android.gui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norverex.android.AnimRes;
import com.norverex.android.DimenResources;
import com.norverex.android.ResourceIds;
import com.norverex.android.ResourceIds3;
import com.norverex.android.StringResources;
import com.norverex.android.ViewIds;
import com.norverex.android.base.model.charm.Charm;
import com.norverex.android.base.model.charm.CharmSummary;
import com.norverex.android.base.model.contact.ContactCharms;
import com.norverex.android.base.profiles.Subscriber;
import com.norverex.android.gui.util.ActivityUtils;
import com.norverex.android.gui.util.DateFormatUtils;
import com.norverex.android.util.GlideHelper;
import com.norverex.android.util.UiHelper;
import com.norverex.common.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class FragmentCharmInventory extends WeakOwnerFragment implements com.norverex.android.base.charm.CharmManager.CharmListListener, CharmManager {

    public static final String TAG = FragmentCharmInventory.class.getSimpleName();

    /**
     * Bundle keys for the saved scroll state and the fetch flag, written in onSaveInstanceState
     * and read in onViewStateRestored.
     */
    private static final String M_LIST_STATE = "FragmentCharmInventory.ListState";
    private static final String M_FROM_SERVER = "FragmentCharmInventory.FromServerOnNextFetch";

    /**
     * Not assigned in this class; loadCharms reads the repository and onCreateView reads the
     * factory.
     */
    com.norverex.android.base.charm.CharmManager charmRepository;
    ViewModelProvider.Factory viewModelFactory;

    private RecyclerView recyclerView;
    private CharmAdapter adapter;
    private View emptyView;

    /**
     * Layout manager state captured on save and reapplied after each non-empty list is shown, so
     * the scroll position survives recreation.
     */
    private Parcelable listState;

    /**
     * The parent fragment, set in onAttach and cleared in onDetach; while it is null the
     * CharmManager methods below only log, and getCharms returns null.
     */
    private CharmManager charmManager;
    /**
     * Starts true so the first load goes to the server; loadCharms clears it after every load and
     * setFromServerOnNextFetch sets it again.
     */
    private AtomicBoolean fromServerOnNextFetch = new AtomicBoolean(true);

    /**
     * Adapter whose position 0 is a clear-selection item and whose later positions show charmList
     * shifted by one; full Charm details arrive asynchronously into charmCache, keyed by charm id.
     */
    private static class CharmAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements com.norverex.android.base.charm.CharmManager.CharmListResultListener {
        public final String simpleName = CharmAdapter.class.getSimpleName();
        private List<CharmSummary> charmList;
        private SparseArray<Charm> charmCache;
        private CharmFetcher viewModel;
        private SubscriberProvider owner;
        private CharmManager manager;
        /**
         * Selection snapshot used to mark selected items; only loadInitialCharms replaces it.
         */
        private ContactCharms charms;

        CharmAdapter(final SubscriberProvider owner,
                     final CharmManager manager,
                     final CharmFetcher viewModel) {
            this.owner = owner;
            this.manager = manager;
            this.viewModel = viewModel;

            charmList = new ArrayList<>();
            charmCache = new SparseArray<>();

            loadInitialCharms();
        }

        /**
         * Asks the view model for full details of every listed charm; results arrive in
         * onCharmListResult.
         */
        private void checkCharms() {
            if (charmList.isEmpty()) return;
            List<Integer> charmIdList = new ArrayList<>();
            for (CharmSummary summary : charmList) {
                charmIdList.add(summary.charmId);
            }
            viewModel.getCharmsLegacy(charmIdList, this);
        }

        /**
         * Prefers the manager's selection and falls back to the subscriber's own charms; when both
         * are null the previous snapshot stays and nothing is refreshed.
         */
        private void loadInitialCharms() {
            ContactCharms charms = manager.getCharms();
            if (charms == null) {
                Subscriber subscriber = owner.getSubscriber();
                if (subscriber != null) {
                    charms = subscriber.getCharms();
                }
            }

            if (charms != null) {
                this.charms = charms;
                refreshData();
            }
        }

        /**
         * Posts the notification to the main looper so callers on any thread can use it; the
         * redraw happens on a later main-thread pass.
         */
        private void refreshData() {
            new Handler(Looper.getMainLooper()).post(this::notifyDataSetChanged);
        }

        /**
         * Maps an adapter position to charmList: position 0 is the clear item and yields null,
         * position 3 reads index 2.
         */
        private CharmSummary getCharmAt(final int position) {
            if (position == 0) return null;
            return charmList.get(position - 1);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
            // Type 0 is the clear item; every other type is a charm row.
            if (viewType != 0) {
                View view = LayoutInflater.from(parent.getContext()).inflate(ResourceIds3.charm_inventory_item, parent, false);
                return new CharmItemViewHolder(view);
            } else {
                View view = LayoutInflater.from(parent.getContext()).inflate(ResourceIds3.charm_inventory_clear_item, parent, false);
                return new ClearItemViewHolder(view);
            }
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            if (getItemViewType(position) != 0) {
                CharmItemViewHolder viewHolder = (CharmItemViewHolder) holder;
                viewHolder.bind(getCharmAt(position));
            } else {
                ClearItemViewHolder viewHolder = (ClearItemViewHolder) holder;
                viewHolder.bind();
            }
        }

        @Override
        public int getItemCount() {
            // One extra slot for the clear item, so an empty charm list still shows one row.
            return charmList.size() + 1;
        }

        @Override
        public int getItemViewType(final int position) {
            return position == 0 ? 0 : 1;
        }

        /**
         * Replaces the list, requests details for the new ids and redraws at once; a null list
         * just empties it.
         */
        public void setCharmList(final List<CharmSummary> list) {
            charmList.clear();
            if (list != null) charmList.addAll(list);
            checkCharms();
            notifyDataSetChanged();
        }

        @Override
        public void onCharmListResult(final List<Charm> result) {
            for (Charm charm : result) {
                charmCache.put(charm.getId(), charm);
            }
            refreshData();
        }

        class ClearItemViewHolder extends RecyclerView.ViewHolder {

            final View itemView;

            ClearItemViewHolder(final View itemView) {
                super(itemView);
                this.itemView = itemView;
            }

            /**
             * Writes ContactCharms.NULL to the manager only; the adapter's charms snapshot is left
             * as it was.
             */
            private void onClearClicked(final View view) {
                manager.setCharms(ContactCharms.NULL);
                notifyDataSetChanged();
            }

            void bind() {
                itemView.setOnClickListener(this::onClearClicked);
            }
        }

        class CharmItemViewHolder extends RecyclerView.ViewHolder {

            final View itemView;
            final ImageView image, checkIcon;
            final TextView nameText, priceText;
            final ProgressBar progress;
            CharmSummary charm;

            CharmItemViewHolder(final View itemView) {
                super(itemView);
                this.itemView = itemView;
                image = itemView.findViewById(ViewIds.charm_image);
                nameText = itemView.findViewById(ViewIds.charm_count);
                checkIcon = itemView.findViewById(ViewIds.charm_gift_icon);
                progress = itemView.findViewById(ViewIds.charm_progress);
                priceText = itemView.findViewById(ViewIds.charm_expiry);
            }

            /**
             * True when the snapshot holds this charm at any position; false when there is no
             * snapshot.
             */
            private boolean isSelected() {
                return CharmAdapter.this.charms != null && CharmAdapter.this.charms.positionOfCharm(charm.charmId) >= 0;
            }

            private void onCharmClicked(final View view) {
                if (CharmAdapter.this.charms == null) return;
                // Works on a sorted copy, so the snapshot's own map is not changed in place.
                Map<Integer, Integer> charmsMap = new TreeMap<>(CharmAdapter.this.charms.getSelectedMap());

                Integer currentCharm0 = charmsMap.get(0);
                // Only slot 0 is examined: with {0: 5}, clicking charm 5 gives index0 0 and
                // removes the entry, while clicking charm 7 gives index0 -1 and indexFree -1 and
                // stores {0: 7}; with no slot 0, indexFree is 0 and the charm is stored there.
                // Keys other than 0 are kept.
                int index0 = currentCharm0 != null && currentCharm0 == charm.charmId ? 0 : -1;
                int indexFree = currentCharm0 == null ? 0 : -1;

                // remove or add charm
                if (index0 == -1) charmsMap.put(indexFree != -1 ? indexFree : 0, charm.charmId);
                else charmsMap.remove(index0);

                CharmAdapter.this.manager.setCharms(new ContactCharms(charmsMap));
                notifyDataSetChanged();
            }

            private void setClickListener() {
                itemView.setOnClickListener(this::onCharmClicked);
            }

            private void loadImage() {
                Context context = image.getContext();
                // Null until the checkCharms request has returned details for this id; until then
                // only the placeholder is shown.
                Charm charmInfo = CharmAdapter.this.charmCache.get(charm.charmId);

                if (context != null) {
                    // Placeholder resolved from the current theme, used while Glide loads and as
                    // the fallback.
                    int lDrawId = UiHelper.getThemeResource(ResourceIds.charm_placeholder, context);
                    if (charmInfo != null) {
                        GlideHelper.getGlideForContext(context)
                                .load(charmInfo.getImageUrl())
                                .optionalFitCenter()
                                .placeholderResId(lDrawId)
                                .transition(com.bumptech.glide.GenericTransitionOptions.with(AnimRes.image_transition))
                                .into(image);
                    } else {
                        image.setImageResource(lDrawId);
                    }
                }
            }

            private void bindCount() {
                Context context = nameText.getContext();
                int count = charm.total;
                // Counts above 999 are capped in a separate string, so 1500 is shown with 999;
                // counts of 0 or 1 hide the text.
                if (count > 999) {
                    nameText.setText(context.getString(StringResources.charm_count_max, String.valueOf(999)));
                    nameText.setVisibility(View.VISIBLE);
                } else if (count > 1) {
                    nameText.setText(context.getString(StringResources.charm_count, String.valueOf(count)));
                    nameText.setVisibility(View.VISIBLE);
                } else {
                    nameText.setVisibility(View.GONE);
                }
            }

            private void bindPrice() {
                // Shows the charm's expiry as a relative time string.
                priceText.setText(DateFormatUtils.getRelativeTimeString(priceText.getContext(), charm.getExpireTime()));
            }

            private void bindCheck() {
                // The icon is shown only while the charm has gifts.
                if (charm.giftCount > 0) {
                    checkIcon.setVisibility(View.VISIBLE);
                } else {
                    checkIcon.setVisibility(View.GONE);
                }
            }

            private void bindState() {
                // Resets alpha and progress first, since a recycled holder may still show a
                // previous charm's state.
                image.setAlpha(1f);
                progress.setVisibility(View.GONE);
                if (isSelected()) {
                    image.setAlpha(0.33f);
                }
            }

            void bind(final CharmSummary charm) {
                // Must be set first: every helper below reads this.charm.
                this.charm = charm;
                loadImage();
                bindCount();
                bindCheck();
                bindState();
                bindPrice();
                setClickListener();
            }
        }
    }

    @Override
    public void onCharmList(final List<CharmSummary> list) {
        ActivityUtils.runOnFragmentUiThread(this, () -> showCharms(list) );
    }

    private void showCharms(final List<CharmSummary> list) {
        // Null or empty lists show the empty view and leave the adapter's current list untouched.
        if (list == null || list.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            // Guard for a list arriving before onCreateView has built the adapter; the list is
            // then dropped.
            if (adapter == null) return;
            adapter.setCharmList(list);
            // Restored after the data is set, so the layout manager has rows to scroll to.
            restoreListState();
        }
    }

    private void setupLayout(final Context context) {
        configureRecyclerView(recyclerView, context);
    }

    private void saveListState() {
        if (recyclerView == null || recyclerView.getLayoutManager() == null) return;
        listState = recyclerView.getLayoutManager().onSaveInstanceState();
    }

    private void loadCharms() {
        List<CharmSummary> result = charmRepository.getCachedCharms();

        // A cached list is shown immediately, before any server request.
        if (result != null) {
            onCharmList(result);
        }

        // Fetches when nothing is cached or a refresh was requested, and only for a subscriber
        // whose id is not -1; getSubscriber throws MissingOwnerException when no owner was set.
        if (result == null || fromServerOnNextFetch.get()) {
            Subscriber subscriber = getSubscriber();
            if (subscriber != null && subscriber.getId() != -1) {
                charmRepository.fetchSubscriberCharms(this);
            }
        }

        // Cleared even when no fetch happened, so later resumes use the cache until the flag is
        // set again.
        fromServerOnNextFetch.set(false);
    }

    private void restoreListState() {
        if (listState != null && recyclerView.getLayoutManager() != null ) {
            recyclerView.getLayoutManager().onRestoreInstanceState(listState);
        }
    }

    private void configureRecyclerView(final View view, final Context context) {
        if (recyclerView != null) {
            int columnCount = ActivityUtils.getColumnCount(view, DimenResources.charm_column_width);

            // Fewer than two columns falls back to a vertical linear list; otherwise a grid with
            // that many columns is used.
            if (columnCount <= 1) {
                recyclerView.setLayoutManager(new LinearLayoutManager(context));
            } else {
                recyclerView.setLayoutManager(new GridLayoutManager(context, columnCount));
            }
            recyclerView.setAdapter(adapter);
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        Logger.debug(TAG, "onCreateView()");

        View view = inflater.inflate(ResourceIds3.fragment_charm_inventory, container, false);
        Context context = view.getContext();
        // The view model is scoped to this fragment and built by the injected factory, then used
        // only through CharmFetcher.
        CharmFetcher charmFetcher = (CharmFetcher) new ViewModelProvider(this, viewModelFactory).get(CharmFetchingViewModelImpl.class);

        recyclerView = view.findViewById(ViewIds.charm_list);
        adapter = new CharmAdapter(this, this, charmFetcher);

        emptyView = view.findViewById(ViewIds.charm_empty_view);


        // Deferred with post, so the layout manager and adapter are attached only after
        // onCreateView has returned the view.
        container.post(() -> setupLayout(context));

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        loadCharms();
    }

    @Override
    public void onPause() {
        // Persists the parent's selection before the fragment pauses; charmManager is non-null
        // here because onAttach sets it or throws.
        charmManager.saveCharms();
        super.onPause();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        charmManager = null;
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // Captures the current scroll state, so the saved value is fresh and not the one from the
        // last restore.
        saveListState();
        outState.putParcelable(M_LIST_STATE, listState);
        outState.putBoolean(M_FROM_SERVER, fromServerOnNextFetch.get());
    }

    @Override
    public void onViewStateRestored(final Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        if (savedInstanceState != null) {
            listState = savedInstanceState.getParcelable(M_LIST_STATE);
            fromServerOnNextFetch.set(savedInstanceState.getBoolean(M_FROM_SERVER));
        }
    }

    /**
     * Re-reads the selection snapshot from the manager or subscriber and redraws; does nothing
     * before onCreateView.
     */
    public void reloadCharms() {
        if (adapter != null) {
            adapter.loadInitialCharms();
        }
    }

    @Override
    public ContactCharms getCharms() {
        if (charmManager != null) {
            return charmManager.getCharms();
        }
        Logger.debug(TAG, "CharmManager is not set");
        return null;
    }

    @Override
    public void setCharms(final ContactCharms charms) {
        if (charmManager != null) {
            charmManager.setCharms(charms);
        } else {
            Logger.debug(TAG, "CharmManager is not set");
        }
    }

    @Override
    public void saveCharms() {
        if (charmManager != null) {
            charmManager.saveCharms();
        } else {
            Logger.debug(TAG, "CharmManager is not set");
        }
    }

    public void setFromServerOnNextFetch(boolean fromServer) {
        fromServerOnNextFetch.set(fromServer);
    }

    @Override
    public String getKey() {
        return TAG;
    }

    @Override
    public void onAttach(final Context context) {
        // Injection runs before the parent check, so a wrong parent throws
        // IllegalArgumentException before super.onAttach is called.
        dagger.android.support.AndroidSupportInjection.inject(this);
        if (getParentFragment() instanceof CharmManager) {
            super.onAttach(context);
            charmManager = (CharmManager) getParentFragment();
        } else {
            throw new IllegalArgumentException("context requires implementing CharmManager");
        }
    }
}
