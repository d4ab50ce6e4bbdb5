/*
 * Typed properties over the "epodule_shared_preference" file, each stored under its own string
 * key. Getters supply defaults when a key is absent: false for the flags, "0.0.1" for
 * lastAppVersion, and an empty list for noShowLeagues. noShowLeagues is written by
 * setExtraArrayList and read back by parsing the stored string as a JSON array.
 */
package io.moka.epodule.component

import android.annotation.SuppressLint

import io.moka.mokabaselib.MokaBase
import io.moka.mokabaselib.preference.SharedPreferenceManager
import io.moka.mokabaselib.util.array2String

import org.json.JSONArray

@SuppressLint("StaticFieldLeak")
object MokaPref : SharedPreferenceManager("epodule_shared_preference") {
    private const val KEY_FIRST_RUN = "Moka.KEY_FIRST_RUN"
    var isFirstRun: Boolean
        get() = getExtraBoolean(KEY_FIRST_RUN, false)
        set(value) {
            setExtraBoolean(KEY_FIRST_RUN, value)
        }

    private const val KEY_LAST_APP_VERSION = "Moka.KEY_LAST_APP_VERSION"
    var lastAppVersion : String
        get(){
            return getExtraString(KEY_LAST_APP_VERSION, "0.0.1")
        }
        set(appVersion){
            setExtraString(KEY_LAST_APP_VERSION, appVersion)
        }

    fun clearPref() {

    }

    private const val KEY_IS_SHOW_RESULT = "Moka.KEY_IS_SHOW_RESULT"
    var isShowResult: Boolean
        get() = getExtraBoolean(KEY_IS_SHOW_RESULT, false)
        set(value) {
            setExtraBoolean(KEY_IS_SHOW_RESULT, value)
        }

    private const val KEY_NOT_FILTERED_LEAGUE = "Moka.KEY_NOT_FILTERED_LEAGUE"
    /**
     * Each read builds a new list, so changes made to it are not saved until the whole list is
     * assigned back through the setter.
     */
    var noShowLeagues: ArrayList<Int>
        get(){
            // When the key is absent, this empty list is serialized with array2String and then
            // parsed like a stored value.
            val defaultValue = ArrayList<Int>()
            // Throws if MokaBase.context is still null when read.
            val json = getSharedPreferences(MokaBase.context!!)
                .getString(KEY_NOT_FILTERED_LEAGUE, defaultValue.array2String())
            // Stored as a JSON array; any parse failure falls back to an empty list
            return try {
                val array = JSONArray(json)
                val list = ArrayList<Int>()
                for (i in 0 until array.length()) {
                    // A non-integer element fails the cast, and the catch then returns an empty
                    // list, not a partial one.
                    list.add(array.get(i) as Int)
                }
                list
            } catch (e: Exception) {
                e.printStackTrace()
                ArrayList()
            }
        }
        set(value) {
            setExtraArrayList(KEY_NOT_FILTERED_LEAGUE, value)
        }
}
