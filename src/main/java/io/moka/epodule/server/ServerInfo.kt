/*
 * Resolves server base URLs: the JVM system properties epodule.youTubeEndPoint and
 * epodule.appEndPoint take priority when set. Otherwise YouTube uses the googleapis host, and the
 * app endpoint is chosen through TestUtil.
 */
package io.moka.epodule.server

import io.moka.epodule.util.TestUtil

object ServerInfo {
    val END_POINT_API_PROD = "http://api.example:3000/"
    val END_POINT_API_DEV = "http://api.example:3000/"

    val ApiToken = "YOUR_API_TOKEN"

    //Youtube API
    val youTubeEndPoint :String = System.getProperty("epodule.youTubeEndPoint") ?: "https://www.googleapis.com"

    /**
     * Computed on each access; prod is checked before dev, and when neither matches it falls back
     * to prod.
     */
    val appEndPoint : String
        get(){
            return System.getProperty("epodule.appEndPoint") ?: when{
                TestUtil.isProd() -> END_POINT_API_PROD
                TestUtil.isDev() -> END_POINT_API_DEV
                else -> END_POINT_API_PROD
            }
        }
}
