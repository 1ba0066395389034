/*
 * Pairs a legend color string with the text that the color stands for.
 */
package com.belderex.core.models

data class LegendDetail(val color: String, val text: String)
