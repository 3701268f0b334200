/*
 * Enforces a timeout by closing the socket, so that blocked reads or writes on it fail. Callers
 * then see a SocketTimeoutException with message "timeout", chained to any underlying IOException.
 */
package okio

import java.io.IOException
import java.net.Socket
import java.net.SocketTimeoutException
import java.util.logging.Level

/**
 * An asynchronous timeout that times out by closing the socket.
 */
internal class SocketAsyncTimeout(private val socket: Socket) : AsyncTimeout() {
  override fun newTimeoutException(cause: IOException?): IOException = SocketTimeoutException("timeout")
      .apply {
        if (cause != null) {
          initCause(cause)
        }
      }

  override fun timedOut() {
    try {
      socket.close()
    } catch (e: Exception) {
      q_2.a().log(Level.WARNING, "Failed to close timed out socket $socket", e)
    } catch (e: AssertionError) {
      when {
        // Only assertion errors accepted by p_2.e are logged like ordinary exceptions; any other
        // is rethrown.
        p_2.e(e) -> {
          q_2.a().log(Level.WARNING, "Failed to close timed out socket $socket", e)
        }
        else -> throw e
      }
    }
  }
}
