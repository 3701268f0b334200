/*
 * Robolectric unit tests that each build one small component, drive it through a short sequence of
 * calls and assert the result that can be observed. The fixture helper sets the category, mask and
 * group fields of a bare Fixture's filter, so the collision cases need no physics world or body.
 * Tests that need Android state share the application context from Robolectric.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.aviary.android.feather.library.filters.PixelBrushFilter;
import com.aviary.android.feather.widget.SwipeView;
import com.google.firebase.components.Component;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import org.jbox2d.dynamics.Fixture;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.talsalio.android.Compressor;

import app.components.TracingComponentProcessor;
import app.context.ContextNotifier;
import app.gatekeeper.GateKeeper;
import app.gatekeeper.GateKeeperRegistry;
import app.paint.PaintViewModel;
import app.particles.RandomVelocityGenerator;
import app.physics.contacts.ContactFilter;
import app.preferences.SharedBooleanPreferences;
import app.reflect.ExtensionPropertiesKtKt;
import kotlin.jvm.JvmClassMappingKt;
import kotlin.reflect.KProperty1;
import nl.dionsegijn.konfetti.models.Vector;

/** The rules the leaf app packages and the vendored library pieces hold. */
@RunWith(RobolectricTestRunner.class)
public class LeafAndVendoredRulesTest {
    /**
     * Robolectric's application, used by the preference, context-listener and swipe-view tests.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    private static Fixture fixture(int category, int mask, int group) {
        Fixture f = new Fixture();
        f.m_filter.categoryBits = category;
        f.m_filter.maskBits = mask;
        f.m_filter.groupIndex = group;
        return f;
    }

    @Test
    public void contactFilterGroupsOverrideMasks() {
        ContactFilter filter = new ContactFilter();
        // A shared non-zero group index settles the question whatever the masks say. Group 3
        // collides even with masks 0, and group -3 keeps two fixtures apart even with full masks
        // and matching categories.
        assertTrue(filter.shouldCollide(fixture(1, 0, 3), fixture(2, 0, 3)));
        assertFalse(filter.shouldCollide(fixture(1, 0xffff, -3), fixture(1, 0xffff, -3)));
        // With group 0 the masks decide, in both directions. In the first case each mask matches
        // the other's category (2 with 2, 1 with 1); in the second the mask 4 misses category 1,
        // so the pair does not collide.
        assertTrue(filter.shouldCollide(fixture(1, 2, 0), fixture(2, 1, 0)));
        assertFalse(filter.shouldCollide(fixture(1, 2, 0), fixture(2, 4, 0)));
    }

    @Test
    public void gateKeepersAreReplacedPerAppAndTheLastOfANameWins() {
        GateKeeperRegistry registry = new GateKeeperRegistry();
        // The first call stores two entries named "a". The second call for "app" replaces the
        // whole list, so only its single entry is read back, and an app never set reads null.
        registry.setGateKeepers("app", List.of(new GateKeeper("a", false), new GateKeeper("a", true), new GateKeeper("b", true)));
        registry.setGateKeepers("app", List.of(new GateKeeper("a", true)));
        assertEquals(List.of(new GateKeeper("a", true)), registry.getGateKeepers("app"));
        assertNull(registry.getGateKeepers("other"));
    }

    @Test
    public void booleanPreferencesDefaultAndClearOnlyTheirOwnKeys() {
        // Two stores with different names use the same key 5. Clearing GROUPS brings back its
        // default true, while CHATS still reads false.
        SharedBooleanPreferences expanded = new SharedBooleanPreferences(context, "GROUPS", true);
        SharedBooleanPreferences other = new SharedBooleanPreferences(context, "CHATS", true);
        assertTrue(expanded.getBoolean(5));
        expanded.setBoolean(5, false);
        other.setBoolean(5, false);
        expanded.clear();
        assertTrue(expanded.getBoolean(5));
        assertFalse(other.getBoolean(5));
    }

    @Test
    public void aListenerAddedLateHearsTheCurrentContextAtOnce() {
        // The first listener is added while a context is set and hears it at once. The second is
        // added after clearContext and hears nothing, so heard holds the context exactly once.
        ContextNotifier notifier = new ContextNotifier();
        List<Context> heard = new ArrayList<>();
        notifier.setContext(context);
        notifier.addListener(heard::add);
        notifier.clearContext();
        notifier.addListener(heard::add);
        assertEquals(List.of(context), heard);
    }

    @Test
    public void velocityHasTheChosenSpeedAndSpeedsNeverGoBelowZero() {
        // The seeded Random(7) makes the draws repeatable. With the minimum speed set to -2, the
        // drawn speed comes out as 0.
        RandomVelocityGenerator generator = new RandomVelocityGenerator(new Random(7));
        generator.setMinSpeed(-2f);
        assertEquals(0f, generator.randomSpeed(), 0f);
        // Equal minimum and maximum fix the speed at 5. Whatever angle from 0 to 360 is drawn, the
        // vector's length is 5 within 1e-4.
        generator.setMinSpeed(5f);
        generator.setMaxSpeed(5f);
        generator.setMinAngle(0);
        generator.setMaxAngle(360.0);
        Vector v = generator.nextVector();
        assertEquals(5.0, Math.hypot(v.getX(), v.getY()), 1e-4);
    }

    @Test
    public void paintOpacityPercentIsKeptAsAlpha() {
        // Forty percent is held on the 0–255 alpha scale: 255 × 0.40 = 102. reset brings back full
        // opacity, 255.
        PaintViewModel model = new PaintViewModel();
        model.setOpacity(40f);
        assertEquals(102f, model.getOpacity().getValue(), 1e-4);
        model.reset();
        assertEquals(255f, model.getOpacity().getValue(), 0f);
    }

    @Test
    public void tracingWrapsNamedComponentsOnly() {
        Object made = new Object();
        // The processor hands back the named component as a component with the same name whose
        // factory still yields the same object. The unnamed component comes back as the very same
        // instance, second in order as it was given.
        Component<Object> named = Component.builder(Object.class).name("named").factory(c -> made).build();
        Component<Object> unnamed = Component.builder(Object.class).factory(c -> made).build();
        List<Component<?>> out = new TracingComponentProcessor().processRegistrar(() -> List.of(named, unnamed));
        assertSame(made, out.get(0).getFactory().create(null));
        assertEquals("named", out.get(0).getName());
        assertSame(unnamed, out.get(1));
    }

    @Test
    public void memberPropertiesListTheClassProperties() {
        Set<String> names = new HashSet<>();
        // Reading GateKeeper's Kotlin class yields exactly the properties name and value;
        // comparing sets ignores their order.
        for (Object p : ExtensionPropertiesKtKt.getMemberProperties(JvmClassMappingKt.getKotlinClass(GateKeeper.class))) {
            names.add(((KProperty1<?, ?>) p).getName());
        }
        assertEquals(Set.of("name", "value"), names);
    }

    @Test
    public void swipesNeedAShortVerticalAndALongFastHorizontalFling() {
        List<Boolean> swipes = new ArrayList<>();
        // Four flings all start at (300,100). A 200 px leftward fling at -500 with 20 px of drift
        // is heard as false, and a flat 200 px rightward fling at 500 as true. A fling with 300 px
        // vertical drift and one at speed 100 are not heard at all.
        SwipeView view = new SwipeView(context);
        view.setOnSwipeListener(swipes::add);
        SwipeView.SwipeDetector detector = new SwipeView.SwipeDetector(view);
        long t = SystemClock.uptimeMillis();
        MotionEvent start = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 100, 0);
        detector.onFling(start, MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 120, 0), -500, 0);
        detector.onFling(start, MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 500, 100, 0), 500, 0);
        detector.onFling(start, MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 500, 400, 0), 500, 0);
        detector.onFling(start, MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 500, 100, 0), 100, 0);
        assertEquals(List.of(false, true), swipes);
    }

    @Test
    public void speexQualityMustLieInItsRange() {
        // Qualities 11 and -1 are both rejected with IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> Compressor.create(11));
        assertThrows(IllegalArgumentException.class, () -> Compressor.create(-1));
    }

    @Test
    public void aPixelBrushDrawsAtAPoint() {
        // An empty anonymous subclass is enough to create the filter. Drawing at (3,4), which lies
        // outside the 2×2 bitmap, still leaves a centre set.
        PixelBrushFilter brush = new PixelBrushFilter() {};
        brush.draw(3, 4, Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888));
        assertNotNull(brush.getCenter());
    }
}
