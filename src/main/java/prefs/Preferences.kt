/*
 * Wraps one SharedPreferences key with typed read and write lambdas; intPreference and
 * booleanPreference build the int and boolean cases.
 */
package prefs

import android.content.SharedPreferences
import androidx.core.content.edit

/**
 * One stored preference with its default.
 */
class Preference<T>(
    private val preferences: SharedPreferences,
    private val key: String,
    private val default: T,
    private val read: SharedPreferences.(String, T) -> T,
    private val write: SharedPreferences.Editor.(String, T) -> SharedPreferences.Editor,
) {
    /**
     * Each get reads storage again and returns the default for an absent key. Each set writes
     * through edit, which applies asynchronously by default.
     */
    var value: T
        get() = preferences.read(key, default)
        set(value) = preferences.edit { write(key, value) }
}

fun SharedPreferences.intPreference(key: String, default: Int): Preference<Int> =
    Preference(this, key, default, { k, d -> getInt(k, d) }, { k, v -> putInt(k, v) })

fun SharedPreferences.booleanPreference(key: String, default: Boolean): Preference<Boolean> =
    Preference(this, key, default, { k, d -> getBoolean(k, d) }, { k, v -> putBoolean(k, v) })
