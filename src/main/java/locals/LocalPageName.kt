package locals

import androidx.compose.runtime.compositionLocalOf

/** The name of the page a composable is shown on. */
val LocalPageName = compositionLocalOf { "" }
