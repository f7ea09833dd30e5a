/*
 * Backs a Kotlin delegated property with one key in a private SharedPreferences file. Reads pick
 * the typed getter from the default's runtime type and writes from the value's, so only Long, Int,
 * String and Boolean work.
 */
package com.ixsavo.resource.util.prefence

import android.content.Context
import android.content.SharedPreferences
import com.ixsavo.resource.log.extend.logD
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class PreferenceDelegate<T>(
    val context: Context, val name: String, val default: T, val prefName: String = "small"
) : ReadWriteProperty<Any?, T> {

    /**
     * Opened on first read or write, not at construction.
     */
    private val pref: SharedPreferences by lazy {
        logD("PreferenceDelegate init $context")
        context.getSharedPreferences(prefName, Context.MODE_PRIVATE)
    }

    override fun getValue(thisRef: Any?, property: KProperty<*>): T {
        return getSharedPreference(name)
    }

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        putSharedPreference(name, value)
    }

    /**
     * A null default falls to the else branch and throws; with default 0, an absent key reads back
     * 0 through getInt.
     */
    private fun getSharedPreference(key: String): T = with(default) {
        val res: Any? = when (this) {
            is Long -> pref.getLong(key, this)
            is Int -> pref.getInt(key, this)
            is String -> pref.getString(key, this)
            is Boolean -> pref.getBoolean(key, this)
            else -> throw IllegalArgumentException("unSupport type")
        }
        @Suppress("UNCHECKED_CAST")
        res as T
    }

    /**
     * Each write uses a fresh editor saved asynchronously by apply; a null value throws before
     * apply runs.
     */
    private fun putSharedPreference(key: String, value: T) = with(pref.edit()) {
        when (value) {
            is Long -> putLong(key, value)
            is Int -> putInt(key, value)
            is String -> putString(key, value)
            is Boolean -> putBoolean(key, value)
            else -> throw IllegalArgumentException("nnSupport type")
        }
    }.apply()


}
