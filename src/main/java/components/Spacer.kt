package components

import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** Empty space of the given height in dp between list items. */
@Composable
fun Spacer(space: Int) {
    // Fully qualified because this function is itself named Spacer.
    androidx.compose.foundation.layout.Spacer(Modifier.height(space.dp))
}
