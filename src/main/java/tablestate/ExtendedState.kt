package tablestate

import androidx.compose.runtime.compositionLocalOf

/**
 * The table layout for the available width, narrowest first. Small, Medium and Large show the
 * extended columns when asked; ExtraSmall never has room for them and ExtraLarge always shows them.
 */
sealed class ExtendedState(val extended: Boolean) {
    /**
     * Its flag is fixed; withExtended returns it unchanged.
     */
    object ExtraSmall : ExtendedState(false)
    /**
     * isExtended is passed to the parent, so extended and isExtended always agree.
     */
    data class Small(val isExtended: Boolean) : ExtendedState(isExtended)
    data class Medium(val isExtended: Boolean) : ExtendedState(isExtended)
    data class Large(val isExtended: Boolean) : ExtendedState(isExtended)
    /**
     * Its flag is fixed at true; withExtended returns it unchanged.
     */
    object ExtraLarge : ExtendedState(true)
}

/** The same width band with the extended flag; the outer bands keep theirs. */
fun ExtendedState.withExtended(extended: Boolean): ExtendedState = when (this) {
    is ExtendedState.Small -> ExtendedState.Small(extended)
    is ExtendedState.Medium -> ExtendedState.Medium(extended)
    is ExtendedState.Large -> ExtendedState.Large(extended)
    else -> this
}

/** The table layout the table's rows are drawn in. */
val LocalExtendedState = compositionLocalOf<ExtendedState> { ExtendedState.Large(false) }
