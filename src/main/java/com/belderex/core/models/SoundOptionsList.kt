package com.belderex.core.models

/**
 * Wrapper class for list of [Sound] objects.
 *
 * @param items List of [Sound] objects.
 */
data class SoundOptionsList(val items: List<Sound>)
