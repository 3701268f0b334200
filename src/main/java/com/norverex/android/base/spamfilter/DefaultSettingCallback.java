/*
 * Handles the reply to the message-setting fetch that SpamFilterController sends on every id
 * change. A 404 error is reported to Crashlytics and makes the controller push the DEFAULT
 * setting. Every other result is only logged.
 */
package com.norverex.android.base.spamfilter;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.norverex.common.Logger;
import messagesetting.MessageSettingData;

class DefaultSettingCallback implements SpamFilterController.SettingCallback {
    final SpamFilterController controller;

    DefaultSettingCallback(final SpamFilterController controller) {
        this.controller = controller;
    }

    @Override
    public void onError(int code) {
        Logger.debug("SpamFilterControllerV3", String.valueOf(code));

        // Only 404 triggers the reset. The reset request passes a null callback, so its own
        // outcome is only logged.
        if (code == 404) {
            FirebaseCrashlytics.getInstance().recordException(new RuntimeException("Setting default message setting(spam) after receiving " + code));
            SpamFilterController.resetToDefault(controller);
        }
    }

    @Override
    public void onSuccess(MessageSettingData data) {
        Logger.debug("SpamFilterControllerV3", String.valueOf(data));
    }
}
