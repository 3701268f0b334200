package org.talsalio.android;

/**
 * Stand-in for the Speex JNI wrapper's library loader. The native Speex library is built for
 * Android devices and can't load in the JVM host, so there is nothing to load here; the
 * Compressor's native calls are then unavailable (UnsatisfiedLinkError), as on a device without
 * the library.
 */
final class NativeLoader {
    private NativeLoader() {}

    static void load() {
    }
}
