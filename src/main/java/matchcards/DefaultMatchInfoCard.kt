/*
 * Draws one match information row: an optional icon beside a title, with a caption subtitle under
 * the title and an optional divider under the row.
 */
package matchcards

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.belderex.matchdetails.view_models.TrackingUrlData

/** A line of information about a match, under its icon (a drawable resource; 0 for none). */
@Composable
fun DefaultMatchInfoCard(title: String, subtitle: String, iconUrl: String, icon: Int, showDivider: Boolean, trackingUrlData: TrackingUrlData) {
    Column(Modifier.fillMaxWidth()) {
        Row(Modifier.padding(16.dp, 8.dp), verticalAlignment = Alignment.CenterVertically) {
            // An icon of 0 skips the Icon. Any other value is loaded with painterResource, so it
            // must be a valid drawable id. The title also serves as the icon's content
            // description.
            if (icon != 0) Icon(painterResource(icon), title, Modifier.padding(end = 12.dp))
            Column {
                Text(title)
                Text(subtitle, style = MaterialTheme.typography.caption)
            }
        }
        // The divider sits outside the padded Row, so it spans the full width.
        if (showDivider) Divider()
    }
}
