/*
 * Fetches a video's comments from YoutubeAPI page by page and hands them to the activity.
 * loadComments requests the first page and replaces the list. loadMoreComments requests the page
 * named by the stored token and appends it. Each response is turned into adapter rows off the main
 * thread, its token is saved, and the rows are delivered on the UI thread.
 */
package io.moka.epodule.app.clip_player

import io.moka.epodule.app.clip_player.adapter.CommentsAdapter
import io.moka.epodule.server.api.YoutubeAPI
import io.moka.framework.module.youtubeOn
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class ClipPlayerPresenter(var view: ClipPlayerActivity) {
  /**
   * Stays null until the first response arrives and again after a response that names no next
   * page.
   */
  private var nextPageToken: String? = null

  fun loadComments() {
    youtubeOn(YoutubeAPI.api.commentList(videoId = view.viewModel.videoId),
        onFinished = {
          doAsync {
            val list = ArrayList<CommentsAdapter.Data>()
            it.items?.forEach {
              list.add(CommentsAdapter.Data(it))
            }
            // The saved token is used by the next loadMoreComments call.
            nextPageToken = it.nextPageToken
            uiThread {
              view.setCommentsItems(list)
            }
          }
        },
        onFail = { _, _ ->

        }
    )
  }

  fun loadMoreComments() {
    // No token means the first page has not loaded yet or the last page has been reached, so no
    // request is made.
    if (nextPageToken == null) return
    youtubeOn(
        YoutubeAPI.api.commentList(
            videoId = view.viewModel.videoId, pageToken = nextPageToken!!),
        onFinished = {
          doAsync {
            val list = ArrayList<CommentsAdapter.Data>()
            it.items?.forEach {
              list.add(CommentsAdapter.Data(it))
            }
            nextPageToken = it.nextPageToken
            uiThread {
              view.addCommentsItems(list)
            }
          }
        },
        onFail = { _, _ ->

        }
    )
  }

}
