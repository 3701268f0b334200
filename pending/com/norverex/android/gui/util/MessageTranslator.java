/*
 * Holds the per-message translation cache, the current target language and the busy flag, all of
 * which TranslateText reads and writes. translate wraps an id and a text in a request and starts a
 * TranslateText task only when translation is enabled and no task is marked running. Otherwise the
 * request is dropped, not queued. Whether translation is enabled is decided once, in the
 * constructor, so a later change to the session's privileges does not affect this instance.
 */
package com.norverex.android.gui.util;

import android.app.Activity;
import android.os.AsyncTask;

import com.norverex.core.Logger;
import com.norverex.core.controller.session.AppSession;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MessageTranslator {

    static final String TAG = MessageTranslator.class.getSimpleName();

    // Users who may translate even when the session does not allow it
    private static final List<Long> enabledIds = new ArrayList<Long>();

    WeakReference<Activity> activityRef;
    TranslationCallback callback;

    /**
     * TranslateText sets this while a translation runs, and startTranslation refuses new requests
     * while it is true.
     */
    boolean translating = false;
    com.a.a.a.a_2 currentLanguage = null;
    HashMap<Long, CharSequence> translations = new HashMap<Long, CharSequence>();
    private boolean enabled;

    static {
        enabledIds.add(Long.valueOf(26331002));
        enabledIds.add(Long.valueOf(27884344));
        enabledIds.add(Long.valueOf(26475868));
        enabledIds.add(Long.valueOf(15));
        enabledIds.add(Long.valueOf(2));
        enabledIds.add(Long.valueOf(18096008));
        enabledIds.add(Long.valueOf(5868443));
        enabledIds.add(Long.valueOf(80085));
        enabledIds.add(Long.valueOf(9050738));
        enabledIds.add(Long.valueOf(27246987));
        enabledIds.add(Long.valueOf(15003195));
    }


    public MessageTranslator(Activity activity, TranslationCallback callback) {
        com.a.a.b.a_2.a("YOUR_CLIENT_ID");
        com.a.a.b.a_2.b("YOUR_CLIENT_SECRET");

        this.activityRef = new WeakReference<Activity>(activity);
        this.callback = callback;
        this.enabled = isTranslationEnabled();

    }


    /**
     * Returns null for an id not in the cache, and the empty placeholder while that id's
     * translation is running.
     */
    public CharSequence getTranslation(long id) {
        return translations.get(id);
    }


    public void translate(long id, String text) {
        TranslationRequest translateText = new TranslationRequest(this);
        translateText.messageId = id;
        translateText.text = text;
        startTranslation(translateText);
    }


    public static boolean isTranslationEnabled() {
        AppSession session = AppSession.getInstance();
        long id = session.getUserId();
        // Privileged sessions may translate, as may users whose id is in the fixed list.
        return session.isPrivileged() || enabledIds.contains(id);
    }


    private void startTranslation(TranslationRequest translateText) {
        if (enabled && !translating) {
            Logger.debug(TAG, "translate called");
            AsyncTask<TranslationRequest, Integer, CharSequence> translator = new TranslateText(this);
            translator.execute(new TranslationRequest[]{translateText});
        } else {
            Logger.debug(TAG, "NOT calling translate");
        }
    }


}
