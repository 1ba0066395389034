package premium

import android.content.Context
import android.view.View
import com.google.gson.Gson
import io.purchasely.ext.PLYPresentationViewProperties
import io.purchasely.ext.Purchasely
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The app's access to the paywall SDK: the user's plans and the paywall frame.
 */
@Singleton
class PurchaselyManager @Inject constructor() {
    private val frameEnabled = MutableStateFlow(false)
    private val frameVisible = MutableStateFlow(false)
    private val frameView = MutableStateFlow<View?>(null)

    /** The ids of the user's active plans as a JSON array, or null without any. */
    fun currentPlans(): String? = Purchasely.activeSubscriptions().takeIf { it.isNotEmpty() }?.let { Gson().toJson(it) }

    /**
     * The flows are exposed read-only; only openFrame and closeFrame change them.
     */
    fun frameEnabled(): Flow<Boolean> = frameEnabled

    fun frameVisible(): Flow<Boolean> = frameVisible

    fun frameView(): Flow<View?> = frameView

    /**
     * Enables the frame and asks the SDK for the paywall of trigger; false when it has none. The
     * frame becomes visible once the paywall reports it loaded.
     */
    fun openFrame(context: Context, trigger: String): Boolean {
        // The frame is enabled before the SDK is asked, so it stays enabled when openFrame returns
        // false.
        frameEnabled.value = true
        // onLoaded sets visibility to the flag it reports. onClose resets all three flows through
        // closeFrame.
        val view = Purchasely.presentationView(context, PLYPresentationViewProperties(
            placementId = trigger, onLoaded = { frameVisible.value = it }, onClose = { closeFrame() })) ?: return false
        frameView.value = view
        return true
    }

    fun closeFrame() {
        // Resets all three flows, so a later openFrame starts hidden until onLoaded reports again.
        frameEnabled.value = false
        frameVisible.value = false
        frameView.value = null
    }
}
