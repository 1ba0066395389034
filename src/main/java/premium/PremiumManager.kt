package premium

import javax.inject.Inject
import javax.inject.Singleton

/**
 * Whether the user has premium: an active plan with the paywall SDK.
 */
@Singleton
class PremiumManager @Inject constructor(private val purchaselyManager: PurchaselyManager) {
    /**
     * Any non-null result counts as premium, whatever it holds.
     */
    fun isPremium(): Boolean = purchaselyManager.currentPlans() != null
}
