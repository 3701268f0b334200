/*
 * Tests WOLFJavaBufferMixerInput against shadows that replace its natives and those of its
 * observer and JniCommon; org.webrtc is instrumented so these shadows apply. Each shadow method
 * appends a line such as "add 1 4" to one shared list. Native creation hands out pointers 1, 2,
 * and so on, while the observer always gets 100. The tests then compare the whole call order, and
 * the reset before each test keeps the results independent of test order.
 */
package org.webrtc.audio;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.webrtc.JniCommon;

/**
 * The buffer-mixer input's handling of its native object: made on first use only, never made just
 * to flush or clear, released (flushed and detached first) and made anew after release. WebRTC's
 * native library can't load in the JVM, so the natives are recorded here.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "org.webrtc",
        shadows = {BufferMixerInputTest.Natives.class, BufferMixerInputTest.ObserverNatives.class, BufferMixerInputTest.Jni.class})
public class BufferMixerInputTest {
    // Static because the shadow methods are static and can reach only static state.
    static final List<String> calls = new ArrayList<>();
    // Pre-incremented on create, so the first pointer is 1 and 0 stays the value for no native
    // object.
    static long nextPointer;

    @Implements(WOLFJavaBufferMixerInput.class)
    public static class Natives {
        @Implementation protected static long nativeCreateWOLFBufferMixerInput() { calls.add("create"); return ++nextPointer; }
        @Implementation protected static void nativeFlush(long p) { calls.add("flush " + p); }
        /**
         * Records only the sample count; rate and channels are left out of the line.
         */
        @Implementation protected static void nativeAddSamples(long p, short[] s, int rate, int channels) { calls.add("add " + p + " " + s.length); }
        @Implementation protected static void nativeRegisterObserver(long p, long o) { calls.add("register " + p + " " + o); }
        @Implementation protected static void nativeUnregisterObserver(long p) { calls.add("unregister " + p); }
    }

    @Implements(WOLFJavaBufferMixerInputObserver.class)
    public static class ObserverNatives {
        /**
         * A fixed, unrecorded value, so registration reads "register <pointer> 100".
         */
        @Implementation protected static long nativeCreateWOLFBufferMixerInputObserver(WOLFJavaBufferMixerInputObserver o) { return 100; }
    }

    @Implements(JniCommon.class)
    public static class Jni {
        @Implementation protected static void nativeReleaseRef(long p) { calls.add("release " + p); }
    }

    // Its callbacks are empty; only the object itself is passed to native creation.
    private final WOLFJavaBufferMixerInputObserver observer = new WOLFJavaBufferMixerInputObserver() {
        @Override public void onAudioGainChanged(double dB) {}
        @Override public void onBufferBecameEmpty() {}
    };

    @Before
    public void reset() {
        calls.clear();
        nextPointer = 0;
    }

    @Test
    public void nativeObjectIsMadeOnFirstUseOnly() {
        WOLFJavaBufferMixerInput input = new WOLFJavaBufferMixerInput();
        // On a fresh input, neither flush, nor clearing the observer, nor release reaches native
        // code.
        input.flush();
        input.setObserver(null);
        input.release();
        assertEquals(0, input.getNativePointerIfExists());
        assertEquals(List.of(), calls);

        // The first call creates pointer 1 and then adds; the second reuses 1, and setObserver
        // registers observer 100 with it.
        input.addSamples(new short[4], 48000, 1);
        input.addSamples(new short[2], 48000, 1);
        input.setObserver(observer);
        assertEquals(Arrays.asList("create", "add 1 4", "add 1 2", "register 1 100"), calls);
    }

    @Test
    public void releaseFlushesDetachesAndDropsTheNativeObject() {
        WOLFJavaBufferMixerInput input = new WOLFJavaBufferMixerInput();
        input.setObserver(observer);
        // Drops the create and register lines, so only release's calls are compared.
        calls.clear();
        input.release();
        assertEquals(Arrays.asList("flush 1", "unregister 1", "release 1"), calls);
        assertEquals(0, input.getNativePointerIfExists());
        // After release, asking for the pointer makes a new native object: nextPointer goes from 1
        // to 2.
        assertEquals(2, input.getNativePointer());
    }
}
