package uicomponents

import androidx.compose.foundation.clickable
import androidx.compose.ui.Modifier

/** Runs onClick when a ticker event is clicked. */
fun Modifier.clickableEvent(onClick: () -> Unit): Modifier = clickable(onClick = onClick)
