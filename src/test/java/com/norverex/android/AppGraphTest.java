package com.norverex.android;

import static org.junit.Assert.assertNotNull;

import com.norverex.android.di.DaggerAppComponent;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The Dagger graph built once as the program builds it, and the application injected through it. */
@RunWith(RobolectricTestRunner.class)
public class AppGraphTest {

    @Test
    public void theGraphSetsEachInjectedFieldOfTheApplication() throws Exception {
        NorverexApplication app = (NorverexApplication) RuntimeEnvironment.getApplication();
        DaggerAppComponent.builder().create(app).inject(app);
        for (Field field : NorverexApplication.class.getDeclaredFields()) {
            // The app's own preferences are made on first use, not injected.
            if (Modifier.isStatic(field.getModifiers()) || field.getName().equals("norverexPreferences")) continue;
            field.setAccessible(true);
            assertNotNull(field.getName(), field.get(app));
        }
    }
}
