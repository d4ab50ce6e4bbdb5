package io.moka.epodule.util

/**
 * Build mode of the app: release unless the system property epodule.debug is "true".
 */
object TestUtil {
    val isDebugMode: Boolean
        get() = java.lang.Boolean.getBoolean("epodule.debug")

    fun isReleaseMode() = !isDebugMode

    fun isProd() = isReleaseMode()

    fun isDev() = isDebugMode
}
