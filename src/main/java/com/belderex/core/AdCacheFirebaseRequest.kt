package com.belderex.core

import mg.c_2

/**
 * Every field defaults to null, so a request can carry any subset.
 */
internal data class AdCacheFirebaseRequest(
    val type: String? = null,
    val id: String? = null,
    val count: Int? = null,
    val width: Int? = null,
    val height: Int? = null,
    @c_2("supports_main_image") val supportsMainImage: Boolean? = null,
)
