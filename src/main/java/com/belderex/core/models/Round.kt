/*
 * A round, made of its numeric id and its name.
 */
package com.belderex.core.models

data class Round(val id: Int, val name: String)
