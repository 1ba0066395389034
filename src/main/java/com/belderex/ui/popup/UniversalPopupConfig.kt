package com.belderex.ui.popup

import com.google.gson.annotations.SerializedName

/**
 * One popup of the remote config "universal_popup": the screen it shows on, who sees it and when,
 * and what it says. A null rule means no restriction.
 */
data class UniversalPopupConfig(
    @SerializedName("screen_name") val screenName: String? = null,
    val title: String? = null,
    val text: String? = null,
    @SerializedName("show_for_new_users") val showForNewUsers: Boolean? = null,
    @SerializedName("every_session") val everySession: Boolean? = null,
    val active: Boolean? = null,
    @SerializedName("min_app_starts") val minAppStarts: Int? = null,
    @SerializedName("after_days") val afterDays: Int? = null,
    /** In seconds. */
    @SerializedName("min_session_duration") val minSessionDuration: Long? = null,
    @SerializedName("show_for_premium_users") val showForPremiumUsers: Boolean? = null,
) {
    /** The preference key that records the popup as shown; one popup per screen is shown. */
    fun popupKey(): String = "universal_popup_$screenName"
}
