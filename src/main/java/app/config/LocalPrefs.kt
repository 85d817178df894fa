package app.config

import android.content.Context
import android.content.SharedPreferences
import com.netease.android.cloudgame.application.CGApp

/**
 * The app's local settings, one SharedPreferences file ("cg_mini_local"). Its users reach it as
 * LocalPrefs.instance / LocalPrefs.store, or open it themselves and cache it in
 * sharedPreferences (sp is the same field).
 */
object LocalPrefs {
    const val NAME = "cg_mini_local"

    @JvmField
    val instance = this

    @JvmField
    val store = this

    @JvmField
    var sharedPreferences: SharedPreferences? = null

    var sp: SharedPreferences?
        get() = sharedPreferences
        set(value) {
            sharedPreferences = value
        }

    private fun prefs(): SharedPreferences =
        sharedPreferences ?: CGApp.getContext().getSharedPreferences(NAME, Context.MODE_PRIVATE).also {
            sharedPreferences = it
        }

    fun getInt(key: String, def: Int): Int = prefs().getInt(key, def)

    fun getBoolean(key: String, def: Boolean): Boolean = prefs().getBoolean(key, def)

    fun putBoolean(key: String, value: Boolean) {
        prefs().edit().putBoolean(key, value).apply()
    }
}
