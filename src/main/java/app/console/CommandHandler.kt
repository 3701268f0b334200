/*
 * Declares a console command contract: execute gets a prefix, an output writer and the arguments,
 * and returns a Boolean result.
 */
package app.console

import java.io.PrintWriter

interface CommandHandler {

    companion object {
        // Handler currently registered, if any
        private var handler: CommandHandler? = null

        fun getHandler(): CommandHandler? {
            return handler
        }
    }

    fun execute(prefix: String, writer: PrintWriter, args: Array<String>): Boolean
}
