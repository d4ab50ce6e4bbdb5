/*
 * Generic response envelope pairing a success flag and optional Error with a typed Result.
 */
package io.moka.epodule.server.response

/**
 * Base response
 *
 */
open class BaseRes<T> {
    var success: Boolean? = null
    var error: Error? = null
    lateinit var result: Result<T>
}
