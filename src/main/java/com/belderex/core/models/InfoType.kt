/*
 * Holds an optional text and an optional image reference for one info.
 */
package com.belderex.core.models

data class InfoType(val text: String? = null, val img: String? = null)
