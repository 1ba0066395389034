/*
 * Draws the two kinds of ad card. Each is a full-width Material card with 16 dp side and 8 dp
 * vertical padding. A content ad stacks its fields in a padded column, and an odds ad shows its
 * HTML as plain text.
 */
package adcards

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Card
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import androidx.core.text.HtmlCompat
import com.belderex.core.models.Odds
import com.belderex.core.models.TorAlarmContentAd

/** A content ad: its image (a plain placeholder named by the image's address), title, text and call to action. */
@Composable
fun ContentAd(ad: TorAlarmContentAd, adKey: String) {
    Card(Modifier.fillMaxWidth().padding(16.dp, 8.dp)) {
        Column(Modifier.padding(16.dp)) {
            // The box is 120 dp tall and light grey. The image's address is its semantics content
            // description, so accessibility services and UI tests can read it.
            Box(Modifier.fillMaxWidth().height(120.dp).background(Color.LightGray).semantics { contentDescription = ad.imageUrl })
            Text(ad.title)
            Text(ad.description)
            Text(ad.cta)
        }
    }
}

/** An odds ad: the text of its HTML. */
@Composable
fun OddsCard(odds: Odds, adKey: String) {
    Card(Modifier.fillMaxWidth().padding(16.dp, 8.dp)) {
        // A null HTML becomes an empty string. FROM_HTML_MODE_COMPACT parses the markup, toString
        // keeps only the text without spans, and trim strips leading and trailing whitespace such
        // as newlines left by block tags.
        Text(HtmlCompat.fromHtml(odds.html.orEmpty(), HtmlCompat.FROM_HTML_MODE_COMPACT).toString().trim(), Modifier.padding(16.dp))
    }
}
