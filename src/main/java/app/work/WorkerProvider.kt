package app.work

import android.content.Context
import androidx.work.ListenableWorker
import androidx.work.WorkerFactory
import androidx.work.WorkerParameters
import com.norverex.android.base.login.LoginIdentity
import com.norverex.android.notification.ChatNotificationReceiver
import com.norverex.android.notification.GroupEventNotificationScheduler
import com.norverex.android.notification.NotificationBuilder
import com.norverex.android.notification.NotificationHelper
import com.norverex.android.notification.v2.NotificationRepository
import com.norverex.android.notification.workers.GroupEventNotificationWorker
import com.norverex.android.notification.workers.ParsePushDataWorker
import com.norverex.android.util.DeepLinkRouter

/**
 * The app's WorkerFactory (AppModule's WorkManager configuration): builds the workers that take the
 * app's services; for any other worker it returns null, so WorkManager builds it itself.
 */
class WorkerProvider(
    private val loginIdentity: LoginIdentity,
    private val notificationRepository: NotificationRepository,
    private val notificationHelper: NotificationHelper,
    private val notificationScheduler: GroupEventNotificationScheduler,
    private val deepLinkRouter: DeepLinkRouter,
) : WorkerFactory() {

    /** The chat notifications' actions' receiver (it registers itself): one, made with the first chat push's worker. */
    private var chatNotifications: ChatNotificationReceiver? = null

    override fun createWorker(appContext: Context, workerClassName: String, workerParameters: WorkerParameters): ListenableWorker? =
        when (workerClassName) {
            ParsePushDataWorker::class.java.name ->
                ParsePushDataWorker(appContext, workerParameters, loginIdentity, notificationRepository, notificationHelper,
                    chatNotifications ?: ChatNotificationReceiver(appContext, NotificationBuilder(appContext)).also { chatNotifications = it })
            GroupEventNotificationWorker::class.java.name ->
                GroupEventNotificationWorker(appContext, workerParameters, notificationScheduler, deepLinkRouter, notificationHelper)
            else -> null
        }
}
