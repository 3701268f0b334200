package callbacks;

/**
 * What the account verification (AccountVerifier) reports to its dialog: the request sent, the
 * account verified (the unverified one is then removed) or not.
 */
public interface AccountRemovalCallbacks {
    void onRemovalStarted();

    void onRemovalFailed();

    void onRemovalSucceeded();
}
