/*
 * Holds one comment's etag, id and kind, with its details in a nested snippet.
 */
package io.moka.epodule.server.response.youtube

class Comment {

  var etag: String? = null

  var id: String? = null

  var kind: String? = null

  var snippet: CommentSnippet? = null
}
