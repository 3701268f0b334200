/*
 * Keeps, per backend service, which servers the app should talk to, choosing them from one global
 * option held in shared preferences and from per-service lists. Each nested Service parses its
 * fixed live, RC and staging lists from semicolon-separated strings at construction and keeps user
 * choices in preferences under keys built from its id. getServers reads the global option and then
 * asks the matching Service for a list. Services marked serverProvided ignore the fixed lists and
 * fall back to their own defaults. The custom server lists can be exported to a JSON document and
 * imported back through the content resolver, and two activity-result contracts supply the file
 * pickers for that.
 */
package com.norverex.android.gui.serverselection.model

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.webkit.URLUtil
import androidx.activity.result.contract.ActivityResultContracts
import androidx.preference.PreferenceManager
import com.norverex.android.SettingsDataStore
import com.norverex.android.StringResources
import com.norverex.android.base.util.EndpointUrlHolder
import com.norverex.android.preferences.PreferenceHelper
import com.norverex.common.Logger
import com.norverex.connection.SocketConnection
import java.io.BufferedReader
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStreamReader
import java.time.Instant
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.json.JSONException
import org.json.JSONObject

/**
 * Server Selection model.
 */
class ServerSelection(
    private val context: Context,
    webSocketConnector: SocketConnection
) {

    /**
     * Option names are stored in preferences through name and read back with valueOf, so renaming
     * a constant makes stored values unreadable and they fall back to DEFAULT.
     */
    enum class ServerOption {
        DEFAULT,
        LIVE,
        RC,
        STAGING,
        CUSTOM
    }

    /**
     * Every constant needs an entry in services, or getServers throws for it.
     */
    enum class ServiceType {
        V3,
        AWS,
        AVATAR
    }

    /**
     * Built once per instance, so the fixed lists are parsed from resources only when this object
     * is constructed.
     */
    val services = mapOf<ServiceType, Service>(
        ServiceType.V3 to V3Service(context, webSocketConnector),
        ServiceType.AWS to AwsService(context),
        ServiceType.AVATAR to AvatarService(context)
    )

    /**
     * Is custom option selected?
     */
    var isCustomSelected: Boolean = false
        /**
         * Changes only through updateCustomFlag and resetCustomFlag, so it can lag behind the
         * stored option until one of them is called.
         */
        private set

    /**
     * Get the currently selected option name.
     */
    val selectedOptionName: CharSequence
        get() = getSelectedOption().name

    /**
     * Get the currently selected server option.
     */
    fun getSelectedOption(): ServerOption {
        // Stays null when selection is disabled, the key is missing, or the stored value is
        // unknown, and each of those cases yields DEFAULT.
        var option: ServerOption? = null
        // With server selection disabled, any stored choice is ignored and DEFAULT is always
        // returned.
        if (PreferenceHelper.isServerSelectionEnabled(context)) {
            val prefs = PreferenceManager.getDefaultSharedPreferences(context)
            prefs.getString(PREF_KEY_SERVER_OPTION_SELECTED, null)?.run {
                try {
                    // valueOf is case-sensitive, so "live" throws and ends up in the branch below.
                    option = ServerOption.valueOf(this)
                } catch (iae: IllegalArgumentException) {
                    when (this) {
                        // the legacy TESTBED value maps to STAGING and is stored as such
                        TESTBED_OPTION_VALUE -> {
                            option = ServerOption.STAGING
                            // Rewriting the value means later reads parse it directly, and the
                            // commit is synchronous.
                            saveSelectedOption(option!!)
                        }
                        else -> Logger.debug(LOG_TAG, "Unsupported option: $this")
                    }
                }
            }
        }
        return option ?: ServerOption.DEFAULT
    }

    /**
     * Get selected servers.
     */
    fun getServers(serviceType: ServiceType): List<String> {
        // All three ServiceType constants are mapped at present, so this throw is reached only if
        // a constant is added without a service.
        return (services[serviceType]
            ?: throw IllegalArgumentException("No service defined for service type: $serviceType")).run {
            // Example: with LIVE selected, V3 returns its parsed live list, while AWS
            // (serverProvided) returns its defaultServers, which is an empty list.
            when (getSelectedOption()) {
                ServerOption.DEFAULT -> defaultServers
                ServerOption.LIVE -> serversOrDefault(this) { liveServers }
                ServerOption.RC -> serversOrDefault(this) { rcServers }
                ServerOption.STAGING -> serversOrDefault(this) { stagingServers }
                // Uses the service's stored selected servers, not customServers, and falls back to
                // default or live servers when nothing is stored.
                ServerOption.CUSTOM -> getSelectedServers()
            }
        }
    }

    /**
     * The supplier is evaluated only for services that are not serverProvided.
     */
    private fun serversOrDefault(service: Service, supplier: () -> List<String>) =
        if (service.serverProvided) service.defaultServers else supplier.invoke()

    /**
     * Update custom choice if it was selected.
     */
    fun updateCustomFlag() {
        isCustomSelected = (getSelectedOption() == ServerOption.CUSTOM)
    }

    /**
     * Clear the custom choice flag.
     */
    fun resetCustomFlag() {
        isCustomSelected = false
    }

    /**
     * Save the selected option for further use.
     */
    fun saveSelectedOption(option: ServerOption): Boolean {
        // commit writes synchronously and returns whether the write succeeded.
        return PreferenceManager.getDefaultSharedPreferences(context)
            .edit()
            .putString(PREF_KEY_SERVER_OPTION_SELECTED, option.name)
            .commit()
    }

    // ---- EXPORT ----

    /**
     * Export current servers into a file.
     */
    fun exportToFile(documentUri: Uri?) = when (documentUri) {
        // A null Uri is what the picker delivers when the user backs out.
        null -> ImportExportResult.CANCELED
        else -> {
            // FileNotFoundException extends IOException, so its catch must come first or FAILED
            // could never be returned.
            try {
                // Mode "wt" truncates an existing document before writing, so an export fully
                // replaces older content.
                context.contentResolver.openFileDescriptor(documentUri, "wt")?.use {
                    // Kotlin's toByteArray encodes in UTF-8.
                    FileOutputStream(it.fileDescriptor).write(buildServersJson().toByteArray())
                }
                ImportExportResult.OK
            } catch (fnf: FileNotFoundException) {
                Logger.error(LOG_TAG, "Cannot find file: $documentUri", fnf)
                ImportExportResult.FAILED
            } catch (ioe: IOException) {
                Logger.error(LOG_TAG, "Cannot write to file: $documentUri", ioe)
                ImportExportResult.ERROR
            }
        }
    }

    /**
     * Build server data.
     */
    private fun buildServersJson() =
        JSONObject().apply {
            // Only the custom lists are exported, e.g. "service_v3": {"custom":
            // "a.example;b.example"}.
            services.values.forEach {
                put(
                    JSON_SERVICE_PREFIX + it.id,
                    JSONObject().apply {
                        put(SERVICE_ENTRY_CUSTOM_SERVERS, Service.serialize(it.customServers))
                    }
                )
            }
            // restoreServers never reads the metadata block.
            put(JSON_METADATA,
                JSONObject().apply {
                    put(JSON_METADATA_VERSION, 1)
                    // ISO_INSTANT formats in UTC with a trailing Z.
                    put(JSON_METADATA_TIMESTAMP, DateTimeFormatter.ISO_INSTANT.format(Instant.now()))
                }
            )
        }.toString(2)

    /**
     * CANCELED means no Uri, FAILED means the file could not be found, and ERROR means a read,
     * write or JSON failure.
     */
    enum class ImportExportResult {
        OK,
        CANCELED,
        FAILED,
        ERROR
    }

    // ---- IMPORT ----

    /**
     * Import servers from a file.
     */
    fun importFromFile(documentUri: Uri?) = when (documentUri) {
        null -> ImportExportResult.CANCELED
        else -> {
            try {
                // read the file, joining its lines without separators
                val data = StringBuilder()
                context.contentResolver.openInputStream(documentUri)?.use { input ->
                    BufferedReader(InputStreamReader(input)).use { rdr ->
                        var line = rdr.readLine()
                        // Lines are concatenated with no newline, which JSON treats as
                        // insignificant whitespace between tokens.
                        while (line != null) {
                            data.append(line)
                            line = rdr.readLine()
                        }
                    }
                }
                // Malformed content throws JSONException here, which the handler below maps to
                // ERROR.
                restoreServers(data.toString())
                ImportExportResult.OK
            } catch (e: FileNotFoundException) {
                Logger.error(LOG_TAG, "Cannot find file: $documentUri", e)
                ImportExportResult.FAILED
            } catch (e: JSONException) {
                Logger.error(LOG_TAG, "Invalid file: $documentUri", e)
                ImportExportResult.ERROR
            } catch (e: IOException) {
                Logger.error(LOG_TAG, "Cannot read file: $documentUri", e)
                ImportExportResult.ERROR
            }
        }
    }

    /**
     * Restore server data.
     */
    private fun restoreServers(data: String) {
        // The whole document is parsed before any service is touched, so invalid JSON changes no
        // stored servers.
        val json = JSONObject(data)
        // Services absent from the file keep their current lists. An entry without "custom" gives
        // "" from optString, which clears that service's stored custom list.
        services.values.forEach { service ->
            json.optJSONObject(JSON_SERVICE_PREFIX + service.id)?.run {
                // skip key if missing
                service.setCustomServers(optString(SERVICE_ENTRY_CUSTOM_SERVERS))
            }
        }
    }

    /**
     * Fixed lists come from constructor strings, user choices live in preferences keyed by id, and
     * serverProvided switches every fallback to defaultServers.
     */
    abstract class Service(
        protected val context: Context,
        val id: String,
        val title: CharSequence,
        liveServers: String = "",
        rcServers: String = "",
        testbedServers: String = "",
        val updateRequiresRestart: Boolean = false,
        val serverProvided: Boolean = false
    ) {
        // servers per option
        private val serversByType = mapOf(
            ServerOption.LIVE to mutableListOf<String>(),
            ServerOption.RC to mutableListOf<String>(),
            ServerOption.STAGING to mutableListOf<String>(),
            ServerOption.CUSTOM to mutableListOf<String>()
        )

        /**
         * STAGING is filled from the testbed string, and any list left blank stays empty.
         */
        init {
            serversByType[ServerOption.LIVE]?.addAll(liveServers.parseServers())
            serversByType[ServerOption.RC]?.addAll(rcServers.parseServers())
            serversByType[ServerOption.STAGING]?.addAll(testbedServers.parseServers())
        }

        /**
         * Each suffix is appended to the prefix and the service id to form one preference key per
         * setting.
         */
        private enum class ServiceSetting(val suffix: String) {
            TYPE_CUSTOM(".custom"),
            TYPE_SELECTED_OPTION(".selected.option"),
            TYPE_SELECTED_SERVERS(".selected.servers"),
        }

        /**
         * Returns null when the setting was never written or has been removed.
         */
        private fun readSetting(type: ServiceSetting): String? {
            val prefs = PreferenceManager.getDefaultSharedPreferences(context)
            // Key is prefix + id + suffix, e.g.
            // "com.norverex.android.serverselection.service.v3.custom".
            return prefs.getString(PREF_KEY_SERVICE_PREFIX + id + type.suffix, null)
        }

        private fun writeSetting(type: ServiceSetting, value: String): Boolean {
            val prefs = PreferenceManager.getDefaultSharedPreferences(context)
            return prefs.edit().putString(PREF_KEY_SERVICE_PREFIX + id + type.suffix, value)
                .commit()
        }

        /**
         * Removes the key instead of storing an empty string, so readSetting afterwards returns
         * null.
         */
        private fun clearStoredSetting(type: ServiceSetting) =
            PreferenceManager.getDefaultSharedPreferences(context).edit().remove(PREF_KEY_SERVICE_PREFIX + id + type.suffix).commit()

        abstract fun getConnectedTo(): CharSequence

        /**
         * Each getter returns a copy, so callers cannot change the internal lists.
         */
        open val liveServers: List<String>
            get() = serversByType[ServerOption.LIVE]?.toList() ?: listOf()

        open val rcServers: List<String>
            get() = serversByType[ServerOption.RC]?.toList() ?: listOf()

        open val stagingServers: List<String>
            get() = serversByType[ServerOption.STAGING]?.toList() ?: listOf()

        /**
         * Read from preferences on every access, so it reflects the latest setCustomServers or
         * import.
         */
        open val customServers: List<String>
            get() = readSetting(ServiceSetting.TYPE_CUSTOM)?.takeIf { it.isNotEmpty() }?.parseServers() ?: listOf()

        /**
         * Non-provided services pick staging or live by a boolean resource. Provided services must
         * override this, as AwsService and AvatarService do.
         */
        open val defaultServers: List<String>
            get() = context.run {
                if (serverProvided) throw UnsupportedOperationException("serverProvided is true; have you forgotten to override getDefaultServers()?")
                else when (resources.getBoolean(SettingsDataStore.useStagingServers)) {
                    true -> stagingServers
                    else -> liveServers
                }
            }

        /**
         * The stored value is a ";"-joined list of option names.
         */
        open fun getSelectedOptions(): List<String> {
            val choices = mutableListOf<String>()
            readSetting(ServiceSetting.TYPE_SELECTED_OPTION)?.let {
                try {
                    choices.addAll(it.parseServers())
                } catch (iae: IllegalArgumentException) {
                    Logger.fatal(LOG_TAG, "unable to restore choices", iae)
                }
            }
            if (choices.isEmpty()) {
                // Falls back to one entry when nothing usable is stored: "DEFAULT" for provided
                // services, "LIVE" otherwise.
                choices.add(if (serverProvided) "DEFAULT" else "LIVE")
            }
            return choices
        }

        /**
         * Example: a stored "a; b;" yields [a, b], while a stored "" or a missing key gives the
         * default or live list.
         */
        open fun getSelectedServers() = readSetting(ServiceSetting.TYPE_SELECTED_SERVERS)?.takeIf { it.isNotEmpty() }?.run {
            parseServers()
        } ?: if (serverProvided) defaultServers else liveServers

        /**
         * URLUtil.isValidUrl checks only for a recognised scheme prefix, not whether the host is
         * reachable.
         */
        open fun isValidUri(uri: String) = URLUtil.isValidUrl(uri)

        /**
         * Example: " x ; ;y " parses to [x, y] and is stored as "x;y". Blank input removes the
         * stored key. The parsed list is returned to the caller.
         */
        open fun setCustomServers(serverListString: CharSequence): List<String> {
            val servers = serverListString.parseServers()
            serversByType[ServerOption.CUSTOM]?.run {
                clear()
                if (servers.isNotEmpty()) {
                    addAll(servers)
                    writeSetting(ServiceSetting.TYPE_CUSTOM, serialize(servers))
                } else {
                    clearStoredSetting(ServiceSetting.TYPE_CUSTOM)
                }
            }
            return servers
        }

        open fun setSelectedOptions(choices: List<String>) {
            // An empty list is stored as "", which getSelectedOptions parses to nothing and then
            // replaces with its fallback.
            writeSetting(ServiceSetting.TYPE_SELECTED_OPTION, serialize(choices))
        }

        open fun setSelectedServers(serverList: List<String>) {
            // An empty list removes the key, so getSelectedServers falls back to its defaults.
            if (serverList.isNotEmpty()) {
                writeSetting(ServiceSetting.TYPE_SELECTED_SERVERS, serialize(serverList))
            } else {
                clearStoredSetting(ServiceSetting.TYPE_SELECTED_SERVERS)
            }
        }

        /**
         * serialize and parseServers round-trip lists, with entries trimmed and blanks dropped. An
         * entry containing ";" would come back as two entries.
         */
        companion object {
            private val LOG_TAG = Service::class.java.simpleName

            /**
             * Joins servers into a ";" separated string.
             */
            @JvmStatic
            fun serialize(list: List<String>): String = list.joinToString(";")

            // splits on ";" and drops blank entries
            private fun CharSequence.parseServers(): List<String> =
                trim().split(";").map { it.trim().toString() }.filter { it.isNotEmpty() }
        }
    }

    /**
     * V3 takes its fixed lists from string resources and marks changes as needing a restart.
     */
    class V3Service(context: Context, private val webSocketConnector: SocketConnection) :
        Service(
            context,
            "v3",
            "V3",
            context.getString(StringResources.v3LiveServers),
            context.getString(StringResources.v3RcServers),
            context.getString(StringResources.v3TestbedServers),
            updateRequiresRestart = true
        ) {

        override fun getConnectedTo() = webSocketConnector.currentSocketUrl()?.let {
            val index = it.indexOf("/?")
            if (index != -1) it.substring(0, index) else null // be safe to return server only
        } ?: context.getString(StringResources.notConnected)
    }

    /**
     * With serverProvided true, getServers always uses defaultServers, which is an empty list
     * here.
     */
    class AwsService(context: Context) : Service(context, "aws", "AWS api", serverProvided = true) {
        override val defaultServers: List<String>
            get() = listOf()

        /**
         * runBlocking blocks the calling thread until the flow emits its first value.
         * substringBefore keeps the whole URL when "/?" is absent.
         */
        override fun getConnectedTo() = runBlocking { EndpointUrlHolder(context).observeMmsUploadUrl().first()?.substringBefore("/?") ?: context.getString(StringResources.notConnected) }
    }

    class AvatarService(context: Context) : Service(context, "avatar", "Avatar", serverProvided = true) {
        override val defaultServers: List<String>
            get() = listOf()

        /**
         * Unlike the other services, the URL is returned without trimming any query part.
         */
        override fun getConnectedTo() = runBlocking { EndpointUrlHolder(context).observeAvatarUrl().first() ?: context.getString(StringResources.notConnected) }
    }

    /**
     * Content picker accepting any MIME type.
     */
    class OpenAnyFile : ActivityResultContracts.GetContent() {
        override fun createIntent(context: Context, input: String): Intent =
            super.createIntent(context, input).apply {
                putExtra(Intent.EXTRA_MIME_TYPES, "*/*")
            }
    }

    /**
     * Document creator suggesting the settings file name.
     */
    class CreateJsonFile : ActivityResultContracts.CreateDocument("application/json") {
        /**
         * Suggests the default file name as the document title.
         */
        override fun createIntent(context: Context, input: String): Intent =
            super.createIntent(context, input).apply {
                putExtra(Intent.EXTRA_TITLE, SERVERS_DEFAULT_FILENAME)
            }
    }

    companion object {
        private val LOG_TAG = ServerSelection::class.java.simpleName

        // actual keys for storage
        private const val PREF_KEY_SERVICE_PREFIX = "com.norverex.android.serverselection.service."
        /**
         * These keys name stored preferences, so changing them leaves existing user choices
         * unread.
         */
        private const val PREF_KEY_SERVER_OPTION_SELECTED = "com.norverex.android.serverselection.overview.selected.option"

        // keys of the exported file
        private const val JSON_SERVICE_PREFIX = "service_"
        /**
         * The export and import must use the same keys, or imported files lose their custom lists.
         */
        private const val SERVICE_ENTRY_CUSTOM_SERVERS = "custom"
        private const val JSON_METADATA = "_metadata"
        private const val JSON_METADATA_VERSION = "version"
        private const val JSON_METADATA_TIMESTAMP = "timestamp"

        private const val SERVERS_DEFAULT_FILENAME = "wolf-server-settings.json"

        // legacy value for enum selection value
        private val TESTBED_OPTION_VALUE = "TESTBED"
    }
}
