package com.taltator.addapptr.internal.module

/**
 * Whether the app's ads are for children; networks are told so on each load.
 */
object ChildNetworkStopList {
    /**
     * Volatile, so a change made on one thread is seen by loads on others.
     */
    @Volatile
    var childDirected = false

    fun isChildDirected(): Boolean = childDirected
}
