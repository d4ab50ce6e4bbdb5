/*
 * Identifier for a search hit, with a kind and optional channel, playlist and video ids.
 */
package io.moka.epodule.server.response.youtube

class ResourceId {

  var channelId: String? = null

  var kind: String? = null

  var playlistId: String? = null

  var videoId: String? = null
}
