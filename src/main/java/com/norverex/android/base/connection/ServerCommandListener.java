/*
 * Receives socket events for one ServerCommand, pulls out the JSON payload and passes it to each
 * registered CommandListener. onEvent treats the first event argument as a JSONObject.
 * dispatchCommand then uses the whole object for WELCOME and the nested "body" object for every
 * other command. Malformed input is logged and dropped, so listeners only ever get a non-null
 * body.
 */
package com.norverex.android.base.connection;

import com.norverex.android.base.connection.ServerEventController.CommandListener;
import com.norverex.common.Logger;
import com.norverex.connection.EmitterArgsListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class ServerCommandListener extends EmitterArgsListener {

    private static final String TAG = "i";

    private final ServerCommand command;
    private final List<CommandListener> listeners;

    /**
     * Package-private, so hubs are created inside this package; ServerEventController makes one
     * per command.
     */
    ServerCommandListener(ServerCommand command) {
        this.command = command;
        listeners = new ArrayList<>();
    }

    private void dispatchCommand(JSONObject fullMessage) {
        JSONObject body;
        if (command != ServerCommand.WELCOME) {
            // Other commands carry their payload inside "body"
            try {
                // A missing or non-object "body" throws JSONException, and the event is then
                // dropped without reaching any listener.
                body = fullMessage.getJSONObject("body");
            } catch (JSONException e) {
                Logger.error(TAG, "commandReceived() JSON error", e);
                body = null;
            }
        } else {
            // The welcome message is itself the body
            body = fullMessage;
        }

        if (body != null) {
            // Listeners run in registration order, on the thread that delivered the event.
            for (CommandListener listener : listeners) {
                listener.onCommandReceived(command, body);
            }
        }
    }

    @Override
    public void onEvent(Object... args) {
        JSONObject event = null;
        Logger.debug(TAG, "call() " + command);
        try {
            // Only the first argument is used and any extra arguments are ignored; a null or empty
            // array is caught below.
            event = (JSONObject) args[0];
        } catch (ClassCastException e) {
            Logger.error(TAG, "call() Unexpected class for arg", e);
        } catch (NullPointerException | ArrayIndexOutOfBoundsException e) {
            Logger.error(TAG, "call() Unexpected empty arguments list", e);
        }
        if (event != null) {
            dispatchCommand(event);
        } else {
            Logger.info(TAG, "call() No JSON content");
        }
    }

    public void addListener(CommandListener listener) {
        // Check if already registered
        if (!listeners.contains(listener)) {
            // contains uses equals, so a listener that is equal to one already registered is
            // stored only once.
            listeners.add(listener);
        }
    }

    public ServerCommand getCommand() {
        return command;
    }

    public boolean removeListener(CommandListener listener) {
        // Returns false when the listener was not registered.
        return listeners.remove(listener);
    }
}
