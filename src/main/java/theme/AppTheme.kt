package theme

import androidx.compose.material.Colors
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable

/** The app's theme as its composables read it. */
object AppTheme {
    /**
     * ReadOnlyComposable lets composables read it without adding a restart group.
     */
    val colors: Colors
        @Composable
        @ReadOnlyComposable
        get() = MaterialTheme.colors
}
