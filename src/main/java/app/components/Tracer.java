package app.components;

import android.os.Trace;

/** Trace sections around component instantiation, on the platform's {@link Trace}. */
final class Tracer {
    private Tracer() {}

    static void beginSection(String name) {
        Trace.beginSection(name);
    }

    static void endSection() {
        Trace.endSection();
    }
}
