/*
 * One comment thread entry: identifiers plus a snippet that holds its top-level comment.
 */
package io.moka.epodule.server.response.youtube

class CommentThread {

  var etag: String? = null

  var id: String? = null

  var kind: String? = null
  var snippet: CommentThreadSnippet? = null
}
