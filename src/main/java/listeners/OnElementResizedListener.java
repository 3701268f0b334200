package listeners;

import android.view.View;

/** Told when a web view has set its height to the size of its content (MessageWebView). */
public interface OnElementResizedListener {
    void onElementResized(View view);
}
