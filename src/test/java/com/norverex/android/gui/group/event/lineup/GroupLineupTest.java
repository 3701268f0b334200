/*
 * Tests a group's event lineup in two ways. The first test opens a group's profile on the
 * signed-in app, selects its lineup tab and reads the rows twice: in the Compose list, and through
 * an EventListAdapter2 laid out in a plain RecyclerView, checking headers, the live row, later
 * rows and a header's collapse. The second test builds GroupProfileEventListRepoImpl directly on a
 * query service fed from a MutableStateFlow. It checks which events are live or dropped, the
 * section counts, and that a collapsed section is remembered per group id. Lists are published
 * from coroutines on a shared Default-dispatcher scope, so the helpers poll, idling the main
 * looper and sleeping between reads.
 */
package com.norverex.android.gui.group.event.lineup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.activity.ComponentActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import com.norverex.android.AppSignIn;
import com.norverex.android.ViewIds;
import com.norverex.android.base.model.ContactableIdentifier;
import com.norverex.android.StartTest;
import com.norverex.android.databinding.LineupGroupBinding;
import com.norverex.android.databinding.ToolbarBinding;
import com.norverex.android.gui.group.event.lineup.group.GroupProfileLineupViewModelImpl;
import com.norverex.android.gui.group.profile.ActivityGroupProfile;
import com.norverex.android.gui.util.ProfileNavigator;
import com.norverex.android.ui.ComposeNodesKt;
import com.norverex.connection.MainLooperWaitKt;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.event.GroupEventStoreFactory;
import chatserver.ChatServer;
import chatserver.ChatState;
import chatserver.DataState;
import com.norverex.android.base.groupevents.GroupEvent;
import com.norverex.android.base.groupevents.GroupEventQueryService;
import com.norverex.android.base.groupevents.GroupEventType;
import com.norverex.android.databinding.GroupEventItemBinding;
import com.norverex.android.databinding.GroupEventLineupBinding;
import com.norverex.android.databinding.TintImageBindingImpl;
import com.norverex.android.gui.group.event.lineup.adapter.EventListAdapter2;
import com.norverex.android.gui.group.event.lineup.group.repo.GroupProfileEventListRepoImpl;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.SharingStarted;
import kotlinx.coroutines.flow.StateFlow;
import kotlinx.coroutines.flow.StateFlowKt;
import lineupitems.GroupEventHolder;
import lineupitems.HeaderItem;
import lineupitems.ListItem;

/** A group's event lineup: sections with headers, live-now events, shown through the adapter's bindings. */
@RunWith(RobolectricTestRunner.class)
public class GroupLineupTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * One scope shared by every stateIn and every repo's start. Cancelling it stops all their
     * collectors together.
     */
    private final CoroutineScope scope = CoroutineScopeKt.CoroutineScope(Dispatchers.getDefault());

    /** Events handed in as they stand, for the lineup's rules. */
    private GroupEventQueryService groupEvents(long groupId, Flow<List<GroupEvent>> events) {
        // Eagerly starts collecting at once. The flow begins as an empty list, so a repo may first
        // see no events before the source's value arrives.
        StateFlow<List<GroupEvent>> state = FlowKt.stateIn(events, scope, SharingStarted.Companion.getEagerly(), Collections.emptyList());
        return new GroupEventQueryService() {
            // Only this method answers. Any other group id gets a new empty flow, so a lineup for
            // the wrong id shows nothing.
            public StateFlow<List<GroupEvent>> getEventsForGroup(long id) { return id == groupId ? state : StateFlowKt.MutableStateFlow(Collections.emptyList()); }
            // Every other member throws UnsupportedOperationException, so any use of them by the
            // lineup fails the test.
            public StateFlow<GroupEvent> getCachedEvent(long eventId) { throw new UnsupportedOperationException(); }
            public void requestEvent(long eventId) { throw new UnsupportedOperationException(); }
            public StateFlow<GroupEvent> getEvent(long eventId, boolean forceRequest) { throw new UnsupportedOperationException(); }
            public StateFlow<List<GroupEvent>> getAllEvents() { throw new UnsupportedOperationException(); }
            public Flow<Boolean> isInMyList(long eventId) { throw new UnsupportedOperationException(); }
            public void updateEventLabel(long eventId, String label) { throw new UnsupportedOperationException(); }
        };
    }

    private GroupProfileEventListRepoImpl lineup(long groupId, GroupEventQueryService events) {
        GroupProfileEventListRepoImpl repo = new GroupProfileEventListRepoImpl(app, events, new GroupEventStoreFactory(app), Dispatchers.getDefault());
        // start must run before getEvents carries rows for the group.
        repo.start(scope, groupId);
        return repo;
    }

    /** The lineup's next list of {@code size} rows (its poll publishes within about 50 ms). */
    private static List<ListItem> rows(GroupProfileEventListRepoImpl repo, int size) throws InterruptedException {
        // Up to 200 tries. Each runs 50 ms of main-looper time and then sleeps 25 ms of real time,
        // giving at least 5 s of sleeping in all. A list is accepted on its size alone, and
        // callers check its ids afterwards.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            List<ListItem> list = repo.getEvents().getValue();
            if (list.size() == size) return list;
            Thread.sleep(25);
        }
        // The failure message carries the last list seen, to show what the lineup did hold.
        throw new AssertionError("the lineup never held " + size + " rows: " + repo.getEvents().getValue());
    }

    private static GroupEvent event(long id, long groupId, String title, Instant start, Instant end, boolean removed) {
        // Fills in id, group, times, title and the removed flag; every other field gets the same
        // fixed value in each event.
        return new GroupEvent(id, groupId, start, end, title, 1L, null, 0, null, null, null, removed, GroupEventType.UNSPECIFIED, null);
    }

    /** The screen opened, closed after each test with its compositions' last frames run. */
    private ActivityController<?> opened;

    @After
    public void stop() {
        // Cancelling stops the background collectors. The second-long idle then lets the remaining
        // main-looper work, the compositions' last frames included, run out.
        CoroutineScopeKt.cancel(scope, null);
        // Only the first test sets opened, so only its profile screen is torn down here.
        if (opened != null) opened.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The view model's next list of {@code size} rows, each event in it titled if asked (titles come by id, `group event`). */
    private static List<ListItem> shown(EventListViewModelImpl viewModel, int size, boolean titles) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // Here getErrorState is the LiveData that carries the view model's row list, and it
            // may still be null.
            List<ListItem> list = viewModel.getErrorState().getValue();
            boolean titled = list != null && list.size() == size;
            // When titles are asked for, each event row must have a non-empty title, while header
            // rows always pass. With &= one untitled event is enough to keep the loop waiting.
            if (titled && titles) for (ListItem item : list) titled &= !(item instanceof GroupEventHolder) || !((GroupEventHolder) item).getEvent().getTitle().isEmpty();
            if (titled) return list;
            Thread.sleep(25);
        }
        throw new AssertionError("the lineup never showed " + size + " rows, titled: " + titles + ": " + viewModel.getErrorState().getValue());
    }

    /** The rows as the lineup's adapter lays them out, clicks going to the view model. */
    private static RecyclerView rowsOf(ComponentActivity activity, EventListViewModelImpl viewModel) {
        RecyclerView recycler = new RecyclerView(activity);
        recycler.setLayoutManager(new LinearLayoutManager(activity));
        // The recycler becomes the activity's whole content.
        activity.setContentView(recycler);
        EventListAdapter2 adapter = new EventListAdapter2(viewModel);
        recycler.setAdapter(adapter);
        // With the activity as lifecycle owner, each new row list from the view model reaches the
        // adapter's submitList.
        viewModel.getErrorState().observe(activity, adapter::submitList);
        // One forced layout pass creates the row views, so getChildCount and getChildAt can read
        // them.
        layOut(recycler);
        return recycler;
    }

    private static void layOut(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        // An exact 1080 by 4000 pixel size, tall enough for all five rows of the first test to be
        // laid out at once.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 4000);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aGroupsLineupScreenShowsItsEventsUnderSectionHeadersWithTheLiveOneApart() throws Exception {
        ChatServer server = AppSignIn.INSTANCE.getServer();
        ChatState.Account ana = AppSignIn.INSTANCE.register("Ana", "secret");
        DataState.Group group = server.data.createGroup("Night owls", ana.id);
        Instant now = Instant.now();
        // The live event started ten minutes ago and ends in fifty. The two later ones start 70
        // and 69 days from now.
        DataState.Event live = server.data.addEvent(group.id, 1, "Open mic", now.minus(Duration.ofMinutes(10)), now.plus(Duration.ofMinutes(50)), 0);
        DataState.Event later = server.data.addEvent(group.id, 1, "Poetry night", now.plus(Duration.ofDays(70)), now.plus(Duration.ofDays(70)).plus(Duration.ofHours(1)), 3);
        // Made last, it starts before the poetry night: the lineup lists by start time.
        DataState.Event quiz = server.data.addEvent(group.id, 1, "Quiz", now.plus(Duration.ofDays(69)), now.plus(Duration.ofDays(69)).plus(Duration.ofHours(1)), 0);
        AppSignIn.INSTANCE.signIn(ana.email, "secret");

        // The group's profile, opened as a group link opens it: its lineup tab hands the lineup its group id; the lineup
        // asks the event repo for the group's events: it fetches the list (`group event list`) into the event store and
        // hands on what the store holds.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ProfileNavigator.openContactProfile(caller, new ContactableIdentifier(group.id, true), "group_link");
        ActivityController<ActivityGroupProfile> controller = Robolectric.buildActivity(ActivityGroupProfile.class, shadowOf(caller).getNextStartedActivity()).setup();
        opened = controller;
        ActivityGroupProfile profile = controller.get();
        ToolbarBinding toolbar = DataBindingUtil.getBinding(((ViewGroup) profile.findViewById(android.R.id.content)).getChildAt(0));
        // Waits until the collapsing toolbar's title starts with the group's name, so the profile
        // has loaded before a tab is chosen.
        MainLooperWaitKt.waitFor(STEP, () -> toolbar.collapsingToolbar.getTitle() != null && toolbar.collapsingToolbar.getTitle().toString().startsWith("Night owls") ? true : null);
        // Tab 3 is selected as the lineup tab.
        toolbar.headerViewModel.tabLayout.getTabAt(3).select();
        // Returns null until the tab's fragment and its view exist, then returns that view's
        // binding.
        LineupGroupBinding screen = MainLooperWaitKt.waitFor(STEP, () -> {
            Fragment tab = profile.getSupportFragmentManager().findFragmentById(ViewIds.fragmentContainer);
            return tab == null || tab.getView() == null ? null : (LineupGroupBinding) DataBindingUtil.getBinding(tab.getView());
        });
        // Taken from the activity's ViewModelProvider, so this is the activity-scoped instance.
        GroupProfileLineupViewModelImpl viewModel = new ViewModelProvider(profile).get(GroupProfileLineupViewModelImpl.class);
        // The screen's list shows its rows; those in view ask for their events (`group event`), whose titles then show.
        MainLooperWaitKt.waitFor(STEP, () -> {
            List<String> texts = ComposeNodesKt.composeTexts(screen.composeView);
            return texts.contains("Open mic") && texts.contains("Poetry night") && texts.contains("Quiz") ? texts : null;
        });
        // Five rows: two headers and three events, each event titled.
        shown(viewModel, 5, true);

        // The screen: the count of events, the list shown and no empty state.
        ComponentActivity activity = Robolectric.buildActivity(ComponentActivity.class).setup().get();
        // Laid out again before reading, so the texts and visibilities reflect the loaded state.
        layOut(screen.getRoot());
        assertEquals("3 events", ((TextView) screen.countView.findViewById(ViewIds.label)).getText().toString());
        assertEquals(View.VISIBLE, ((View) screen.composeView.getParent()).getVisibility());
        assertEquals(View.GONE, ((View) screen.iconView.getParent()).getVisibility()); // the empty state
        // The group's creator is its owner (`group profile`'s owner, `group member` 0x20): the add-event button shows.
        for (int i = 0; i < 100 && viewModel.getProfile().getValue() == null; i++) { Thread.sleep(50); layOut(screen.getRoot()); }
        assertTrue(viewModel.getProfile().getValue().getOwner());
        assertEquals(View.VISIBLE, screen.actionButton.getVisibility());

        // Its rows: today's header and the live event, then later's header and its events, soonest first.
        RecyclerView recycler = rowsOf(activity, viewModel);
        // Five children in order: the Today header, Open mic, the Later header, Quiz, then Poetry
        // night.
        assertEquals(5, recycler.getChildCount());
        // Header rows, the live row and later rows each bind a different layout, so each row is
        // read through its own binding type.
        TintImageBindingImpl today = DataBindingUtil.getBinding(recycler.getChildAt(0));
        assertEquals("Today", today.label.getText().toString());
        assertEquals(View.VISIBLE, today.tintImage.getVisibility());
        GroupEventItemBinding liveRow = DataBindingUtil.getBinding(recycler.getChildAt(1));
        assertEquals("Open mic", liveRow.secondText.getText().toString());
        // Only the live row's first text starts with the live marker.
        assertTrue(liveRow.firstText.getText().toString().startsWith("Live now: "));
        TintImageBindingImpl laterHeader = DataBindingUtil.getBinding(recycler.getChildAt(2));
        assertEquals("Later", laterHeader.label.getText().toString());
        assertEquals("Quiz", ((GroupEventLineupBinding) DataBindingUtil.getBinding(recycler.getChildAt(3))).detailText.getText().toString());
        GroupEventLineupBinding laterRow = DataBindingUtil.getBinding(recycler.getChildAt(4));
        assertEquals("Poetry night", laterRow.detailText.getText().toString());
        assertFalse(laterRow.subtitleText.getText().toString().startsWith("Live now"));
        assertEquals(View.GONE, laterRow.titleText.getVisibility()); // the canceled label
        assertEquals(View.GONE, laterRow.countText.getVisibility()); // no group name in a group's own lineup

        // A header's click goes to the view model, which collapses that section.
        recycler.getChildAt(2).performClick();
        // Clicking the Later header, whose row id is -5, leaves three rows: the Today header (-1),
        // the live event and the collapsed Later header.
        assertEquals(Arrays.asList(-1L, live.id, -5L), ids(shown(viewModel, 3, false)));
    }

    @Test
    public void onlyStartedEventsThatStandAreLiveEndedOnesDropAndACollapsedSectionStaysCollapsedForItsGroup() throws Exception {
        // The finally block cancels the scope even when an assertion fails.
        try {
            Instant now = Instant.now();
            Instant later = now.plus(Duration.ofDays(70));
            // Four events in group 7: one ended a minute ago, one live now, one removed after
            // starting five minutes ago, and one 70 days off.
            MutableStateFlow<List<GroupEvent>> source = StateFlowKt.MutableStateFlow(Arrays.asList(
                    event(1, 7, "Ended", now.minus(Duration.ofHours(2)), now.minus(Duration.ofMinutes(1)), false),
                    event(2, 7, "Live", now.minus(Duration.ofMinutes(10)), now.plus(Duration.ofMinutes(50)), false),
                    event(3, 7, "Called off", now.minus(Duration.ofMinutes(5)), now.plus(Duration.ofMinutes(55)), true),
                    event(4, 7, "Far off", later, later.plus(Duration.ofHours(1)), false)));
            GroupProfileEventListRepoImpl repo = lineup(7, groupEvents(7, source));
            List<ListItem> list = rows(repo, 5);
            // The ended event is left out; of today's two started ones only the standing one is live.
            assertEquals(Arrays.asList(-1L, 2L, 3L, -5L, 4L), ids(list));
            // The view types are 0 for a header, 2 for the live event and 1 for other events.
            // Traced: -1→0, 2→2, 3→1, -5→0, 4→1. The removed event stays under Today but is not
            // live.
            assertEquals(Arrays.asList(0, 2, 1, 0, 1), viewTypes(list));
            // The Today header counts events 2 and 3. The ended event is counted nowhere.
            assertEquals(2, ((HeaderItem) list.get(0)).getCount());
            // Events are counted without the two header rows, and the ended one is left out: 3.
            assertEquals(3, (int) repo.getEventCount().getValue());

            // Collapsing Today keeps its header and count, hides its events, and still counts them.
            repo.toggleFilter(-1L);
            // After toggleFilter(-1L) on the Today header, only the two headers and event 4
            // remain.
            list = rows(repo, 3);
            assertEquals(Arrays.asList(-1L, -5L, 4L), ids(list));
            assertFalse(((HeaderItem) list.get(0)).getExpanded());
            assertEquals(2, ((HeaderItem) list.get(0)).getCount());
            assertEquals(3, (int) repo.getEventCount().getValue());

            // The choice is kept for that group: its lineup opens collapsed again, another group's does not.
            assertEquals(3, rows(lineup(7, groupEvents(7, source)), 3).size());
            // A second group, 8, with one live event. Its lineup opens with Today expanded,
            // showing that the collapse from group 7 stays with group 7.
            MutableStateFlow<List<GroupEvent>> other = StateFlowKt.MutableStateFlow(Collections.singletonList(
                    event(5, 8, "Live elsewhere", now.minus(Duration.ofMinutes(1)), now.plus(Duration.ofHours(1)), false)));
            assertEquals(Arrays.asList(-1L, 5L), ids(rows(lineup(8, groupEvents(8, other)), 2)));

            // The visible-range request asks for the events' ids only, and for none out of range.
            EventListAdapter2 adapter = new EventListAdapter2(null);
            // The adapter is built with no view model, since only getIdsInRange is exercised. It
            // is fed the collapsed list [-1, -5, 4].
            adapter.submitList(rows(repo, 3));
            // Positions 0 to 2, end included, cover both headers and event 4. Header ids are left
            // out, which leaves [4].
            assertEquals(Collections.singletonList(4L), adapter.getIdsInRange(0, 2));
            // A range ending at position 3 runs past the last row (position 2), and it yields an
            // empty list even though it covers event 4.
            assertEquals(Collections.emptyList(), adapter.getIdsInRange(1, 3));
        } finally {
            CoroutineScopeKt.cancel(scope, null);
        }
    }

    /**
     * Poll interval handed to waitFor by the first test.
     */
    private static final Duration STEP = Duration.ofMillis(50);

    /**
     * Row ids in list order. Header rows carry negative ids here, such as -1 for Today and -5 for
     * Later.
     */
    private static List<Long> ids(List<ListItem> list) {
        List<Long> ids = new ArrayList<>();
        for (ListItem item : list) ids.add(item.getId());
        return ids;
    }

    /**
     * Row view types in list order, used for the live, ordinary and header check.
     */
    private static List<Integer> viewTypes(List<ListItem> list) {
        List<Integer> types = new ArrayList<>();
        for (ListItem item : list) types.add(item.getViewType());
        return types;
    }
}
