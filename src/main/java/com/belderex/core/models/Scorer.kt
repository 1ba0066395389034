/*
 * One scorer row: a position, a name, an optional team and image, and goals that default to 0.
 */
package com.belderex.core.models

data class Scorer(
    val position: Int,
    val name: String,
    val team: String? = null,
    val goals: Int = 0,
    val image: String? = null,
)
