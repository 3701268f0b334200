/*
 * Reacts to Firebase instance-id token refreshes by passing the new token to registered listeners
 * and saving it in the private "Firebase" preferences file under "FirebaseToken". Listeners are
 * kept in a static list of weak references, so registering does not keep a listener alive. Cleared
 * references are pruned during notification. syncToken repeats the notify and save steps on demand
 * from any Context, skipping empty values, and getStoredToken reads the saved value back.
 */
package com.norverex.android.firebase;

import android.content.Context;
import android.text.TextUtils;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PalFirebaseInstanceIDService extends FirebaseInstanceIdService {

    public static String getStoredToken(Context context) {
        // Returns the default value when no token has been saved yet.
        return context
                .getSharedPreferences("Firebase", Context.MODE_PRIVATE)
                .getString("FirebaseToken", "");
    }

    private static List<WeakReference<TokenListener>> listeners = new ArrayList<>();

    public interface TokenListener {
        void onToken(String token);
    }

    private static void notifyListeners(String token) {
        Iterator<WeakReference<TokenListener>> iterator = listeners.iterator();
        while (iterator.hasNext()) {
            WeakReference<TokenListener> weakReference = iterator.next();
            TokenListener listener = weakReference.get();
            if (listener != null) {
                listener.onToken(token);
            } else {
                // Listeners whose referent was garbage collected are dropped through the iterator;
                // this is the only place entries leave the list.
                iterator.remove();
            }
        }
    }

    @Override
    public void onTokenRefresh() {
        String token = FirebaseInstanceId.getInstance().c();
        // Listeners run before the write, so a listener reading getStoredToken at this point still
        // sees the previously saved value.
        notifyListeners(token);
        storeToken(token);
    }

    public void storeToken(String token) {
        // Writes through the service's own Context; saveToken performs the same write for callers
        // outside the service.
        getSharedPreferences("Firebase", Context.MODE_PRIVATE)
                .edit().putString("FirebaseToken", token).apply();
    }

    public static void saveToken(Context context, String token) {
        context.getSharedPreferences("Firebase", Context.MODE_PRIVATE)
                .edit().putString("FirebaseToken", token).apply();
    }

    /**
     * Adds a token listener. The listener is held as a weak
     * reference
     *
     * @param listener Token listener
     */
    public static void addListener(TokenListener listener) {
        listeners.add(new WeakReference<>(listener));
    }

    /**
     * Gets the token out of Firebase and, if it is not empty, notifies the
     * listeners and saves it as a preference
     */
    public static void syncToken(Context context) {
        String token = FirebaseInstanceId.getInstance().c();
        // TextUtils.isEmpty is true for both null and empty strings, so in either case no listener
        // is called and any saved token is left in place.
        if(!TextUtils.isEmpty(token)) {
            notifyListeners(token);
            PalFirebaseInstanceIDService.saveToken(context, token);
        }
    }
}
