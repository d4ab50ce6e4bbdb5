package io.moka.epodule.server.response

/**
 * Error
 */
data class Error(
  var code: Int? = null,
  var message: String? = null,
  var details: String? = null
)
