package com.norverex.android;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Service;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import dagger.android.DispatchingAndroidInjector;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The Dagger graph that the application builds in its onCreate, and the application injected through it. */
@RunWith(RobolectricTestRunner.class)
public class AppGraphTest {

    @Test
    public void theGraphInjectsTheApplicationAndEachBoundScreen() throws Exception {
        NorverexApplication app = (NorverexApplication) RuntimeEnvironment.getApplication();
        for (Field field : NorverexApplication.class.getDeclaredFields()) {
            // The app's own preferences are made on first use, not injected.
            if (Modifier.isStatic(field.getModifiers()) || field.getName().equals("norverexPreferences")) continue;
            field.setAccessible(true);
            assertNotNull(field.getName(), field.get(app));
        }
        // Each screen and service of the manifest that the graph binds takes its members from it.
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_ACTIVITIES | PackageManager.GET_SERVICES);
        List<ComponentInfo> parts = new ArrayList<>(Arrays.asList(info.activities));
        parts.addAll(Arrays.asList(info.services));
        DispatchingAndroidInjector<Object> injector = (DispatchingAndroidInjector<Object>) app.androidInjector();
        for (ComponentInfo part : parts) {
            // The stage's keep-alive service takes the stage view model, whose WebRTC factory needs
            // the native library that no JVM loads (README, stubs/webrtc).
            if (part.name.endsWith(".KeepAudioAliveService")) continue;
            Class<?> type = Class.forName(part.name);
            injector.maybeInject(Activity.class.isAssignableFrom(type)
                    ? Robolectric.buildActivity(type.asSubclass(Activity.class)).get()
                    : Robolectric.buildService(type.asSubclass(Service.class)).get());
        }
    }
}
