package com.norverex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norverex.android.gui.activity.ActivityMain;
import com.norverex.connection.SocketConnection;
import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: the tests' application (StandInServerApplication) starts the chat-server stand-in and
 * points the app's server setting at it; the application in its host builds its graph and connects to
 * the server. The test launches the launcher from the manifest,
 * lets the main looper run and prints what the screen shows (and saves a screenshot to
 * target/start.png). The README's start command runs this class alone.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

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

        SocketConnection connection = app.connectionManager;
        Activity activity = Robolectric.buildActivity(launcher, main).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 100 && !connection.isConnected(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("Connected to " + connection.currentSocketUrl());
        assertTrue(connection.isConnected());
        assertTrue(connection.currentSocketUrl().startsWith(StandInServerApplication.server.url()));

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

    /** Saves the screenshot of a screen's (or dialog's) window to target/<name>.png; one that can't be drawn here is reported. */
    public static void screenshot(View root, String name) {
        try {
            // The next frame's layout pass (a window that no frame has laid out yet takes the screen's size).
            android.util.DisplayMetrics screen = root.getResources().getDisplayMetrics();
            int width = root.getWidth() > 0 ? root.getWidth() : screen.widthPixels;
            int height = root.getHeight() > 0 ? root.getHeight() : screen.heightPixels;
            root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, width, height);
            saveScreenshot(root, new File("target/" + name + ".png"));
        } catch (Throwable e) {
            System.out.println("No screenshot of " + name + ": " + e);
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
