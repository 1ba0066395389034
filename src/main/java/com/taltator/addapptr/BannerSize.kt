package com.taltator.addapptr

/**
 * The banner sizes an ad can be requested in; each network wrapper supports a subset of them.
 */
enum class BannerSize {
    /**
     * Renaming or reordering entries changes their name and ordinal values.
     */
    Banner320x53,
    Banner320x50,
    Banner300x250,
    Banner320x100,
    Banner468x60,
    Banner768x90,
    Banner300x50
}
