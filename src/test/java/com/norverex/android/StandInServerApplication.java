package com.norverex.android;

import android.content.res.Resources;
import androidx.compose.ui.platform.AndroidUiDispatcher;
import androidx.preference.PreferenceManager;
import androidx.work.impl.WorkManagerImpl;

import chatserver.ChatServer;
import com.norverex.android.base.profiles.Subscriber;
import com.norverex.connection.SocketConnection;
import com.norverex.connection.StandInClient;

import java.lang.reflect.Field;
import java.util.Map;
import kotlin.coroutines.ContinuationInterceptor;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.JvmClassMappingKt;
import kotlin.reflect.full.KClasses;

/**
 * The tests' application (robolectric.properties): the host's part before the application's onCreate,
 * which connects to the chosen server. The chat-server stand-in runs on loopback (one a JVM), and the
 * server setting (the custom server option, kept in preferences as the server selection stores it)
 * points at it (and the wallpaper list's setting, WALLPAPERS_URL, at its wallpaper list); so does the secondary socket's
 * authority (the resource default_authority, which no setting chooses); the system property standin.server.option picks the live, RC or staging option instead, whose servers are then
 * the stand-in's too (the flag service's environments; the custom server turns flagging off). The previous test's
 * application's connection is closed, so that none pile up.
 */
public class StandInServerApplication extends NorverexApplication {
    public static ChatServer server;
    private static SocketConnection previous;
    private Resources resources;

    /** The application's resources, but default_authority (and, with standin.server.option, the live, RC and staging servers) is the stand-in's address (once it runs). */
    @Override
    public Resources getResources() {
        Resources base = super.getResources();
        if (resources == null) {
            resources = new Resources(getClassLoader()) {
                @Override
                public String getString(int id) {
                    boolean named = !"CUSTOM".equals(System.getProperty("standin.server.option", "CUSTOM"));
                    return (id == R.string.default_authority || named && (id == R.string.v3LiveServers || id == R.string.v3RcServers
                            || id == R.string.v3TestbedServers)) && server != null ? server.url() : super.getString(id);
                }
            };
        }
        resources.setImpl(base.getImpl()); // the same resources, even when the host's configuration changes them
        return resources;
    }

    @Override
    public void onCreate() {
        // A new application is a new process to the app: its data stores' names, registered process-wide, are free again.
        try {
            // The previous test's sign-in (kept on the stand-in for the device, whose id is the process's) ends with its data.
            if (previous != null && previous.isConnected()) StandInClient.signOut(previous);
            if (previous != null) previous.disconnectSocket2();
            Field names = Class.forName("com.norverex.android.base.datastore.DataStoreInfoFactoryKt").getDeclaredField("cache");
            names.setAccessible(true);
            ((Map<?, ?>) names.get(null)).clear();
            // So is WorkManager's one instance: the next use starts it again, from this application's configuration.
            Field work = WorkManagerImpl.class.getDeclaredField("sDefaultInstance");
            work.setAccessible(true);
            work.set(null, null);
            WorkManagerImpl.setDelegate(null);
            // And the FileProvider's roots, which it keeps from the first use: each test's host has other data directories.
            Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((Map<?, ?>) roots.get(null)).clear();
            if (server == null) server = ChatServer.start(0);
            // The app reads profiles through Kotlin reflection (NullableTypeAdapterFactory) on the sockets' one event thread. Its first
            // use in a JVM took 3-7 s there (more on a loaded 2-core machine), and no socket connected or heard an answer meanwhile: a
            // test's wait for the connection or a sign-in ran out. It is paid here, once, before any test waits on the stand-in.
            if (previous == null) KClasses.getMemberProperties(JvmClassMappingKt.getKotlinClass(Subscriber.class)).forEach(p -> p.getReturnType().isMarkedNullable());
            // Compose's UI dispatcher is one a JVM. The host's looper reset between tests drops a callback it had posted, and
            // its flags then say one is posted: nothing handed to it runs again (a screen's effects never start collecting).
            // A new process starts it unscheduled: the flags are cleared and what it holds is posted again.
            AndroidUiDispatcher ui = (AndroidUiDispatcher) AndroidUiDispatcher.Companion.getMain().get(ContinuationInterceptor.Key);
            for (String flag : new String[] {"scheduledTrampolineDispatch", "scheduledFrameDispatch"}) {
                Field scheduled = AndroidUiDispatcher.class.getDeclaredField(flag);
                scheduled.setAccessible(true);
                scheduled.setBoolean(ui, false);
            }
            ui.dispatch(EmptyCoroutineContext.INSTANCE, () -> { });
        } catch (ReflectiveOperationException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
        PreferenceManager.getDefaultSharedPreferences(this).edit()
                .putBoolean("com.norverex.system._internal.server_selection.enabled", true)
                .putString("com.norverex.android.serverselection.overview.selected.option", System.getProperty("standin.server.option", "CUSTOM"))
                .putString("com.norverex.android.serverselection.service.v3.selected.servers", server.url())
                .putString("WALLPAPERS_URL", server.wallpapers.url()).commit();
        super.onCreate();
        previous = connectionManager;
    }

    /** Closes the application's own connection, for a test that signs in on a connection of its own: both would write the one endpoint store. */
    public static void closeAppConnection() {
        previous.disconnectSocket2();
    }
}
