// Stand-in for the paywall and subscription SDK behind PurchaselyManager, which no registry serves.
// It answers unpaid: no subscription is active and no plan is bought unless a test's own call to
// setActiveSubscriptions says otherwise. It shows no paywall screens: presentationView gives no view
// unless a test's own call to setPresentationView hands it one.
package io.purchasely.ext

import android.content.Context
import android.view.View

/** What a paywall view is built for: its placement, and the callbacks when it loaded or closes. */
class PLYPresentationViewProperties(
    val placementId: String? = null,
    val onLoaded: ((Boolean) -> Unit)? = null,
    val onClose: (() -> Unit)? = null,
)

object Purchasely {
    @Volatile
    private var activeSubscriptions: List<String> = emptyList()

    @Volatile
    private var presentation: ((Context) -> View)? = null

    @Volatile
    private var presentationLoads = true

    /** The ids of the plans the user has an active subscription to. */
    fun activeSubscriptions(): List<String> = activeSubscriptions

    /** For tests only: the subscriptions the stand-in reports. */
    fun setActiveSubscriptions(plans: List<String>) {
        activeSubscriptions = plans
    }

    /** The paywall view of the properties' placement, reporting whether it loaded; null when there is none. */
    fun presentationView(context: Context, properties: PLYPresentationViewProperties): View? =
        presentation?.invoke(context)?.also { properties.onLoaded?.invoke(presentationLoads) }

    /** For tests only: the view presentationView gives (null for none) and whether it loads. */
    fun setPresentationView(view: ((Context) -> View)?, loads: Boolean = true) {
        presentation = view
        presentationLoads = loads
    }
}
