/*
 * Holds a user's account data. The password is kept only in the form returned by
 * PasswordCipher.encrypt and is decoded through PasswordCipher.decrypt on every getPassword call.
 * Accounts round-trip through JSON: toJson writes the stored password as it is, and the JSON
 * constructor reads it back without encoding it again. Two accounts of the same class are equal
 * when their emails are equal. mergeFrom copies over every set field except the authentication
 * type.
 */
package com.norverex.android.base.model;

import android.content.Context;

import com.norverex.android.base.util.PasswordCipher;
import com.norverex.common.Logger;
import com.norverex.core.constants.PresenceStatus2;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Objects;

import resources.Strings;

public class UserAccount {

    private static final String TAG = "g";

    /**
     * Final and set in every constructor, which is why mergeFrom cannot copy it.
     */
    private final AuthProvider authType;
    /**
     * -1 means no id, and mergeFrom treats -1 as unset.
     */
    private long id = -1;
    private String nickname;
    private String email;
    /**
     * Holds the stored form of the password: the PasswordCipher.encrypt output, or the stored form
     * read back from JSON.
     */
    private String password = null;
    private long lastTimestampKey = -1;

    public UserAccount(String nickname, String password, PresenceStatus2.Status status, AuthProvider authType, long lastTimestampKey) {
        this.nickname = nickname;
        // This constructor also uses the nickname as the email, so equality and domain checks run
        // on the nickname.
        this.email = nickname;
        this.lastTimestampKey = lastTimestampKey;
        this.authType = authType;
        // setPassword ignores null, which leaves the field null.
        setPassword(password);
    }

    public UserAccount(long id, String nickname, String email, String password, AuthProvider authType, long lastTimestampKey) {
        this.id = id;
        this.nickname = nickname;
        this.email = email;
        this.authType = authType;
        setPassword(password);
        this.lastTimestampKey = lastTimestampKey;
    }

    public UserAccount(JSONObject jsonObject, Context context) {
        this.id = jsonObject.optLong("id", -1);
        this.nickname = jsonObject.optString("nickname", null);
        this.email = jsonObject.optString("email", null);
        this.lastTimestampKey = jsonObject.optLong("lastTimestampKey", -1);
        // Read as it is, because the value is the stored form that toJson wrote. Passing it
        // through setPassword would encode it a second time.
        this.password = jsonObject.optString("pass", null);
        // The email must be read before this line because getDomainType inspects it. A Facebook
        // domain makes the default provider FACEBOOK; any other domain makes it NORVEREX.
        AuthProvider defaultAuthProvider = getDomainType(context) == 1 ? AuthProvider.FACEBOOK : AuthProvider.NORVEREX;
        // valueOf throws IllegalArgumentException for a string that is not the name of an
        // AuthProvider constant.
        this.authType = AuthProvider.valueOf(jsonObject.optString("authType", defaultAuthProvider.toString()));
    }

    // 2: secondary domain, 1: Facebook domain, 0: any other domain
    public int getDomainType(Context context) {
        String secondaryEmailDomain = context.getString(Strings.secondary_email_domain);
        String facebookEmailDomain = context.getString(Strings.facebook_email_domain);

        // Uses contains rather than a suffix match, and checks the secondary domain first, so an
        // email containing both domain strings gives 2.
        if (email.contains(secondaryEmailDomain)) {
            return 2;
        } else if (email.contains(facebookEmailDomain)) {
            return 1;
        } else {
            return 0;
        }
    }


    public AuthProvider getAuthType() {
        return authType;
    }

    public String getEmail() {
        return email;
    }

    public long getId() {
        return id;
    }

    public long getLastTimestampKey() {
        return lastTimestampKey;
    }

    private void setLastTimestampKey(long key) {
        lastTimestampKey = key;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPassword() {
        return PasswordCipher.decrypt(password);
    }

    public boolean isSecondaryDomain(Context context) {
        return getDomainType(context) == 2;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        UserAccount that = (UserAccount) o;

        // Only the email is compared, so two accounts with different ids or passwords but the same
        // email are equal; hashCode follows the same rule.
        return Objects.equals(email, that.email);
    }

    @Override
    public int hashCode() {
        return Objects.hash(email);
    }

    /**
     * Copies every field that is set in a different account into this one.
     * The authentication type is never copied.
     *
     * @param idsAccount Source idsAccount
     */
    public void mergeFrom(UserAccount idsAccount) {
        if (idsAccount.getId() != -1) {
            setId(idsAccount.getId());
        }

        if (idsAccount.getNickname() != null) {
            setNickname(idsAccount.getNickname());
        }

        if (idsAccount.getEmail() != null) {
            setEmail(idsAccount.getEmail());
        }

        // getPassword decodes and setPassword encodes again, so the value is re-encoded rather
        // than copied in its stored form.
        if (idsAccount.getPassword() != null) {
            setPassword(idsAccount.getPassword());
        }

        if (idsAccount.getLastTimestampKey() != -1) {
            setLastTimestampKey(idsAccount.getLastTimestampKey());
        }
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPassword(String password) {
        if (password == null) {
            return;
        }
        this.password = PasswordCipher.encrypt(password);
    }

    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", id);
            jsonObject.put("nickname", nickname);
            jsonObject.put("email", email);
            // Writes the stored, encoded form, which the JSON constructor reads back unchanged.
            jsonObject.put("pass", password);
            jsonObject.put("lastTimestampKey", lastTimestampKey);
            jsonObject.put("authType", authType.toString());
        } catch (JSONException e) {
            // A failure is only logged; the partly filled object is still returned.
            Logger.info(TAG, "To JSON Exception: " + e.getLocalizedMessage());
        }
        return jsonObject;
    }
}
