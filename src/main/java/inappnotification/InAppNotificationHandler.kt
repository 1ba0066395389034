package inappnotification

import analytics.Analytics
import com.belderex.core.models.notifications.NotificationData
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The push notification the app shows over its screens while it is open, until the user closes it.
 */
@Singleton
class InAppNotificationHandler @Inject constructor(private val analytics: Analytics) {
    /**
     * Null while nothing is on screen. There is no queue: a new notification replaces the one
     * shown.
     */
    private val shown = MutableStateFlow<NotificationData?>(null)

    /** The notification on screen, or null. */
    val notification: StateFlow<NotificationData?> = shown

    /** In-app notifications apply while the app is open. */
    fun isEnabled(): Boolean = analytics.lifecycleState().value == Analytics.LifecycleState.OPEN

    /**
     * Does not check isEnabled itself; it shows whatever it is given.
     */
    fun show(data: NotificationData) {
        shown.value = data
    }

    fun dismiss() {
        shown.value = null
    }
}
