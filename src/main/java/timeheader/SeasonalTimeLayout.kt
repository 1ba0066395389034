package timeheader

import androidx.compose.runtime.Composable
import header.HeaderTitle
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** The day and time (epoch seconds) above the matches of a season that start then. */
@Composable
fun SeasonalTimeLayout(kickOffTime: Long) {
    // Date takes milliseconds, so the seconds are multiplied by 1000. The device's time zone and
    // locale decide the text, such as "Sat 14.05. 15:30".
    HeaderTitle(SimpleDateFormat("EEE dd.MM. HH:mm", Locale.getDefault()).format(Date(kickOffTime * 1000)))
}
