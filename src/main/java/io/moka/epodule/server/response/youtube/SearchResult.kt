/*
 * A single search hit: etag and kind, a ResourceId, and a SearchResultSnippet of details.
 */
package io.moka.epodule.server.response.youtube

class SearchResult {

  var etag: String? = null
  var id: ResourceId? = null

  var kind: String? = null

  var snippet: SearchResultSnippet? = null
}
