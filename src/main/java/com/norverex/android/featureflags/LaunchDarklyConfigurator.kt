/*
 * Sets up a feature-flag SDK client and keeps its evaluation context in step with the signed-in
 * subscriber. The constructor starts the client asynchronously with the production key as primary
 * and the other environment keys as secondaries keyed by enum name. It identifies the client first
 * with an anonymous signed-out context, then calls refresh. refresh collects profile updates on
 * the IO dispatcher, pairs each update with the previous one, and re-identifies only when the id
 * or the privilege set changes. createLdWrapper waits for the client and wraps the one that
 * matches the current server environment.
 */
package com.norverex.android.featureflags

import android.app.Application
import com.launchdarkly.sdk.LDContext
import com.launchdarkly.sdk.LDValue
import com.launchdarkly.sdk.android.LDClient
import com.launchdarkly.sdk.android.LDConfig
import com.launchdarkly.sdk.ContextKind
import com.norverex.android.AppDrawables
import com.norverex.android.StringResources
import com.norverex.android.base.profiles.ProfileStateSource
import com.norverex.android.base.profiles.Subscriber
import com.norverex.android.base.profiles.isBetaTester
import com.norverex.android.base.profiles.isStaff
import com.norverex.android.base.profiles.isVolunteer
import com.norverex.android.base.util.CoroutineScopeProvider
import com.norverex.android.base.util.Refreshable
import com.norverex.android.gui.serverselection.ServerEnvironmentMapper
import com.norverex.android.gui.serverselection.ServerEnvironmentMapper.ServerEnvironment
import com.norverex.common.Logger
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.runningReduce
import com.launchdarkly.sdk.android.integrations.ApplicationInfoBuilder
import java.util.concurrent.Future

class LaunchDarklyConfigurator(
    application: Application,
    private val loggedInUser: ProfileStateSource,
    private val serverEnvironmentProvider: ServerEnvironmentMapper,
    private val scopeProvider: CoroutineScopeProvider,
    private val ioDispatcher: CoroutineDispatcher,
) : Refreshable {

    private val ldClientFuture: Future<LDClient>
    /**
     * Integer resource with ".0" appended, so 42 becomes "42.0".
     */
    private val appVersion = "${application.resources.getInteger(AppDrawables.appVersion)}.0"

    /**
     * Holds the collection started by refresh; a new one is launched only when none exists or the
     * previous one was cancelled, so repeated refresh calls do not stack collectors.
     */
    private var onCheckReInitJob: Job? = null

    init {
        val mapping = Environment.values().associateWith { it.mobileKey }
        // Secondary keys are named by enum name, which is why the staging lookup later uses the
        // literal "STAGING"; production is left out because it is the primary key.
        val nonProdMapping = mapping
            .filterKeys { it != Environment.PRODUCTION }
            .mapKeys { it.key.name }

        var appVersionName = application.getString(StringResources.versionName)
        // Case-insensitive suffix strip: "2.1-OpenBeta" becomes "2.1", and other names pass
        // unchanged.
        if (appVersionName.endsWith("-openbeta", ignoreCase = true))
            appVersionName = appVersionName.substring(0, appVersionName.length - "-openbeta".length)

        val applicationInfo = ApplicationInfoBuilder()
            .applicationId(application.getString(StringResources.applicationId))
            .applicationName("Lantern-Android")
            .applicationVersion(appVersion)
            .applicationVersionName(appVersionName)

        val ldConfig = LDConfig.Builder(LDConfig.Builder.AutoEnvAttributes.Enabled)
            .mobileKey(Environment.PRODUCTION.mobileKey) // primary env
            .evaluationReasons(true)
            .secondaryMobileKeys(nonProdMapping) // secondary envs
            .applicationInfo(applicationInfo)
            .build()

        // init returns a Future at once; createLdWrapper blocks on it later rather than here on
        // the constructing thread.
        ldClientFuture = LDClient.init(application, ldConfig, signedOutContext)

        refresh()
    }

    override fun refresh() {
        if (onCheckReInitJob.let { it == null || it.isCancelled }) {
            onCheckReInitJob = scopeProvider.scope.launch(ioDispatcher) {
                // runningReduce emits the first value as is, so updates A, B, C become (null, A),
                // (A, B), (B, C).
                loggedInUser.observeUpdates()
                    .map { SubscriberUpdate(old = null, new = it) }
                    // pair each subscriber with the one before it
                    .runningReduce { acc, new ->
                        SubscriberUpdate(
                            old = acc.new,
                            new = new.new
                        )
                    }
                    .collect { identifyWithNewContext(it) }
            }
        }
    }

    /**
     * Privileges are added in a fixed order (staff, beta tester, volunteer), so equal sets produce
     * equal arrays and compare equal in identifyWithNewContext.
     */
    private fun buildPrivilegesValue(subscriber: Subscriber): LDValue {
        val privileges = buildList {
            if (subscriber.isStaff()) add(PrivilegeType.STAFF.text)
            if (subscriber.isBetaTester) add(PrivilegeType.BETA_TESTER.text)
            if (subscriber.isVolunteer) add(PrivilegeType.VOLUNTEER.text)
        }
        return LDValue.arrayOf(*privileges.map { LDValue.of(it) }.toTypedArray())
    }

    private suspend fun identifyWithNewContext(subscriberUpdate: SubscriberUpdate) {
        val oldPrivilegesValue = subscriberUpdate.old?.let { buildPrivilegesValue(it) }
        val newPrivilegesValue = buildPrivilegesValue(subscriberUpdate.new)

        // Re-identifying is skipped when the same id keeps the same privileges, for example after
        // unrelated profile changes.
        val requiresUpdate = subscriberUpdate.old == null ||
                subscriberUpdate.old.id != subscriberUpdate.new.id ||
                oldPrivilegesValue != newPrivilegesValue

        if (requiresUpdate) {
            // The logged-out subscriber maps to the shared anonymous context used at init; any
            // other subscriber gets a context keyed by its id as a string, with a privileges array
            // attribute and no name.
            val ldContext = if (subscriberUpdate.new == Subscriber.LOGGED_OUT_SUBSCRIBER)
                signedOutContext
            else
                LDContext.builder(ContextKind.DEFAULT, subscriberUpdate.new.id.toString())
                    .set(PrivilegeType.ATTR_NAME, newPrivilegesValue)
                    .name(null)
                    .build()

            createLdWrapper().identify(ldContext)
        }
    }

    internal suspend fun createLdWrapper(): FlagClient {
        return withContext(ioDispatcher) {
            try {
                // get blocks until initialisation finishes, hence the IO dispatcher; any exception
                // from it or from the environment lookup falls through to the catch.
                val ldClient = ldClientFuture.get()
                // PRODUCTION and RC share the primary client, while CUSTOM gets a client created
                // from null, the same as the failure path.
                when (serverEnvironmentProvider.toEnvironment()) {
                    ServerEnvironment.PRODUCTION, ServerEnvironment.RC ->
                        FlagClient.createClient(ldClient)
                    ServerEnvironment.STAGING ->
                        FlagClient.createClient(LDClient.getForMobileKey("STAGING"))
                    ServerEnvironment.CUSTOM ->
                        FlagClient.createClient(null)
                }
            } catch (e: Exception) {
                Logger.error(TAG, "Unable to initialise LDClient. Falling back to default values", e)
                FlagClient.createClient(null)
            }
        }
    }

    /**
     * old is null only for the first emission of a collection.
     */
    private data class SubscriberUpdate(val old: Subscriber?, val new: Subscriber)

    companion object {
        private enum class Environment(val mobileKey: String) {
            PRODUCTION("PRODUCTION_MOBILE_KEY_PLACEHOLDER"),
            STAGING("STAGING_MOBILE_KEY_PLACEHOLDER"),
        }

        private enum class PrivilegeType(val text: String) {
            STAFF("staff"),
            VOLUNTEER("volunteer"),
            BETA_TESTER("betaTester");

            companion object {
                const val ATTR_NAME = "privileges"
            }
        }

        /**
         * Fixed key with the anonymous flag, shared by the initial identify and every logout.
         */
        private val signedOutContext: LDContext = LDContext.builder(ContextKind.DEFAULT, "signed-out").anonymous(true).build()
    }
}
