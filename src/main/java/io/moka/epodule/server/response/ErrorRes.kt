/*
 * Error-only envelope carrying the success flag and Error, with no result.
 */
package io.moka.epodule.server.response

/**
 * Error response
 */
class ErrorRes {
  var success: Boolean? = null
  var error: Error? = null
}
