/*
 * Holds a response's typed payload; items stays null until something sets it.
 */
package io.moka.epodule.server.response

/**
 * Result
 *
 */
class Result<T> {

  var items: T? = null
}
