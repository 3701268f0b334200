/*
 * Turns error notifications from ErrorMessageController into user-facing text and hands it to the
 * owning foreground service for display. start registers this object as a listener and stop
 * unregisters it, so the two calls must be paired for the reporter to stop receiving errors.
 * Structured NorverexError values are converted by the static getErrorDescription, which also
 * serves callers that only have a Context. Exceptions and server messages are shown with a short
 * prefix.
 */
package com.norverex.android.integration;

import android.content.Context;

import com.norverex.android.R;
import com.norverex.android.service.AbsForegroundService;
import com.norverex.core.constants.NorverexError;
import com.norverex.core.controller.ErrorMessageController;
import com.norverex.core.controller.ErrorMessageListener;

public class ErrorReporter implements ErrorMessageListener {
    
    /**
     * Serves both as the display target and as the Context used to resolve string resources in
     * errorOccured.
     */
    private final AbsForegroundService mService;
    
    public ErrorReporter(AbsForegroundService service) {
        mService = service;
    }
    
    /**
     * Call this before errors are expected; until then no notification reaches this reporter.
     */
    public void start() {
        ErrorMessageController.registerListener(this);
    }
    
    public void stop() {
        ErrorMessageController.unregisterListener(this);
    }

    @Override
    public void errorOccured(NorverexError error) {
        
        if (error.getWhat() != 2) { // Errors of this kind are not shown.
            showErrorMessage(getErrorDescription(mService, error));
        } 
    }

    @Override
    public void errorOccured(Throwable e) {
        // Only the exception message is shown; a Throwable without one produces the text
        // "Exception:\nnull" through string concatenation.
        showErrorMessage("Exception:\n" + e.getMessage());
    }
    
    @Override
    public void errorOccured(String serverSideMessage) {
        showErrorMessage("Server message:\n" + serverSideMessage);
    }
    
    private void showErrorMessage(String errorMessage) {
        mService.showErrorMessage(errorMessage);
    }


    
    /**
     * Starts from the fallback "Internal error" and replaces it only for known cases. Type 0 with
     * value -100 gives the disconnected text. Type 1 joins the label for getWhat with the label
     * for getValue: what 3 and value 5 yield the what_3 text, ": ", the code_5 text and a final
     * period. Any other type, or type 0 with another value, keeps the fallback.
     */
    public static String getErrorDescription(Context context, NorverexError error) {
        String desc = "Internal error";
        
        switch (error.getType()){
            case 0:
                if (error.getValue() == -100) {
                    desc = context.getString(R.string.error_disconnected); 
                }
                break;
            case 1:
                desc = getErrorTypeString(context, error.getWhat()) + ": " + getErrorString(context, error.getValue()) + ".";
                
                break;
            default:
                break;
        }
        
        return desc;
    }
    
    public static int getErrorMessageId(Context context, int errorCode) {
        // Stays -1 for codes outside 0 to 34, which callers treat as unknown.
        int resId = -1;
        switch (errorCode) {
            case 0:resId = R.string.code_0;break;
            case 1:resId = R.string.code_1;break;
            case 2:resId = R.string.code_2;break;
            case 3:resId = R.string.code_3;break;
            case 4:resId = R.string.code_4;break;
            case 5:resId = R.string.code_5;break;
            case 6:resId = R.string.code_6;break;
            case 7:resId = R.string.code_7;break;
            case 8:resId = R.string.code_8;break;
            case 9:resId = R.string.code_9;break;
            case 10:resId = R.string.code_10;break;
            case 11:resId = R.string.code_11;break;
            case 12:resId = R.string.code_12;break;
            case 13:resId = R.string.code_13;break;
            case 14:resId = R.string.code_14;break;
            case 15:resId = R.string.code_15;break;
            case 16:resId = R.string.code_16;break;
            case 17:resId = R.string.code_17;break;
            case 18:resId = R.string.code_18;break;
            case 19:resId = R.string.code_19;break;
            case 20:resId = R.string.code_20;break;
            case 21:resId = R.string.code_21;break;
            case 22:resId = R.string.code_22;break;
            case 23:resId = R.string.code_23;break;
            case 24:resId = R.string.code_24;break;
            case 25:resId = R.string.code_25;break;
            case 26:resId = R.string.code_26;break;
            case 27:resId = R.string.code_27;break;
            // Codes 28 and 30 map to the same session_expired text, and 29 maps to ghosted, so not
            // every code has its own code_N string.
            case 28:resId = R.string.session_expired;break;
            case 29:resId = R.string.ghosted;break;
            case 30:resId = R.string.session_expired;break;
            case 31:resId = R.string.code_31;break;
            case 32:resId = R.string.code_32;break;
            case 33:resId = R.string.code_33;break;
            case 34:resId = R.string.code_34;break;
            default: break;
        }
        return resId;
    }
    
    private static String getErrorString(Context context, int value) {
        int resId = getErrorMessageId(context, value);
        // Generated resource ids are positive, so the -1 sentinel from getErrorMessageId falls
        // through to "UNKNOWN ERROR".
        String errorString = resId > 0 ? context.getString(resId) : "UNKNOWN ERROR";
        return errorString;
    }
    
    private static String getErrorTypeString(Context context, int what) {
        int strId;
        
        switch (what) {
            case 0  : strId = R.string.what_0; break;
            case 1  : strId = R.string.what_1; break;
            case 2  : strId = R.string.what_2; break;
            case 3  : strId = R.string.what_3; break;
            case 4  : strId = R.string.what_4; break;
            case 5  : strId = R.string.what_5; break;
            case 6  : strId = R.string.what_6; break;
            case 7  : strId = R.string.what_7; break;
            case 8  : strId = R.string.what_8; break;
            case 9  : strId = R.string.what_9; break;
            case 10 : strId = R.string.what_10; break;
            case 11 : strId = R.string.what_11; break;
            case 12 : strId = R.string.what_12; break;
            case 13 : strId = R.string.what_13; break;
            case 14 : strId = R.string.what_14; break;
            case 15 : strId = R.string.what_15; break;
            case 16 : strId = R.string.what_16; break;
            case 17 : strId = R.string.what_17; break;
            case 18 : strId = R.string.what_18; break;
            case 19 : strId = R.string.what_19; break;
            case 20 : strId = R.string.what_20; break;
            case 21 : strId = R.string.what_21; break;
            case 22 : strId = R.string.what_22; break;
            case 23 : strId = R.string.what_23; break;
            case 24 : strId = R.string.what_24; break;
            case 25 : strId = R.string.what_25; break;
            // Unlike getErrorMessageId, an unknown what (outside 0 to 25) returns a literal string
            // at once instead of a sentinel id.
            default: 
                return "UNKNOWN ERROR TYPE";
        }
        return context.getString(strId);
    }
}
