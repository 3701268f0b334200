/*
 * Deserialises the reply to a group profile request into a Group using Gson, with a custom adapter
 * for the verificationTier field.
 */
package com.norverex.android.base.connection.ack;

import callback.ResponseCallback;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.norverex.android.base.connection.request.GroupProfileRequest;
import com.norverex.android.base.profiles.Group;
import com.norverex.android.base.util.NullableTypeAdapterFactory;
import org.json.JSONObject;

public class GroupResponseHandler extends ResponseAck<Group, GroupProfileRequest> {

    /**
     * Registers a field handler for Group's "verificationTier" with VerificationTier.NONE as its
     * fallback. The handler is built once per handler instance.
     */
    private final NullableTypeAdapterFactory verificationTierAdapter =
            new NullableTypeAdapterFactory().registerFieldHandler(
                    new NullableTypeAdapterFactory.FieldHandler("verificationTier", Group.VerificationTier.class, Group.VerificationTier.NONE)
            );

    public GroupResponseHandler(GroupProfileRequest request, ResponseCallback<Group, GroupProfileRequest> callback) {
        super(request, callback);
    }

    @Override
    protected Group parseBody(int code, Integer subCode, String message, Object body) {
        Group result = null;
        // For any code other than 200 the result is null. For 200, the body is checked as a
        // JSONObject.
        if (code == 200) {
            requireInstance(body, JSONObject.class);
            // A new Gson is built on each call. The body is re-serialised with toString and then
            // read into a Group.
            Gson gson = new GsonBuilder()
                    .registerTypeAdapterFactory(verificationTierAdapter)
                    .create();
            result = gson.fromJson(body.toString(), Group.class);
        }
        return result;
    }
}
