/*
 * Thread details: owning channel and video, visibility, reply count and the top-level Comment.
 */
package io.moka.epodule.server.response.youtube

class CommentThreadSnippet {

  var channelId: String? = null

  var isPublic: Boolean? = null

  var topLevelComment: Comment? = null

  var totalReplyCount: Int? = null

  var videoId: String? = null
}
