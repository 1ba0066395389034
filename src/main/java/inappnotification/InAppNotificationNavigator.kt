package inappnotification

import javax.inject.Inject
import javax.inject.Singleton

/** Opens what an in-app notification points to; the view model that holds it calls none of it. */
@Singleton
class InAppNotificationNavigator @Inject constructor()
