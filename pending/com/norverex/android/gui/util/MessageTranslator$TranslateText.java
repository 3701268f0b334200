/*
 * Translates one message text into the language of the user's profile on a background thread, and
 * caches the result per message id in the owning MessageTranslator. The shared translating flag is
 * set at the start and cleared on completion, cancellation or an exception; the translator refuses
 * new requests while it is set. In onPostExecute the result, or an empty string when nothing was
 * translated, goes to the translator's callback.
 */
package com.norverex.android.gui.util;

import android.app.Activity;
import android.os.AsyncTask;

import com.norverex.core.Logger;
import com.norverex.core.controller.session.AppSession;
import com.norverex.core.model.user.AccountInfo;
import com.norverex.core.model.user.ContactProfile;
import com.norverex.android.StringIds;
import com.norverex.android.util.LanguageItem;
import com.norverex.android.util.ProfileFieldFormatterFactory;

class TranslateText extends AsyncTask<TranslationRequest, Integer, CharSequence> {

    final MessageTranslator translator;


    TranslateText(MessageTranslator translator) {
        this.translator = translator;
    }


    private com.a.a.a.a_2 languageOf(LanguageItem languageItem) {
        if (languageItem == null) {
            return null;
        } else {
            // The code zh is passed on as zh-CHS; every other code is passed on unchanged.
            return com.a.a.a.a_2.a(languageItem.getCode().equals("zh") ? "zh-CHS" : languageItem.getCode());
        }
    }


    @Override
    protected CharSequence doInBackground(TranslationRequest... params) {
        synchronized (this.translator) {
            this.translator.translating = true;

        }
        Activity activity = this.translator.activityRef.get();
        if (activity != null) {
            try {
                AccountInfo account = AppSession.getInstance().getAccount();
                if (account != null) {
                    ContactProfile profile = account.getProfile();
                    TranslationRequest p = params[0];
                    Boolean containsKey = this.translator.translations.containsKey(p.messageId);
                    // -2 marks a missing profile. In that case, or when the id has no matching
                    // language, an empty string is returned.
                    int language = profile != null ? profile.getLanguageId() : -2;
                    com.a.a.a.a_2 userLanguage = null;
                    if (language != -2) {
                        userLanguage = languageOf(ProfileFieldFormatterFactory.getLanguage(language));
                    }
                    if (userLanguage == null) {
                        return "";
                    }
                    // Despite its name, this is true when the stored language equals the user's
                    // current language, that is, when the cached translations still apply.
                    boolean languageWasModified = this.translator.currentLanguage != null && this.translator.currentLanguage.equals(userLanguage);

                    if (containsKey && languageWasModified) {
                        return this.translator.translations.get(p.messageId);
                    }
                    // A different language invalidates every cached translation, so the map is
                    // cleared and the new language is recorded.
                    if (!languageWasModified) {
                        this.translator.currentLanguage = userLanguage;
                        this.translator.translations.clear();
                    }

                    Logger.debug(MessageTranslator.TAG, "Translating '" + p.text + "' to " + userLanguage);
                    // An empty placeholder is stored first, so getTranslation for this id returns
                    // an empty value rather than null while the translation runs.
                    this.translator.translations.put(p.messageId, "");
                    net.hockeyapp.android.d.p.a().a(this.translator.activityRef, activity.getString(StringIds.translation_please_wait), 0);
                    CharSequence translation = com.a.a.b.a_2.a(p.text, userLanguage);
                    this.translator.translations.put(p.messageId, translation);
                    Logger.debug(MessageTranslator.TAG, "Translation stored");
                    return translation;
                }
            } catch (Exception e) {
                // After a failure the empty placeholder is removed, so a later request for the
                // same id translates again.
                this.translator.translations.remove(params[0].messageId);
                Logger.exception(MessageTranslator.TAG, "Failed in translation", e);
                net.hockeyapp.android.d.p.a().a(this.translator.activityRef, activity.getString(StringIds.translation_error), 0);
                synchronized (this.translator) {
                    this.translator.translating = false;
                }
            }
        }
        // This is reached when the activity is gone, when there is no account, or after an
        // exception. In the first two cases translating stays true until onPostExecute resets it.
        return "";
    }


    @Override
    protected void onProgressUpdate(Integer... params) {
    }


    @Override
    protected void onCancelled() {
        Activity activity = this.translator.activityRef.get();
        if (activity != null) {
            net.hockeyapp.android.d.p.a().a(this.translator.activityRef, activity.getString(StringIds.translation_cancel), 0);
        }
        synchronized (this.translator) {
            this.translator.translating = false;
        }
        super.onCancelled();
    }


    @Override
    protected void onPostExecute(CharSequence result) {
        Logger.debug(MessageTranslator.TAG, "Done translation '" + result + "'");
        // The callback runs even for an empty result, so it must handle the case where nothing was
        // translated.
        this.translator.callback.onTranslationDone(result);
        Activity activity = this.translator.activityRef.get();
        if (activity != null) {
            net.hockeyapp.android.d.p.a().a(this.translator.activityRef, activity.getString(StringIds.translation_done), 0);
        }
        synchronized (this.translator) {
            this.translator.translating = false;
        }
    }
}
