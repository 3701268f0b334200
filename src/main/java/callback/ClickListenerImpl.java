package callback;

import android.view.View;

/**
 * The click listener a binding hands its views for a click expression in its layout: it reports
 * each click to the binding with the id the binding gave it, so one handler serves every view.
 */
public final class ClickListenerImpl implements View.OnClickListener {

    private final ClickHandler handler;
    private final int sourceId;

    public ClickListenerImpl(ClickHandler handler, int sourceId) {
        this.handler = handler;
        this.sourceId = sourceId;
    }

    @Override
    public void onClick(View view) {
        handler.onClick(sourceId, view);
    }

    /** The binding that runs the click expressions, chosen by the listener's id. */
    public interface ClickHandler {
        void onClick(int sourceId, View view);
    }
}
