/*
 * Holds one page of search results with region code, event id and next and previous page tokens;
 * it shares PageInfo with the comment listing and uses the client library's TokenPagination.
 */
package io.moka.epodule.server.response.youtube

import com.google.api.services.youtube.model.TokenPagination

class SearchListRes {

  var etag: String? = null

  var eventId: String? = null

  var items: List<SearchResult>? = null

  var kind: String? = null

  var nextPageToken: String? = null

  var pageInfo: PageInfo? = null
  var prevPageToken: String? = null
  var regionCode: String? = null
  var tokenPagination: TokenPagination? = null
}
