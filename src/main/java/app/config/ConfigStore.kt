package app.config

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.pm.PackageInfoCompat
import com.netease.android.cloudgame.application.CGApp

/**
 * The remote-config values, by group and key, kept in SharedPreferences ("cg_config", each
 * entry under "group/key"), with named getters for the values the client reads.
 */
object ConfigStore {
    @JvmField
    val instance = this

    private fun prefs(): SharedPreferences =
        CGApp.getContext().getSharedPreferences("cg_config", Context.MODE_PRIVATE)

    @JvmStatic
    fun getString(group: String, key: String, def: String): String = prefs().getString("$group/$key", def) ?: def

    @JvmStatic
    fun getBoolean(group: String, key: String, def: Boolean): Boolean = prefs().getBoolean("$group/$key", def)

    @JvmStatic
    fun putBoolean(group: String, key: String, value: Boolean) {
        prefs().edit().putBoolean("$group/$key", value).apply()
    }

    /** Package name of the full mini-game app. */
    @JvmStatic
    fun gamePackage(): String = getString("mini", "game_package", "")

    @JvmStatic
    fun getGameCode(): String = getString("mini", "game_code", "")

    /** Source tag sent along when the full game is installed or launched. */
    @JvmStatic
    fun getSource(): String = getString("mini", "source", "")

    @JvmStatic
    fun isMiniGame(): Boolean = getBoolean("mini", "is_mini_game", false)

    @JvmStatic
    fun getMiniVersion(): String = getString("mini", "apk_version", "")

    @JvmStatic
    fun getMiniDownloadUrl(): String = getString("mini", "apk_url", "")

    @JvmStatic
    fun getDownloadUrl(): String = getMiniDownloadUrl()

    fun getPatchUrl(): String = getString("mini", "patch_url", "")

    fun isFullSpeedDownloadEnabled(): Boolean = getBoolean("mini", "full_speed_download", false)

    fun isAutoQualitySupported(): Boolean = getBoolean("gaming", "auto_quality", false)

    /** This client's version code, compared with the version thresholds of the mini-game config. */
    fun getVersionCode(): Long {
        val context = CGApp.getContext()
        return PackageInfoCompat.getLongVersionCode(context.packageManager.getPackageInfo(context.packageName, 0))
    }
}
