/*
 * Details of one comment: author name, channel, links and image, display and original text, rating
 * and moderation state, and parent and video ids; timestamps stay plain strings and are not parsed
 * here.
 */
package io.moka.epodule.server.response.youtube

class CommentSnippet {

  /**
   * Typed as Any, so this class imposes no structure on the value.
   */
  var authorChannelId: Any? = null

  var authorChannelUrl: String? = null

  var authorDisplayName: String? = null

  var authorProfileImageUrl: String? = null

  var canRate: Boolean? = null

  var channelId: String? = null

  var likeCount: Long? = null

  var moderationStatus: String? = null

  var parentId: String? = null

  var publishedAt: String? = null

  var textDisplay: String? = null

  var textOriginal: String? = null

  var updatedAt: String? = null

  var videoId: String? = null

  var viewerRating: String? = null
}
