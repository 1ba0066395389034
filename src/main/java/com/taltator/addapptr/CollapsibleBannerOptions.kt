package com.taltator.addapptr

/**
 * Options for banners that networks may show collapsed to one edge of the screen.
 */
class CollapsibleBannerOptions {

    /** The edge a collapsible banner is anchored to. */
    enum class CollapsiblePosition {
        /**
         * Loads pass null instead of an entry when no edge is given.
         */
        TOP,
        BOTTOM
    }
}
