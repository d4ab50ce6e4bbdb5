/*
 * Fetches video search results for the clip list and pages through them. A query is built from the
 * view's selected league and sent to the search API ordered by relevance. The returned items are
 * wrapped as adapter data on a background thread, then passed to the view on the UI thread.
 * loadData replaces the list and stores the next-page token; loadMoreData appends and needs that
 * token first.
 */
package io.moka.epodule.app.clip

import io.moka.epodule.app.clip.adapter.ClipAdapter
import io.moka.epodule.server.api.YoutubeAPI
import io.moka.framework.module.youtubeOn
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class ClipItemPresenter(var view: ClipItemFragment) {
    private var nextPageToken: String? = null

    /**
     * Known league names map to fixed queries, any other league gets its short name plus a fixed
     * suffix, and with no league selected the query falls back to "highlights".
     */
    private fun makeSearchWord(): String {
        return view.viewModel.league?.run {
            when (leagueName) {
                "2018 LoL 챔피언스 코리아 스프링" -> {
                    "highlights game lck spring 2018"
                }
                "오버워치 리그 시즌1" -> {
                    "오버워치 리그 하이라이트"
                }
                "PUBG 서바이벌 시리즈" -> {
                    "PSS 하이라이트"
                }
                else -> {
                    "$shortLeagueName 하이라이트"
                }
            }
        } ?: "highlights"
    }

    fun loadData() {
        YoutubeAPI.api.search("relevance", makeSearchWord())
                .youtubeOn({ body ->
                    doAsync {
                        val list = arrayListOf<ClipAdapter.Data>()
                        body.items?.let {
                            for (item in it) {
                                list.add(ClipAdapter.Data(item))
                            }
                        }

                        // This field is shared with loadMoreData, and a null token from the
                        // response stops further paging.
                        nextPageToken = body.nextPageToken

                        uiThread {
                            view.setSearchResultItems(list)
                        }
                    }
                }, { _, _ -> })
    }

    fun loadMoreData() {
        // Returns early when nothing has loaded yet or the last response carried no next-page
        // token.
        val nextPageToken = this.nextPageToken ?: return

        YoutubeAPI.api.search("relevance", makeSearchWord(), nextPageToken)
                .youtubeOn({ body ->
                    doAsync {
                        val list = arrayListOf<ClipAdapter.Data>()
                        body.items?.let {
                            for (item in it) {
                                list.add(ClipAdapter.Data(item))
                            }
                        }

                        // Qualified with this@ because the local val above shadows the field.
                        this@ClipItemPresenter.nextPageToken = body.nextPageToken

                        uiThread {
                            view.addSearchResultItems(list)
                        }
                    }
                }, { _, _ -> })
    }
}
