/*
 * Each read or write looks up the file by name through MokaBase.context, which must be set first,
 * as EpoduleApplication.onCreate does; a null context throws. Writes use apply, which updates
 * memory at once and saves to disk in the background.
 */
package io.moka.mokabaselib.preference

import android.content.Context
import android.content.SharedPreferences
import io.moka.mokabaselib.MokaBase
import io.moka.mokabaselib.util.array2String

/**
 * Typed access to one named SharedPreferences file of the application context.
 */
open class SharedPreferenceManager(private val name: String) {

    fun getSharedPreferences(context: Context): SharedPreferences =
        context.getSharedPreferences(name, Context.MODE_PRIVATE)

    private val preferences: SharedPreferences
        get() = getSharedPreferences(MokaBase.context!!)

    fun getExtraBoolean(key: String, defaultValue: Boolean): Boolean = preferences.getBoolean(key, defaultValue)

    fun setExtraBoolean(key: String, value: Boolean) = preferences.edit().putBoolean(key, value).apply()

    /**
     * A null stored value falls back to the default.
     */
    fun getExtraString(key: String, defaultValue: String): String = preferences.getString(key, defaultValue) ?: defaultValue

    fun setExtraString(key: String, value: String) = preferences.edit().putString(key, value).apply()

    /** Stored as JSON array text. */
    fun setExtraArrayList(key: String, value: ArrayList<*>) = setExtraString(key, value.array2String())
}
