package modifiers

import androidx.compose.foundation.clickable
import androidx.compose.ui.Modifier

/** Runs onClick when a list item is clicked. */
fun Modifier.clickableItem(onClick: () -> Unit): Modifier = clickable(onClick = onClick)
