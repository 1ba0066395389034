package locale

import java.util.Locale

/** The locale the app's requests are made for: the device's. */
object AppLocale {
    /**
     * Read on each access, so it follows a change of the device's default locale.
     */
    val current: Locale
        get() = Locale.getDefault()
}
