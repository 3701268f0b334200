package app.database;

import android.database.SQLException;

import java.io.IOException;

/**
 * Wraps an {@link android.database.SQLException} in an {@link IOException}.
 */
@Deprecated
public final class DatabaseException extends IOException {

    /**
     * Keeps the SQLException as the cause, with no message of its own.
     */
    public DatabaseException(SQLException cause) {
        super(cause);
    }

    /**
     * The arguments come in the opposite order to the IOException constructor it delegates to.
     */
    public DatabaseException(SQLException cause, String message) {
        super(message, cause);
    }
}
