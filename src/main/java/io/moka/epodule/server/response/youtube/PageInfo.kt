/*
 * Paging counts for a list response; both stay null unless something sets them.
 */
package io.moka.epodule.server.response.youtube

class PageInfo {

  var resultsPerPage: Int? = null

  var totalResults: Int? = null
}
