/*
 * Sends a signed purchase payload and its signature, with the current account's id, to the
 * receipt-verification endpoint and reports whether the server accepted it. The constructor sets
 * the URL from an Android string resource and then fills the three request parameters. verify()
 * runs the request through the inherited execute() and turns the reply into a boolean.
 */
package com.norverex.android.webapi;

import android.content.Context;
import android.util.Log;

import com.norverex.android.R;
import com.norverex.android.integration.AndroidHttpClientConnector;
import com.norverex.core.controller.account.MyAccountController;
import com.norverex.core.model.webapi.HttpUrl;
import com.norverex.core.model.webapi.WebApiBase;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

public class WebApiVerifyReceipt extends WebApiBase {
    private static final String TAG = "WebApiVerifyReceipt";

    public WebApiVerifyReceipt(Context context, String signedData,
            String signature) throws HttpUrl.InvalidURLException {
        super(new AndroidHttpClientConnector());

        getHttpConnector().setUrl(context.getString(R.string.webapi_verifyreceipt));
        initParams(signedData, signature);
    }

    private void initParams(String signedData, String signature) {
        // The account id is read when the object is built, so a later account change does not
        // affect this request.
        mHttpClient.addParam("user_id", MyAccountController.getInstance()
                .getId());
        mHttpClient.addParam("data", signedData);
        mHttpClient.addParam("signature", signature);
    }

    /**
     * Send request to verify receipt
     *
     * @return true iff the server answers "OK"
     */
    public boolean verify() {
        boolean verified = false;
        try {
            String result = execute();

            Log.d(TAG, "verify result: " + result);

            // The literal is the receiver, so a null reply gives false instead of throwing, and
            // "ok" in any case counts as verified.
            verified = "OK".equalsIgnoreCase(result);
        } catch (ClientProtocolException e) {
            // Network and protocol failures are only logged, so verified stays false and callers
            // cannot tell a failure from a rejection.
            Log.e(TAG, e.toString());
        } catch (IOException e) {
            Log.e(TAG, e.toString());
        }

        return verified;
    }
}
