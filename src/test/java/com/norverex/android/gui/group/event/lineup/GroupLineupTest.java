package com.norverex.android.gui.group.event.lineup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.MergedDataBinderMapper;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.room.Room;

import app.event.GroupEventStoreFactory;
import chatserver.ChatServer;
import chatserver.DataState;
import com.norverex.android.base.groupevents.GroupEvent;
import com.norverex.android.base.connection.ServerEventControllerFactory;
import com.norverex.android.base.groupevents.GroupEventControllerFactory;
import com.norverex.android.base.groupevents.GroupEventDatabase;
import com.norverex.android.base.groupevents.GroupEventQueryService;
import com.norverex.android.base.groupevents.GroupEventRepoImpl;
import com.norverex.android.base.groupevents.GroupEventRequestorImpl;
import com.norverex.android.base.groupevents.GroupEventServiceImpl;
import com.norverex.android.base.login.LoginController;
import com.norverex.android.base.groupevents.GroupEventType;
import com.norverex.android.base.login.TestLogins;
import com.norverex.android.base.util.EndpointUrlHolder;
import com.norverex.android.databinding.GroupEventItemBinding;
import com.norverex.android.databinding.GroupEventLineupBinding;
import com.norverex.android.databinding.TintImageBindingImpl;
import com.norverex.android.gui.group.event.lineup.adapter.EventListAdapter;
import com.norverex.android.gui.group.event.lineup.adapter.EventListAdapter2;
import com.norverex.android.gui.group.event.lineup.group.repo.GroupProfileEventListRepoImpl;
import com.norverex.connection.SocketConnection;
import com.norverex.connection.StandInClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
    private final CoroutineScope scope = CoroutineScopeKt.CoroutineScope(Dispatchers.getDefault());

    /** Events handed in as they stand, for the lineup's rules. */
    private GroupEventQueryService groupEvents(long groupId, Flow<List<GroupEvent>> events) {
        StateFlow<List<GroupEvent>> state = FlowKt.stateIn(events, scope, SharingStarted.Companion.getEagerly(), Collections.emptyList());
        return new GroupEventQueryService() {
            public StateFlow<List<GroupEvent>> getEventsForGroup(long id) { return id == groupId ? state : StateFlowKt.MutableStateFlow(Collections.emptyList()); }
            public StateFlow<GroupEvent> getCachedEvent(long eventId) { throw new UnsupportedOperationException(); }
            public void requestEvent(long eventId) { throw new UnsupportedOperationException(); }
            public StateFlow<GroupEvent> getEvent(long eventId, boolean forceRequest) { throw new UnsupportedOperationException(); }
            public StateFlow<List<GroupEvent>> getAllEvents() { throw new UnsupportedOperationException(); }
            public void updateEventLabel(long eventId, String label) { throw new UnsupportedOperationException(); }
        };
    }

    private GroupProfileEventListRepoImpl lineup(long groupId, GroupEventQueryService events) {
        GroupProfileEventListRepoImpl repo = new GroupProfileEventListRepoImpl(app, events, new GroupEventStoreFactory(app), Dispatchers.getDefault());
        repo.start(scope, groupId);
        return repo;
    }

    /** The lineup's next list of {@code size} rows (its poll publishes within about 50 ms). */
    private static List<ListItem> rows(GroupProfileEventListRepoImpl repo, int size) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            List<ListItem> list = repo.getEvents().getValue();
            if (list.size() == size) return list;
            Thread.sleep(25);
        }
        throw new AssertionError("the lineup never held " + size + " rows: " + repo.getEvents().getValue());
    }

    /** The lineup's rows once each event in it has its title (the list gives ids and times, `group event` the rest). */
    private static List<ListItem> titledRows(GroupProfileEventListRepoImpl repo, int size) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            List<ListItem> list = rows(repo, size);
            boolean titled = true;
            for (ListItem item : list) titled &= !(item instanceof GroupEventHolder) || !((GroupEventHolder) item).getEvent().getTitle().isEmpty();
            if (titled) return list;
            Thread.sleep(25);
        }
        throw new AssertionError("the lineup's events never got their titles: " + repo.getEvents().getValue());
    }

    private static GroupEvent event(long id, long groupId, String title, Instant start, Instant end, boolean removed) {
        return new GroupEvent(id, groupId, start, end, title, 1L, null, 0, null, null, null, removed, GroupEventType.UNSPECIFIED, null);
    }

    /** The app's binding mapper (P18) is not built yet: the lineup's rows are bound as it binds them. */
    private static void mapLineupLayouts() throws Exception {
        Map<String, Class<?>> bindings = Map.of("layout/group_event_item_header_0", TintImageBindingImpl.class,
                "layout/group_event_item_0", GroupEventLineupBinding.class,
                "layout/group_event_item_live_now_0", GroupEventItemBinding.class);
        java.lang.reflect.Field mapper = DataBindingUtil.class.getDeclaredField("sMapper");
        mapper.setAccessible(true);
        ((MergedDataBinderMapper) mapper.get(null)).addMapper(new DataBinderMapper() {
            @Override
            public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
                Class<?> type = bindings.get(view.getTag());
                if (type == null) return null;
                try {
                    return (ViewDataBinding) type.getConstructor(DataBindingComponent.class, View.class).newInstance(component, view);
                } catch (ReflectiveOperationException e) {
                    throw new AssertionError(e);
                }
            }
            @Override public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) { return null; }
            @Override public int getLayoutId(String tag) { return 0; }
            @Override public String convertBrIdToString(int id) { return null; }
        });
    }

    @Test
    public void aGroupsLineupShowsItsEventsUnderSectionHeadersWithTheLiveOneApart() throws Exception {
        ChatServer server = ChatServer.start(0);
        SocketConnection connection = null;
        try {
            server.state.register("ana@example.org", "secret", "Ana");
            DataState.Group group = server.data.createGroup("Night owls", 50);
            Instant now = Instant.now();
            DataState.Event live = server.data.addEvent(group.id, 1, "Open mic", now.minus(Duration.ofMinutes(10)), now.plus(Duration.ofMinutes(50)), 0);
            DataState.Event later = server.data.addEvent(group.id, 1, "Poetry night", now.plus(Duration.ofDays(70)), now.plus(Duration.ofDays(70)).plus(Duration.ofHours(1)), 3);

            // The lineup asks the event repo for the group's events: it fetches the list (`group event list`) into the
            // event store and hands on what the store holds; the events' details come by id (`group event`).
            connection = StandInClient.connect(app, server.url(), "phone1");
            assertEquals(200, StandInClient.signIn(connection, "ana@example.org", "secret").getInt("code"));
            GroupEventDatabase db = Room.inMemoryDatabaseBuilder(app, GroupEventDatabase.class).build();
            LoginController login = TestLogins.create(connection, app);
            GroupEventServiceImpl service = GroupEventControllerFactory.newInstance(connection, login);
            GroupEventRequestorImpl requestor = new GroupEventRequestorImpl(service, db, Dispatchers.getIO());
            GroupEventRepoImpl events = new GroupEventRepoImpl(ServerEventControllerFactory.newInstance(new EndpointUrlHolder(app), login, connection),
                    login, db, requestor, service, Dispatchers.getIO());
            GroupProfileEventListRepoImpl repo = lineup(group.id, events);
            rows(repo, 4);
            requestor.requestGroupEvent(live.id);
            requestor.requestGroupEvent(later.id);
            List<ListItem> list = titledRows(repo, 4);
            assertEquals(2, (int) repo.getEventCount().getValue());

            mapLineupLayouts();
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            RecyclerView recycler = new RecyclerView(activity);
            recycler.setLayoutManager(new LinearLayoutManager(activity));
            activity.setContentView(recycler);
            List<Long> clickedHeaders = new ArrayList<>();
            EventListAdapter2 adapter = new EventListAdapter2(new EventListAdapter() {
                public void onEventClicked(GroupEvent event) { }
                public void onEventLongClicked(GroupEvent event) { }
                public void onEventIdClicked(long id) { clickedHeaders.add(id); }
            });
            recycler.setAdapter(adapter);
            adapter.submitList(list);
            shadowOf(Looper.getMainLooper()).idle();
            recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            recycler.layout(0, 0, 1080, 4000);
            assertEquals(4, recycler.getChildCount());

            TintImageBindingImpl today = DataBindingUtil.getBinding(recycler.getChildAt(0));
            assertEquals("Today", today.label.getText().toString());
            assertEquals(View.VISIBLE, today.tintImage.getVisibility());
            GroupEventItemBinding liveRow = DataBindingUtil.getBinding(recycler.getChildAt(1));
            assertEquals("Open mic", liveRow.secondText.getText().toString());
            assertTrue(liveRow.firstText.getText().toString().startsWith("Live now: "));
            TintImageBindingImpl laterHeader = DataBindingUtil.getBinding(recycler.getChildAt(2));
            assertEquals("Later", laterHeader.label.getText().toString());
            GroupEventLineupBinding laterRow = DataBindingUtil.getBinding(recycler.getChildAt(3));
            assertEquals("Poetry night", laterRow.detailText.getText().toString());
            assertFalse(laterRow.subtitleText.getText().toString().startsWith("Live now"));
            assertEquals(View.GONE, laterRow.titleText.getVisibility()); // the canceled label
            assertEquals(View.GONE, laterRow.countText.getVisibility()); // no group name in a group's own lineup

            recycler.getChildAt(2).performClick();
            assertEquals(Arrays.asList(-5L), clickedHeaders);
            db.close();
        } finally {
            CoroutineScopeKt.cancel(scope, null);
            if (connection != null) connection.disconnectSocket2();
            server.stop();
        }
    }

    @Test
    public void onlyStartedEventsThatStandAreLiveEndedOnesDropAndACollapsedSectionStaysCollapsedForItsGroup() throws Exception {
        try {
            Instant now = Instant.now();
            Instant later = now.plus(Duration.ofDays(70));
            MutableStateFlow<List<GroupEvent>> source = StateFlowKt.MutableStateFlow(Arrays.asList(
                    event(1, 7, "Ended", now.minus(Duration.ofHours(2)), now.minus(Duration.ofMinutes(1)), false),
                    event(2, 7, "Live", now.minus(Duration.ofMinutes(10)), now.plus(Duration.ofMinutes(50)), false),
                    event(3, 7, "Called off", now.minus(Duration.ofMinutes(5)), now.plus(Duration.ofMinutes(55)), true),
                    event(4, 7, "Far off", later, later.plus(Duration.ofHours(1)), false)));
            GroupProfileEventListRepoImpl repo = lineup(7, groupEvents(7, source));
            List<ListItem> list = rows(repo, 5);
            // The ended event is left out; of today's two started ones only the standing one is live.
            assertEquals(Arrays.asList(-1L, 2L, 3L, -5L, 4L), ids(list));
            assertEquals(Arrays.asList(0, 2, 1, 0, 1), viewTypes(list));
            assertEquals(2, ((HeaderItem) list.get(0)).getCount());
            assertEquals(3, (int) repo.getEventCount().getValue());

            // Collapsing Today keeps its header and count, hides its events, and still counts them.
            repo.toggleFilter(-1L);
            list = rows(repo, 3);
            assertEquals(Arrays.asList(-1L, -5L, 4L), ids(list));
            assertFalse(((HeaderItem) list.get(0)).getExpanded());
            assertEquals(2, ((HeaderItem) list.get(0)).getCount());
            assertEquals(3, (int) repo.getEventCount().getValue());

            // The choice is kept for that group: its lineup opens collapsed again, another group's does not.
            assertEquals(3, rows(lineup(7, groupEvents(7, source)), 3).size());
            MutableStateFlow<List<GroupEvent>> other = StateFlowKt.MutableStateFlow(Collections.singletonList(
                    event(5, 8, "Live elsewhere", now.minus(Duration.ofMinutes(1)), now.plus(Duration.ofHours(1)), false)));
            assertEquals(Arrays.asList(-1L, 5L), ids(rows(lineup(8, groupEvents(8, other)), 2)));

            // The visible-range request asks for the events' ids only, and for none out of range.
            EventListAdapter2 adapter = new EventListAdapter2(null);
            adapter.submitList(rows(repo, 3));
            assertEquals(Collections.singletonList(4L), adapter.getIdsInRange(0, 2));
            assertEquals(Collections.emptyList(), adapter.getIdsInRange(1, 3));
        } finally {
            CoroutineScopeKt.cancel(scope, null);
        }
    }

    private static List<Long> ids(List<ListItem> list) {
        List<Long> ids = new ArrayList<>();
        for (ListItem item : list) ids.add(item.getId());
        return ids;
    }

    private static List<Integer> viewTypes(List<ListItem> list) {
        List<Integer> types = new ArrayList<>();
        for (ListItem item : list) types.add(item.getViewType());
        return types;
    }
}
