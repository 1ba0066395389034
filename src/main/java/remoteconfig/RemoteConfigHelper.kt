package remoteconfig

import com.belderex.core.FirebaseRemoteConfigWrapper
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The remote-config values of the app's screens, by name.
 */
@Singleton
class RemoteConfigHelper @Inject constructor(private val remoteConfig: FirebaseRemoteConfigWrapper) {
    /** The competition shown when none is asked for. */
    fun getDefaultPage(): Long = remoteConfig.getLong("competition_default_page")

    /** The tracking names of the competition pages, in the order they are shown. */
    fun getPageOrder(): List<String> =
        remoteConfig.getString("competition_page_order").split(",").map { it.trim() }.filter { it.isNotEmpty() }

    /** The table screen's remote setting. */
    fun getConfigValue(): Long = remoteConfig.getLong("table_config_value")

    /** How many competitions the home feed's today section shows at most. */
    fun todayMaxElements(): Long = remoteConfig.getLong("today_max_elements")
}
