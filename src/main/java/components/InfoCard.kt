/*
 * Puts the text in a full-width Card inset 16 dp at the sides and 8 dp above and below, with 16 dp
 * inside.
 */
package components

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Card
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** A card with a line of information. */
@Composable
fun InfoCard(text: String) {
    Card(Modifier.fillMaxWidth().padding(16.dp, 8.dp)) {
        Text(text, Modifier.padding(16.dp))
    }
}
