/*
 * Holds one image's URL and pixel size, each null until set.
 */
package io.moka.epodule.server.response.youtube

class Thumbnail {
    var height: Long? = null
    var url: String? = null
    var width: Long? = null
}
