package app.os;

import android.os.Handler;
import android.os.Looper;

public final class MainLooperHandler extends Handler {
    private final Looper mainLooper = Looper.getMainLooper();

    /**
     * Binds to the main thread's looper, whichever thread creates it.
     */
    public MainLooperHandler() {
        super(Looper.getMainLooper());
    }

    public MainLooperHandler(Looper looper) {
        super(looper);
    }
}
