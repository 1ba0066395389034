/*
 * Tracker subclass that prints one line to standard output for each of the six lifecycle events it
 * overrides.
 */
package com.belderex.core.base.tracker

class LogTracker : Tracker() {
    override fun onStart() {
        println("LogTracker -> onStart")
    }

    override fun onStop() {
        println("LogTracker -> onStop")
    }

    override fun onDestroy() {
        println("LogTracker -> onDestroy")
    }

    override fun onCreate() {
        println("LogTracker -> onCreate")
    }

    override fun onResume() {
        println("LogTracker -> onResume")
    }

    override fun onPause() {
        println("LogTracker -> onPause")
    }
}
