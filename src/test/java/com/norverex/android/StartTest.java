package com.norverex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import chatserver.ChatServer;
import com.norverex.android.base.connection.ConnectivityMonitorFactory;
import com.norverex.android.base.connection.MainThreadMarshaller;
import com.norverex.android.base.connection.NetworkStateChecker;
import com.norverex.android.base.connection.TokenStore;
import com.norverex.android.base.login.TestLogins;
import com.norverex.android.base.util.ConnectionStateHolder;
import com.norverex.android.base.util.DefaultCoroutineScopeProvider;
import com.norverex.android.base.util.EndpointUrlHolder;
import com.norverex.android.gui.activity.ActivityMain;
import com.norverex.android.gui.serverselection.model.ServerSelection;
import com.norverex.android.gui.serverselection.model.ServerSelectionModel_Factory;
import com.norverex.android.notification.GroupEventNotificationScheduler;
import com.norverex.android.service.NorverexEnvironmentFactory;
import com.norverex.connection.SocketConnection;
import com.norverex.connection.SocketPathProvider;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: starts the chat-server stand-in, points the app's server setting at it, boots the
 * application in its host (which connects to the server), launches the launcher from the manifest,
 * lets the main looper run and prints what the screen shows (and saves a screenshot to
 * target/start.png). The README's start command runs this class alone.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTest.StartApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    /**
     * The host's part before the application's onCreate: the stand-in on loopback, and the server
     * setting (the custom server option, kept in preferences) pointed at it. Until the Dagger graph
     * (P18) fills the application's fields, this fills the one the start reads, through the app's
     * own factories and classes.
     */
    public static class StartApplication extends NorverexApplication {
        static ChatServer server;
        static SocketConnection connection;

        @Override
        public void onCreate() {
            try {
                server = ChatServer.start(0);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            PreferenceManager.getDefaultSharedPreferences(this).edit()
                    .putBoolean("com.norverex.system._internal.server_selection.enabled", true).commit();
            connection = new SocketConnection(new SocketPathProvider() {
                public String getSocketPath() { return "/?device=start"; }
                public String getAuthority() { return "/?device=start"; }
            }, new MainThreadMarshaller(new DefaultCoroutineScopeProvider()), getString(R.string.default_v3_server),
                    SystemClock::elapsedRealtime, new ConnectivityMonitorFactory(this),
                    new NetworkStateChecker(this), new ConnectionStateHolder(this), true);
            ServerSelection selection = ServerSelectionModel_Factory.newInstance(this, connection);
            selection.saveSelectedOption(ServerSelection.ServerOption.CUSTOM);
            selection.getServices().get(ServerSelection.ServiceType.V3)
                    .setSelectedServers(Collections.singletonList(server.url()));
            backgroundService = NorverexEnvironmentFactory.newInstance(this, connection, selection,
                    new EndpointUrlHolder(this), null, null, new GroupEventNotificationScheduler(this),
                    TestLogins.create(connection, this), new TokenStore(this));
            super.onCreate();
        }
    }

    @Test
    public void startShowsTheLauncher() throws Exception {
        NorverexApplication app = (NorverexApplication) RuntimeEnvironment.getApplication();
        assertEquals(app, NorverexApplication.getInstance());

        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(main, 0);
        assertEquals(1, launchers.size());
        Class<? extends Activity> launcher = Class.forName(launchers.get(0).activityInfo.name)
                .asSubclass(Activity.class);

        Activity activity = Robolectric.buildActivity(launcher, main).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 100 && !StartApplication.connection.isConnected(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("Connected to " + StartApplication.connection.currentSocketUrl());
        assertTrue(StartApplication.connection.isConnected());
        assertTrue(StartApplication.connection.currentSocketUrl().startsWith(StartApplication.server.url()));

        List<String> texts = new ArrayList<>();
        View root = activity.getWindow().getDecorView();
        collectTexts(root, texts);
        System.out.println("Screen of " + activity.getClass().getSimpleName() + ": " + texts);
        saveScreenshot(root, new File("target/start.png"));
        assertTrue(texts.toString(), texts.contains(app.getString(R.string.app_name)));
        // The launcher goes on to the main screen (MainScreenTest follows it, signed out and in).
        Intent next = shadowOf(activity).getNextStartedActivity();
        System.out.println("Then: " + next.getComponent().getClassName());
        assertEquals(ActivityMain.class.getName(), next.getComponent().getClassName());
    }

    public static void collectTexts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collectTexts(group.getChildAt(i), out);
        }
    }

    public static void saveScreenshot(View root, File file) throws Exception {
        if (root.getWidth() == 0 || root.getHeight() == 0) return;
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
