package callback;

import android.view.View;

/** A binding's click listener: hands each click on to the binding with the id it was made with. */
public final class ClickDispatcher implements View.OnClickListener {

    public interface ClickCallback {
        void handleClick(int callbackId, View view);
    }

    private final ClickCallback callback;
    private final int callbackId;

    public ClickDispatcher(ClickCallback callback, int callbackId) {
        this.callback = callback;
        this.callbackId = callbackId;
    }

    @Override
    public void onClick(View view) {
        callback.handleClick(callbackId, view);
    }
}
