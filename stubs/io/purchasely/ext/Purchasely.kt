// Stand-in for the paywall and subscription SDK behind PurchaselyManager, which no registry serves.
// It answers unpaid: no subscription is active and no plan is bought unless a test's own call to
// setActiveSubscriptions says otherwise. It shows no paywall screens.
package io.purchasely.ext

object Purchasely {
    @Volatile
    private var activeSubscriptions: List<String> = emptyList()

    /** The ids of the plans the user has an active subscription to. */
    fun activeSubscriptions(): List<String> = activeSubscriptions

    /** For tests only: the subscriptions the stand-in reports. */
    fun setActiveSubscriptions(plans: List<String>) {
        activeSubscriptions = plans
    }
}
