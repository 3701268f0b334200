/*
 * Shows a group's statistics in one tab: a trend bar chart, message totals, a top-users list, a
 * message-type pie chart and a fun-facts list. The group id travels in the arguments bundle built
 * by newInstance, and onCreateView requires it while it wires up every view and chart. Depending
 * on an app config flag, onStart either runs the cached-JSON async task, which reports through
 * onStatsLoaded, or asks the stats manager with this fragment as the callback. onStatsLoaded posts
 * a runnable to the main thread. Each bind method shows or hides one section and returns whether
 * that section had data, and hideAllViews collapses everything and shows the empty-state text.
 */
package com.norverex.android.gui.fragment;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.norverex.core.Log;
import com.norverex.core.controller.config.AppConfig;
import com.norverex.core.util.format.TimeFormat;
import com.norverex.android.R;
import com.norverex.android.callback.GroupStatsHost;
import com.norverex.android.callback.LoadCallback;
import com.norverex.android.base.manager.GroupStatsManager;
import com.norverex.android.base.listener.GroupStatsListener;
import com.norverex.android.base.model.FunFact;
import com.norverex.android.base.model.GroupStats;
import com.norverex.android.base.model.MessageTotals;
import com.norverex.android.base.model.TopUser;
import com.norverex.android.base.text.format.StringFormatter;
import com.norverex.android.util.ChatUtils;
import com.norverex.android.gui.widget.TitleView;

import java.lang.ref.WeakReference;
import java.security.InvalidParameterException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.NavigableSet;
import java.util.TreeMap;

public class FragmentGroupStatsTab extends Fragment implements LoadCallback, GroupStatsListener {

    static final String logTag = FragmentGroupStatsTab.class.getSimpleName();

    private static final String KEY_GROUP_ID = "GROUP_ID";

    /**
     * Shared by every instance. The static block at the end limits it to whole numbers, so 1234
     * prints with locale grouping, for example 1,234 in English locales.
     */
    static final NumberFormat integerFormat = DecimalFormat.getNumberInstance();

    /**
     * Shared by every instance. The static block fixes it to exactly two fraction digits, so
     * 33.333 prints as 33.33 and 30 as 30.00.
     */
    static final NumberFormat decimalFormat = DecimalFormat.getNumberInstance();

    private TitleView trendTitleView;
    private BarChart trendChart;
    private TextView totalMessagesView;
    private TitleView topUsersTitleView;
    private RecyclerView topUsersList;
    TopUsersAdapter topUsersAdapter;
    ImageView expandButton;
    ImageView collapseButton;
    private TitleView messageTypesTitleView;
    private PieChart messageTypesChart;
    private TitleView funFactsTitleView;
    private RecyclerView funFactsList;
    private FunFactsAdapter funFactsAdapter;
    private TextView nothingToShowView;

    /**
     * Set in onAttach only when the host context implements GroupStatsHost, otherwise null. The
     * same reference is handed to both adapters.
     */
    private WeakReference<GroupStatsHost> listenerRef;

    /**
     * -1 marks "no group". onCreateView throws if the id is still -1 after reading the arguments.
     */
    private long groupId = -1;

    /**
     * Set only on the v2 load path, and kept so that onDestroyView can cancel it.
     */
    private FragmentGroupStatsTab$LoadStatsV2AsyncTask loadTask;

    /**
     * The id goes into the arguments bundle rather than a field, because the system keeps fragment
     * arguments when it recreates the fragment.
     */
    public static FragmentGroupStatsTab newInstance(long groupId) {
        FragmentGroupStatsTab fragment = new FragmentGroupStatsTab();
        Bundle args = new Bundle();
        args.putLong(KEY_GROUP_ID, groupId);
        fragment.setArguments(args);
        return fragment;
    }

    public FragmentGroupStatsTab() {
    }

    @Override
    public void onAttach(Context context) {
        Log.debug(logTag, "onAttach");
        super.onAttach(context);

        // onAttach runs before onCreateView, so the adapters built there receive this reference. A
        // host that is not a GroupStatsHost leaves it null.
        if (context instanceof GroupStatsHost) {
            listenerRef = new WeakReference<>((GroupStatsHost) context);
        }
    }

    @Override
    public void onDetach() {
        Log.debug(logTag, "onDetach");
        super.onDetach();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.debug(logTag, "onCreate");
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.debug(logTag, "onCreateView");
        View rootView = inflater.inflate(
                R.layout.fragment_group_stats_tab,
                container, false);

        // retrieve constructor args
        final Bundle args = getArguments();
        if (args != null) {
            // A bundle without the key also yields -1 through the default value.
            groupId = args.getLong(KEY_GROUP_ID, -1);
        }
        if (groupId == -1) {
            throw new InvalidParameterException("No valid Group Data provided to Group Profile");
        }

        final int colorStatsText = ChatUtils.getColor(R.attr.profileGroupStatsColorText, getContext());

        trendTitleView = (TitleView) rootView.findViewById(R.id.group_stats_title_trend);
        trendChart = (BarChart) rootView.findViewById(R.id.group_stats_trend);
        // Configures a fixed chart: dragging, scaling and zooming are off, but a tap still
        // highlights a bar, and the highlight uses the marker view set below.
        trendChart.setDescription(null);
        trendChart.setDrawGridBackground(false);
        trendChart.animateX(2500);
        trendChart.setDragEnabled(false);
        trendChart.setScaleEnabled(false);
        trendChart.setPinchZoom(false);
        trendChart.setDoubleTapToZoomEnabled(false);
        trendChart.setHighlightPerDragEnabled(false);
        trendChart.setHighlightPerTapEnabled(true);
        trendChart.setTouchEnabled(true);
        final XAxis xAxis = trendChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawAxisLine(true);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawLabels(true);
        // A skip count of 0 draws every x label, so all bars, for example 14, get their
        // relative-day label.
        xAxis.setLabelsToSkip(0);
        xAxis.setTextColor(colorStatsText);
        trendChart.getAxisLeft().setTextColor(colorStatsText);
        // Only the left axis shows values. The right axis would duplicate it.
        trendChart.getAxisRight().setEnabled(false);
        Legend chartLegend = trendChart.getLegend();
        chartLegend.setEnabled(false);
        final ChartMarkerView markerView = new ChartMarkerView(getContext(), R.layout.group_stats_chart_label);
        trendChart.setMarkerView(markerView);

        totalMessagesView = (TextView) rootView.findViewById(R.id.group_stats_total_messages);

        topUsersTitleView = (TitleView) rootView.findViewById(R.id.group_stats_title_top_users);
        topUsersList = (RecyclerView) rootView.findViewById(R.id.group_stats_top_users);
        final RecyclerView.LayoutManager topUserLm = new LinearLayoutManager(getContext());
        topUsersList.setLayoutManager(topUserLm);
        // Passes the weak host reference, possibly null, so the adapter cannot keep the activity
        // alive.
        topUsersAdapter = new TopUsersAdapter(listenerRef);
        topUsersList.setAdapter(topUsersAdapter);

        expandButton = (ImageView) rootView.findViewById(R.id.group_stats_top_users_expand_button);
        expandButton.setOnClickListener(new ExpandClickListener(this));

        collapseButton = (ImageView) rootView.findViewById(R.id.group_stats_top_users_collapse_button);
        collapseButton.setOnClickListener(new CollapseClickListener(this));

        messageTypesTitleView = (TitleView) rootView.findViewById(R.id.group_stats_title_message_types);
        messageTypesChart = (PieChart) rootView.findViewById(R.id.group_stats_message_types);
        messageTypesChart.setDescription(null);
        messageTypesChart.animateX(2500);
        messageTypesChart.setHighlightPerTapEnabled(true);
        messageTypesChart.setTouchEnabled(true);
        // Slice text is off and there is no hole, so the formatted count and percentage labels
        // appear only in the legend. Word wrap keeps those longer legend entries readable.
        messageTypesChart.setDrawHoleEnabled(false);
        messageTypesChart.setDrawSliceText(false);
        final Legend legend = messageTypesChart.getLegend();
        legend.setWordWrapEnabled(true);
        legend.setTextColor(colorStatsText);

        funFactsTitleView = (TitleView) rootView.findViewById(R.id.group_stats_title_fun_facts);
        funFactsList = (RecyclerView) rootView.findViewById(R.id.group_stats_fun_facts);
        RecyclerView.LayoutManager funFactsLm = new LinearLayoutManager(getContext());
        funFactsList.setLayoutManager(funFactsLm);
        funFactsAdapter = new FunFactsAdapter(listenerRef);
        funFactsList.setAdapter(funFactsAdapter);

        nothingToShowView = (TextView) rootView.findViewById(R.id.group_stats_nothing_to_show);

        return rootView;
    }

    @Override
    public void onStart() {
        Log.debug(logTag, "onStart");
        super.onStart();

        // The flag picks the source. When it is true, the cached JSON is parsed by the async task;
        // when it is false, the stats manager is asked with this fragment as the callback.
        if (AppConfig.getInstance().isStatsV2Enabled()) {
            Log.debug(logTag, "Load Group Stats v2: " + groupId);
            if (groupId != -1) {
                loadTask = new FragmentGroupStatsTab$LoadStatsV2AsyncTask(groupId, this);
                // A new task starts on every onStart, so returning to the fragment reloads the
                // stats.
                ChatUtils.executeTask(loadTask, new Void[]{null});
            }
        } else {
            Log.debug(logTag, "Load Group Stats v3: " + groupId);
            GroupStatsManager.getInstance().requestStats(getContext(), groupId, this);
        }
    }

    @Override
    public void onStop() {
        Log.debug(logTag, "onStop");
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        Log.debug(logTag, "onDestroyView");
        super.onDestroyView();

        // cancel(false) does not interrupt the background read, but AsyncTask then skips
        // onPostExecute, so no result reaches a fragment whose views are gone.
        if (loadTask != null) {
            loadTask.cancel(false);
            loadTask = null;
        }
    }

    @Override
    public void onResume() {
        Log.debug(logTag, "onResume");
        super.onResume();
    }

    @Override
    public void onPause() {
        Log.debug(logTag, "onPause");
        super.onPause();
    }

    @Override
    public void onDestroy() {
        Log.debug(logTag, "onDestroy");
        super.onDestroy();
    }

    @Override
    public void onLoadFailed(TimeFormat tf) {
    }

    @Override
    public void onLoadTimedOut(TimeFormat tf) {
    }

    /**
     * Can be called by the async task's onPostExecute or through the listener passed to the
     * manager, so binding must not run synchronously here.
     */
    @Override
    public void onStatsLoaded(long groupId, GroupStats stats) {
        Log.debug(logTag, "statsLoaded(" + groupId + ", " + stats + ")");
        // Posting to the main looper runs the runnable on the UI thread whatever the calling
        // thread is. It also runs after the current message, even when this is already called on
        // the main thread.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new StatsLoadedRunnable(this, stats));
    }

    /**
     * Hides every section, including both expand and collapse buttons, then shows the empty-state
     * text in their place.
     */
    final void hideAllViews() {
        trendTitleView.setVisibility(View.GONE);
        trendChart.setVisibility(View.GONE);
        totalMessagesView.setVisibility(View.GONE);
        topUsersTitleView.setVisibility(View.GONE);
        topUsersList.setVisibility(View.GONE);
        expandButton.setVisibility(View.GONE);
        collapseButton.setVisibility(View.GONE);
        messageTypesTitleView.setVisibility(View.GONE);
        messageTypesChart.setVisibility(View.GONE);
        funFactsTitleView.setVisibility(View.GONE);
        funFactsList.setVisibility(View.GONE);
        setNothingToShowVisible(true);
    }

    private boolean bindTrendChart(GroupStats stats) {
        boolean dataFound = false;

        // A null map hides the trend section and reports no data.
        TreeMap<Integer, Integer> trends = stats.getTrendMap();
        if (trends == null) {
            trendTitleView.setVisibility(View.GONE);
            trendChart.setVisibility(View.GONE);
        } else {
            final NavigableSet<Integer> trendKeys = trends.navigableKeySet();
            final List<String> stringEntries = new ArrayList<>();
            final List<BarEntry> dataEntries = new ArrayList<>();
            int keyNum = 0;
            // Iterates the keys in ascending order, so bar 0 is the smallest key and the last bar
            // is the largest.
            for (int key : trendKeys) {
                int val = trends.get(key);
                // Labels count back to the newest bar. With 14 trend entries, keyNum 0..13 gives
                // labels -13..0. With 7 entries, labels -6..0 appear. Only the map's ascending key
                // order is used, not the key values.
                stringEntries.add(String.valueOf(keyNum - trends.size() + 1));
                // The x value is the running index, not the map key, so gaps between keys close
                // up. For example, keys 3, 5 and 9 become bars 0, 1 and 2.
                dataEntries.add(new BarEntry(val, keyNum));
                keyNum++;
            }
            BarDataSet dataSet = new BarDataSet(dataEntries, "");
            dataSet.setColor(ChatUtils.getColor(R.attr.profileGroupStatsColorChart1, trendChart.getContext()));
            dataSet.setDrawValues(false);
            final BarData data = new BarData(stringEntries, dataSet);
            trendChart.setData(data);
            // Clearing first keeps repeated binds from stacking one limit line per call.
            trendChart.getXAxis().removeAllLimitLines();
            // The last x index is the newest bar, the one labelled 0.
            LimitLine line = new LimitLine(trends.size() - 1);
            line.setLineColor(ChatUtils.getColor(R.attr.profileGroupStatsColorText, trendChart.getContext()));
            trendChart.getXAxis().addLimitLine(line);
            // The chart needs invalidate() to redraw with the new data.
            trendChart.invalidate(); // refresh
            // show the trend
            trendTitleView.setVisibility(View.VISIBLE);
            trendChart.setVisibility(View.VISIBLE);
            dataFound = true;
        }
        return dataFound;
    }

    private boolean bindTotalMessages(GroupStats stats) {
        boolean dataFound = false;

        final Context context = totalMessagesView.getContext();
        final String template = context.getString(R.string.group_stats_total_messages);

        // Null totals hide the line and report no data.
        final MessageTotals totals = stats.getTotals();
        if (totals == null) {
            totalMessagesView.setVisibility(View.GONE);
        } else {
            final SpannableString[] args = {
                    new SpannableString(integerFormat.format(totals.getSent())),
                    new SpannableString(integerFormat.format(totals.getReceived())),
                    new SpannableString(TimeFormat.format(totals.getTotalTime()))
            };
            // Each argument is bolded over its full length before it is merged into the template,
            // so only the numbers and the time stand out.
            for (final SpannableString s : args) {
                s.setSpan(new StyleSpan(Typeface.BOLD), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            final CharSequence text = StringFormatter.format(template, args);

            totalMessagesView.setText(text);
            totalMessagesView.setVisibility(View.VISIBLE);
            dataFound = true;
        }
        return dataFound;
    }

    final boolean bindTopUsers(final GroupStats stats) {
        boolean dataFound = false;
        final TreeMap<Integer, TopUser> topUsers = stats.getTopUsers();
        // Both null and empty maps count as no data and hide the title, the list and both buttons.
        if (topUsers == null || topUsers.size() == 0) {
            topUsersTitleView.setVisibility(View.GONE);
            topUsersList.setVisibility(View.GONE);
            expandButton.setVisibility(View.GONE);
            collapseButton.setVisibility(View.GONE);
        } else {
            topUsersAdapter.setTopUsers(topUsers);
            topUsersTitleView.setVisibility(View.VISIBLE);
            topUsersList.setVisibility(View.VISIBLE);
            // With more than three users the list starts collapsed, showing only the expand
            // button. For example, 5 users show expand, while 3 show neither button.
            if (topUsers.size() > 3) {
                expandButton.setVisibility(View.VISIBLE);
                collapseButton.setVisibility(View.GONE);
            } else {
                expandButton.setVisibility(View.GONE);
                collapseButton.setVisibility(View.GONE);
            }
            dataFound = true;
        }
        return dataFound;
    }

    final boolean bindMessageTypes(GroupStats stats) {
        boolean dataFound = false;
        // Only indexes 0 to 3 are read, so the array must have at least four entries; any extra
        // entries are ignored.
        final int[] typeCounts = stats.getTypeCounts();
        final List<String> keys = new ArrayList<>();
        final List<Entry> dataEntries = new ArrayList<>();
        final List<Integer> colors = new ArrayList<>();

        // compute total messages
        int total = 0;
        // Example: counts {30, 10, 0, 60} give a total of 100.
        for (int i = 0; i < 4; i++) {
            total += typeCounts[i];
        }

        boolean allZeros = true;
        for (int i = 0; i < 4; i++) {
            final int count = typeCounts[i];
            // When total is 0 every count is 0, so the NaN from 0/0 is never formatted or shown.
            final float percentage = ((float) count / (float) total) * 100f;
            // only show values > 0
            if (count != 0) {
                // The label resource for type i receives the formatted count and percentage. For
                // example, 30 of 100 yields "30" and "30.00".
                final String formatted = String.format(getString(statsTypeLabels[i]), integerFormat.format(count), decimalFormat.format(percentage));
                keys.add(formatted);
                // The x index is the entry's position among the shown types. Keys, entries and
                // colors are added together, so they stay aligned by position.
                dataEntries.add(new Entry(count, dataEntries.size()));
                int col = ChatUtils.getColor(chartColors[i], messageTypesChart.getContext());
                // For {30, 10, 0, 60}, type 2 is skipped, giving entries at x 0, 1 and 2 with
                // Chart1, Chart2 and Chart4 colors.
                colors.add(col);
            }
            // Stays true only when all four counts are zero, which also means no entries were
            // added.
            allZeros = allZeros && (count == 0);
        }
        // An all-zero breakdown hides the pie rather than drawing an empty chart.
        if (allZeros) {
            messageTypesTitleView.setVisibility(View.GONE);
            messageTypesChart.setVisibility(View.GONE);
        } else {
            final PieDataSet pds = new PieDataSet(dataEntries, "");
            pds.setColors(colors);
            pds.setDrawValues(false);
            int colorText = ChatUtils.getColor(R.attr.profileGroupStatsColorTextImportant, messageTypesChart.getContext());
            pds.setValueTextColor(colorText);
            final PieData data = new PieData(keys, pds);
            messageTypesChart.setData(data);
            messageTypesChart.invalidate();

            messageTypesTitleView.setVisibility(View.VISIBLE);
            messageTypesChart.setVisibility(View.VISIBLE);
            dataFound = true;
        }
        return dataFound;
    }

    final boolean bindFunFacts(GroupStats stats) {
        boolean dataFound = false;
        final LinkedHashMap<Integer, List<FunFact>> funFacts = stats.getFunFacts();
        // An empty map hides the fun-facts section and reports no data.
        if (funFacts.size() == 0) {
            funFactsTitleView.setVisibility(View.GONE);
            funFactsList.setVisibility(View.GONE);
        } else {
            funFactsAdapter.setFunFacts(funFacts);
            funFactsTitleView.setVisibility(View.VISIBLE);
            funFactsList.setVisibility(View.VISIBLE);
            dataFound = true;
        }
        return dataFound;
    }

    /**
     * true shows the empty-state text and false removes it from the layout.
     */
    private void setNothingToShowVisible(boolean visbility) {
        if (visbility) {
            nothingToShowView.setVisibility(View.VISIBLE);
        } else {
            nothingToShowView.setVisibility(View.GONE);
        }
    }

    /**
     * Insertion-ordered map from an integer key to one or two string resource ids. Its iteration
     * order follows the puts below: 3, 0, 6, 4, 1, 2.
     */
    static final LinkedHashMap<Integer, Integer[]> topLabelsByType = new LinkedHashMap<>();
    static {
        topLabelsByType.put(3, Arrays.asList(
                R.string.group_stats_top_question,
                R.string.group_stats_top_question2).toArray(new Integer[2]));
        topLabelsByType.put(0, Arrays.asList(
                R.string.group_stats_top_action).toArray(new Integer[1]));
        topLabelsByType.put(6, Arrays.asList(
                R.string.group_stats_top_swear).toArray(new Integer[1]));
        topLabelsByType.put(4, Arrays.asList(
                R.string.group_stats_top_image).toArray(new Integer[1]));
        topLabelsByType.put(1, Arrays.asList(
                R.string.group_stats_top_emoticon).toArray(new Integer[1]));
        topLabelsByType.put(2, Arrays.asList(
                R.string.group_stats_top_happy).toArray(new Integer[1]));
    }

    /**
     * Parallel to typeCounts and chartColors: index i of each array describes the same message
     * type.
     */
    private static final int[] statsTypeLabels = new int[] {
            R.string.group_stats_type_text,
            R.string.group_stats_type_image,
            R.string.group_stats_type_html,
            R.string.group_stats_type_voice
    };

    /**
     * Theme attributes, not colors. They are resolved against the chart's context when binding.
     */
    private static final int[] chartColors = new int[] {
            R.attr.profileGroupStatsColorChart1,
            R.attr.profileGroupStatsColorChart2,
            R.attr.profileGroupStatsColorChart3,
            R.attr.profileGroupStatsColorChart4
    };

    static {
        // Static blocks run in textual order, so both formats already exist here and are
        // configured before any binding uses them.
        integerFormat.setMaximumFractionDigits(0);

        decimalFormat.setMinimumFractionDigits(2);
        decimalFormat.setMaximumFractionDigits(2);
    }
}
