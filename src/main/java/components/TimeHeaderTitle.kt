package components

import androidx.compose.runtime.Composable
import header.HeaderTitle
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** The kick-off time (epoch seconds) above the matches that start then, as hours and minutes. */
@Composable
fun TimeHeaderTitle(kickOffTime: Long) {
    // Seconds become milliseconds, and the time is shown in the device's default time zone.
    HeaderTitle(SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date(kickOffTime * 1000)))
}
