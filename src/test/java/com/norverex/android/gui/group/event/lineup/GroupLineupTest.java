package com.norverex.android.gui.group.event.lineup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import app.auth.cognito.CognitoIdentityManager;
import app.auth.cognito.CognitoProviderFactory;
import app.auth.cognito.ConnectionProviderFactory;
import com.amazonaws.auth.CognitoCredentialsProvider;
import com.amazonaws.regions.Regions;
import com.norverex.android.base.connection.ack.AckRequestFactory;
import com.norverex.android.base.login.LoginControllerFactory;
import com.norverex.android.base.model.message.ConversationListDataFactory;
import callbacks.ResponseListener;
import com.norverex.android.base.connection.ServerResponse;
import com.norverex.android.base.login.LoginRequestFactory;
import com.norverex.android.base.login.LoginResult;
import androidx.activity.ComponentActivity;
import app.analytics.InfoSheetCallbacks;
import com.norverex.android.NorverexApplication;
import com.norverex.android.ViewIds;
import com.norverex.android.base.connection.ServerEventController;
import com.norverex.android.base.groupevents.GroupEventStore;
import com.norverex.android.base.profiles.ProfileStateSource;
import com.norverex.android.base.profiles.Subscriber;
import com.norverex.android.base.profiles.storage.GroupRepo;
import com.norverex.android.base.profiles.storage.PresenceManager;
import com.norverex.android.base.profiles.storage.PresenceProfileStorage;
import com.norverex.android.base.profiles.storage.persistence.AsyncProfileStore;
import com.norverex.android.base.profiles.storage.persistence.ProfileDatabase;
import com.norverex.android.base.profiles.storage.server.GroupStorage;
import com.norverex.android.base.subscriptions.GroupListRepo;
import com.norverex.android.base.subscriptions.GroupMemberListRepo;
import com.norverex.android.base.util.DefaultCoroutineScopeProvider;
import com.norverex.android.databinding.EmptyStateListBinding;
import com.norverex.android.databinding.EventLineupBinding;
import com.norverex.android.databinding.LineupGroupBinding;
import com.norverex.android.databinding.LineupListBinding;
import com.norverex.android.gui.group.event.UserPermissionsInGroup;
import com.norverex.android.gui.group.event.lineup.group.GroupProfileLineupViewModelImpl;
import com.norverex.android.gui.group.event.lineup.personal.PersonalLineupViewModelImpl;
import com.norverex.android.gui.group.event.lineup.personal.repo.PersonalEventListRepoImpl;
import com.norverex.connection.SecondarySocketConnector;
import com.norverex.connection.SocketPathProvider;
import java.lang.reflect.Proxy;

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
import com.norverex.android.base.util.EndpointUrlHolder;
import com.norverex.android.databinding.GroupEventItemBinding;
import com.norverex.android.databinding.GroupEventLineupBinding;
import com.norverex.android.databinding.TintImageBindingImpl;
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
            public Flow<Boolean> isInMyList(long eventId) { throw new UnsupportedOperationException(); }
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

    private static GroupEvent event(long id, long groupId, String title, Instant start, Instant end, boolean removed) {
        return new GroupEvent(id, groupId, start, end, title, 1L, null, 0, null, null, null, removed, GroupEventType.UNSPECIFIED, null);
    }

    /** The app's binding mapper (P18) is not built yet: the lineup's rows are bound as it binds them. */
    private static void mapLineupLayouts() throws Exception {
        Map<String, Class<?>> bindings = Map.of("layout/group_event_item_header_0", TintImageBindingImpl.class,
                "layout/group_event_item_0", GroupEventLineupBinding.class,
                "layout/group_event_item_live_now_0", GroupEventItemBinding.class,
                "layout/fragment_group_profile_lineup_0", LineupGroupBinding.class,
                "layout/fragment_personal_lineup_0", EmptyStateListBinding.class);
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

    /** The signed-in services the lineups' view models read: the event repo, groups, the member list, who is signed in. */
    private static final class Services {
        final GroupEventRequestorImpl requestor;
        final GroupEventRepoImpl events;
        final GroupRepo groups;
        final ProfileStateSource me;
        final UserPermissionsInGroup permissions;

        Services(Application app, SocketConnection connection, String url, long accountId) throws InterruptedException {
            GroupEventDatabase db = Room.inMemoryDatabaseBuilder(app, GroupEventDatabase.class).build();
            CognitoIdentityManager identity = ConnectionProviderFactory.provideConnection(connection);
            LoginController login = LoginControllerFactory.newInstance(connection, new AckRequestFactory(new ConversationListDataFactory(),
                    CognitoProviderFactory.provideCognitoProvider(new CognitoCredentialsProvider(identity, Regions.US_EAST_1), identity)), app, () -> "token");
            GroupEventServiceImpl service = GroupEventControllerFactory.newInstance(connection, login);
            ServerEventController serverEvents = ServerEventControllerFactory.newInstance(new EndpointUrlHolder(app), login, connection);
            requestor = new GroupEventRequestorImpl(service, db, Dispatchers.getIO());
            events = new GroupEventRepoImpl(serverEvents, login, db, requestor, service, Dispatchers.getIO());
            SocketPathProvider path = new SocketPathProvider() {
                public String getSocketPath() { return "/?device=phone1"; }
                public String getAuthority() { return "/?device=phone1"; }
            };
            groups = new GroupRepo(null, connection, serverEvents, Dispatchers.getIO(), Arrays.asList(
                    new AsyncProfileStore<>(Room.inMemoryDatabaseBuilder(app, ProfileDatabase.class).build().getGroupDao(), java.util.concurrent.Executors.newSingleThreadExecutor()),
                    new GroupStorage(connection, new SecondarySocketConnector(path, url, () -> true, Dispatchers.getIO()))));
            MutableStateFlow<Subscriber> account = StateFlowKt.MutableStateFlow(Subscriber.Companion.create(accountId, ""));
            me = new ProfileStateSource() {
                public StateFlow<Subscriber> observeUpdates() { return account; }
                public StateFlow<?> observeState() { return account; }
                public boolean isActive() { return true; }
            };
            com.norverex.android.base.profiles.storage.persistence.PresenceManager presence =
                    new com.norverex.android.base.profiles.storage.persistence.PresenceManager(login, connection);
            PresenceProfileStorage subscribers = new PresenceProfileStorage(null, connection, presence,
                    new PresenceManager(presence, connection, Dispatchers.getIO()), login, serverEvents, Collections.singletonList(presence));
            permissions = new UserPermissionsInGroup(me, groups, new GroupMemberListRepo(serverEvents, login, connection, subscribers,
                    new GroupListRepo(serverEvents, me, connection, groups, Dispatchers.getIO()), new DefaultCoroutineScopeProvider()));
            // Signed in through the login controller, which tells the services who is signed in.
            login.setLoginDesire(true);
            boolean[] signedIn = {false};
            login.loginWith(LoginRequestFactory.createEmailRequest("ana@example.org", "secret", 1), new ResponseListener() {
                public void onResponse(ServerResponse<LoginResult> response) { signedIn[0] = true; }
            });
            for (int i = 0; i < 200 && !signedIn[0]; i++) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); Thread.sleep(25); }
            assertTrue(signedIn[0]);
        }
    }

    /** A collaborator the job doesn't reach (the visible-range fetch, analytics): any call fails the test. */
    @SuppressWarnings("unchecked")
    private static <T> T unused(Class<T> type) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            throw new AssertionError("unexpected " + method.getName());
        });
    }

    /** The view model's next list of {@code size} rows, each event in it titled if asked (titles come by id, `group event`). */
    private static List<ListItem> shown(EventListViewModelImpl viewModel, int size, boolean titles) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            List<ListItem> list = viewModel.getErrorState().getValue();
            boolean titled = list != null && list.size() == size;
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
        activity.setContentView(recycler);
        EventListAdapter2 adapter = new EventListAdapter2(viewModel);
        recycler.setAdapter(adapter);
        viewModel.getErrorState().observe(activity, adapter::submitList);
        layOut(recycler);
        return recycler;
    }

    private static void layOut(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 4000);
    }

    @Test
    public void aGroupsLineupScreenShowsItsEventsUnderSectionHeadersWithTheLiveOneApart() throws Exception {
        ChatServer server = ChatServer.start(0);
        SocketConnection connection = null;
        try {
            long ana = server.state.register("ana@example.org", "secret", "Ana").id;
            DataState.Group group = server.data.createGroup("Night owls", ana);
            Instant now = Instant.now();
            DataState.Event live = server.data.addEvent(group.id, 1, "Open mic", now.minus(Duration.ofMinutes(10)), now.plus(Duration.ofMinutes(50)), 0);
            DataState.Event later = server.data.addEvent(group.id, 1, "Poetry night", now.plus(Duration.ofDays(70)), now.plus(Duration.ofDays(70)).plus(Duration.ofHours(1)), 3);

            // The group profile hands the lineup its group id; the lineup asks the event repo for the group's events: it
            // fetches the list (`group event list`) into the event store and hands on what the store holds.
            connection = StandInClient.connect(app, server.url(), "phone1");
            Services services = new Services(app, connection, server.url(), ana);
            GroupProfileLineupViewModelImpl viewModel = new GroupProfileLineupViewModelImpl(app,
                    new GroupProfileEventListRepoImpl(app, services.events, new GroupEventStoreFactory(app), Dispatchers.getDefault()),
                    unused(GroupEventStore.class), services.permissions, unused(InfoSheetCallbacks.class));
            viewModel.setGroupId(group.id);
            shown(viewModel, 4, false);
            services.requestor.requestGroupEvent(live.id);
            services.requestor.requestGroupEvent(later.id);
            shown(viewModel, 4, true);

            // The screen: the count of events, the list shown and no empty state.
            mapLineupLayouts();
            ComponentActivity activity = Robolectric.buildActivity(ComponentActivity.class).setup().get();
            LineupGroupBinding screen = (LineupGroupBinding) EventLineupBinding.inflate(activity.getLayoutInflater(), null, false);
            screen.setLifecycleOwner(activity);
            screen.setLineupGroup(viewModel);
            activity.setContentView(screen.getRoot());
            layOut(screen.getRoot());
            assertEquals("2 events", ((TextView) screen.countView.findViewById(ViewIds.label)).getText().toString());
            assertEquals(View.VISIBLE, ((View) screen.composeView.getParent()).getVisibility());
            assertEquals(View.GONE, ((View) screen.iconView.getParent()).getVisibility()); // the empty state
            // The group's creator is its owner (`group profile`'s owner, `group member` 0x20): the add-event button shows.
            for (int i = 0; i < 100 && viewModel.getProfile().getValue() == null; i++) { Thread.sleep(50); layOut(screen.getRoot()); }
            assertTrue(viewModel.getProfile().getValue().getOwner());
            assertEquals(View.VISIBLE, screen.actionButton.getVisibility());

            // Its rows: today's header and the live event, then later's header and its event.
            RecyclerView recycler = rowsOf(activity, viewModel);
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

            // A header's click goes to the view model, which collapses that section.
            recycler.getChildAt(2).performClick();
            assertEquals(Arrays.asList(-1L, 1L, -5L), ids(shown(viewModel, 3, false)));
        } finally {
            CoroutineScopeKt.cancel(scope, null);
            if (connection != null) connection.disconnectSocket2();
            server.stop();
        }
    }

    @Test
    public void thePersonalLineupListsTheEventsOfTheUsersGroupsEachWithItsGroupsName() throws Exception {
        ChatServer server = ChatServer.start(0);
        SocketConnection connection = null;
        try {
            long ana = server.state.register("ana@example.org", "secret", "Ana").id;
            DataState.Group owls = server.data.createGroup("Night owls", ana);
            DataState.Group larks = server.data.createGroup("Early larks", ana);
            Instant soon = Instant.now().plus(Duration.ofDays(70));
            DataState.Event poetry = server.data.addEvent(owls.id, 1, "Poetry night", soon, soon.plus(Duration.ofHours(1)), 3);
            DataState.Event run = server.data.addEvent(larks.id, 1, "Dawn run", soon.plus(Duration.ofHours(2)), soon.plus(Duration.ofHours(3)), 0);

            connection = StandInClient.connect(app, server.url(), "phone1");
            Services services = new Services(app, connection, server.url(), ana);
            PersonalLineupViewModelImpl viewModel = new PersonalLineupViewModelImpl((NorverexApplication) app, services.me,
                    new PersonalEventListRepoImpl(app, services.groups, services.events, new GroupEventStoreFactory(app), Dispatchers.getDefault()),
                    unused(GroupEventStore.class));
            viewModel.start();
            services.requestor.requestGroupEvent(poetry.id);
            services.requestor.requestGroupEvent(run.id);
            shown(viewModel, 3, true);

            mapLineupLayouts();
            ComponentActivity activity = Robolectric.buildActivity(ComponentActivity.class).setup().get();
            LineupListBinding screen = LineupListBinding.inflate(activity.getLayoutInflater(), null, false);
            screen.setLifecycleOwner(activity);
            screen.setViewModel(viewModel);
            activity.setContentView(screen.getRoot());
            layOut(screen.getRoot());
            assertEquals("2 events", ((TextView) screen.totalCountView.findViewById(ViewIds.label)).getText().toString());
            assertEquals(View.GONE, screen.emptyStateView.getVisibility());

            // Each event row names its group, as the group repo gives it (`group profile`).
            RecyclerView recycler = rowsOf(activity, viewModel);
            for (int i = 0; i < 100 && !((GroupEventLineupBinding) DataBindingUtil.getBinding(recycler.getChildAt(2))).countText.getText().toString().contains("larks"); i++) {
                Thread.sleep(50);
                layOut(recycler);
            }
            GroupEventLineupBinding owlsRow = DataBindingUtil.getBinding(recycler.getChildAt(1));
            assertEquals("Poetry night", owlsRow.detailText.getText().toString());
            assertEquals("Night owls", owlsRow.countText.getText().toString());
            GroupEventLineupBinding larksRow = DataBindingUtil.getBinding(recycler.getChildAt(2));
            assertEquals("Dawn run", larksRow.detailText.getText().toString());
            assertEquals("Early larks", larksRow.countText.getText().toString());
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
