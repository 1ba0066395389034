package com.taltator.addapptr

/**
 * Options for PubNative ad networks.
 *
 * @param skipOffsetForHTMLInterstitial - HTML interstitial skip offset
 * @param skipOffsetForVideoInterstitial - video interstitial skip offset
 */
class PubNativeOptions(
    var skipOffsetForHTMLInterstitial: Int? = null,
    var skipOffsetForVideoInterstitial: Int? = null
)
