package matchcards

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.belderex.matchdetails.view_models.TrackingUrlData

/**
 * A sponsor's line of information about a match with its call-to-action button in the sponsor's
 * colour. Being shown reports an impression once; the button hands on the tracking data's id.
 */
@Composable
fun SponsoredMatchInfoCard(
    title: String,
    subtitle: String,
    iconUrl: String,
    ctaTitle: String,
    ctaColor: Long,
    showDivider: Boolean,
    trackingUrlData: TrackingUrlData,
    onImpression: () -> Unit,
    onClick: (String) -> Unit,
) {
    // Keyed on the id, so it runs when the card enters composition and again only when the id
    // changes, not on every recomposition.
    LaunchedEffect(trackingUrlData.id) { onImpression() }
    Column(Modifier.fillMaxWidth()) {
        Text(title, Modifier.padding(16.dp, 8.dp))
        Text(subtitle, Modifier.padding(horizontal = 16.dp), style = MaterialTheme.typography.caption)
        // ctaColor is a packed ARGB value in the low 32 bits, so 0xFF336699 is opaque; without
        // alpha bits the button is transparent.
        Button({ onClick(trackingUrlData.id) }, Modifier.padding(16.dp, 8.dp), colors = ButtonDefaults.buttonColors(Color(ctaColor))) {
            Text(ctaTitle)
        }
        if (showDivider) Divider()
    }
}
