/*
 * Wraps any content in a square-cornered Material card that uses the same full width and 16 dp by
 * 8 dp outer padding as the ad cards.
 */
package cards

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Card
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.unit.dp

/** A card with square corners across the list's width. */
@Composable
fun SquareCard(content: @Composable () -> Unit) {
    Card(Modifier.fillMaxWidth().padding(16.dp, 8.dp), shape = RectangleShape) { content() }
}
