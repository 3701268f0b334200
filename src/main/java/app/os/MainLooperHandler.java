package app.os;

import android.os.Handler;
import android.os.Looper;

public final class MainLooperHandler extends Handler {
    private final Looper mainLooper = Looper.getMainLooper();

    /**
     * Binds to the calling thread's looper, so that thread must have one.
     */
    public MainLooperHandler() {
        super();
    }

    public MainLooperHandler(Looper looper) {
        super(looper);
    }
}
