package com.taltator.addapptr.internal.module

import android.util.Log

/**
 * The ad layer's log, written with android.util.Log under the tag "AdLayer".
 */
object Logger {
    const val TAG = "AdLayer"

    /**
     * Uses Android's tag check, so callers can skip building messages that won't be printed.
     */
    fun isLoggable(level: Int): Boolean = Log.isLoggable(TAG, level)

    fun log(level: Int, message: String) {
        // Prints whatever isLoggable says, so callers check first.
        Log.println(level, TAG, message)
    }

    /** The message, prefixed with the simple name of the class it is about. */
    fun formatMessage(source: Class<*>, message: String): String = "${source.simpleName}: $message"

    /**
     * Uses the runtime class, so subclasses log under their own name.
     */
    fun formatMessage(source: Any, message: String): String = formatMessage(source.javaClass, message)
}
