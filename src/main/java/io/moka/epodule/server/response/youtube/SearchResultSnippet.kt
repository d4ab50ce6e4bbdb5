/*
 * Mutable holder for a search result's text and thumbnails; each property stays null until
 * assigned.
 */
package io.moka.epodule.server.response.youtube

class SearchResultSnippet {
    var channelId: String? = null
    var channelTitle: String? = null
    var description: String? = null
    var liveBroadcastContent: String? = null
    var publishedAt: String? = null

    var thumbnails: ThumbnailDetails? = null
    var title: String? = null
}
