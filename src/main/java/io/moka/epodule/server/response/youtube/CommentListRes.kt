/*
 * Holds one page of comment threads, with next and previous page tokens and PageInfo for paging;
 * TokenPagination comes from the YouTube client library.
 */
package io.moka.epodule.server.response.youtube

import com.google.api.services.youtube.model.TokenPagination

class CommentListRes {

  var etag: String? = null

  var items: List<CommentThread>? = null

  var kind: String? = null

  var nextPageToken: String? = null

  var pageInfo: PageInfo? = null
  var prevPageToken: String? = null
  var tokenPagination: TokenPagination? = null
}
