package premium

import com.google.gson.Gson
import io.purchasely.ext.Purchasely
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The app's access to the paywall SDK: the user's plans and the paywall frame.
 */
@Singleton
class PurchaselyManager @Inject constructor() {
    /** The ids of the user's active plans as a JSON array, or null without any. */
    fun currentPlans(): String? = Purchasely.activeSubscriptions().takeIf { it.isNotEmpty() }?.let { Gson().toJson(it) }
}
