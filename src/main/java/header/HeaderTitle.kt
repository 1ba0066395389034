/*
 * Shows the title in the theme's h6 style on a full-width row, padded 16 dp at the sides and 12 dp
 * above and below.
 */
package header

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** The title above a section of a list. */
@Composable
fun HeaderTitle(title: String) {
    Text(title, Modifier.fillMaxWidth().padding(16.dp, 12.dp), style = MaterialTheme.typography.h6)
}
