package com.taltator.addapptr.internal.ad

/**
 * What an ad reports to the one that loads it.
 */
interface AdListener {
    fun onAdLoaded(ad: Ad) {}
    fun onAdFailedToLoad(ad: Ad, message: String?) {}
    fun onPauseForAd(ad: Ad) {}
    fun onAdClicked(ad: Ad) {}
    fun onAdShown(ad: Ad) {}
}

/**
 * Base of every network ad: the targeting handed to the network on load, the listener that hears
 * what happens, and unloading.
 */
abstract class Ad {
    /**
     * Null until set; every notify call does nothing while it is null.
     */
    var listener: AdListener? = null

    /** Keywords for the network, each key with its values. */
    var targetingInformation: Map<String, List<String>>? = null

    /** Releases what the network holds for this ad. */
    fun unload() = unloadInternal()

    /**
     * Subclasses release what their network holds here; callers go through unload().
     */
    protected abstract fun unloadInternal()

    /**
     * Each notify call runs the listener synchronously on the calling thread, before it returns.
     */
    protected fun notifyListenerThatAdWasLoaded() {
        listener?.onAdLoaded(this)
    }

    protected fun notifyListenerThatAdFailedToLoad(message: String?) {
        listener?.onAdFailedToLoad(this, message)
    }

    /** The ad takes the user away from the app, for example after a click. */
    protected fun notifyListenerPauseForAd() {
        listener?.onPauseForAd(this)
    }

    protected fun notifyListenerThatAdWasClicked() {
        listener?.onAdClicked(this)
    }
}
