/*
 * Plays the video chosen earlier and lists its comments below the player, loading more comments as
 * the list scrolls. onCreate copies the selected result from Cache into the ViewModel and closes
 * the screen if there is no video id. Otherwise it starts the player and the list, then asks the
 * presenter for the first page of comments. The player callbacks keep the player and copy its
 * fullscreen state into the ViewModel, which onBackPressed reads. The presenter sends comment
 * pages back through setCommentsItems and addCommentsItems.
 */
package io.moka.epodule.app.clip_player

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.google.android.youtube.player.YouTubeBaseActivity
import com.google.android.youtube.player.YouTubeInitializationResult
import com.google.android.youtube.player.YouTubePlayer
import io.moka.epodule.R
import io.moka.epodule.app.clip_player.adapter.CommentsAdapter
import io.moka.epodule.app.clip_player.adapter.VideoTitleView
import io.moka.epodule.component.Cache
import io.moka.mokabaselib.adapter.EndlessRecyclerViewScrollListener
import io.moka.mokabaselib.util.getStatusBarSize
import io.moka.mokabaselib.util.topMargin
import kotlinx.android.synthetic.main.layout_clip_player.*
import org.jetbrains.anko.toast

class ClipPlayerActivity : YouTubeBaseActivity(), YouTubePlayer.OnInitializedListener {

  inner class ViewModel {
    var videoId = ""
    var fullScreen = false
  }

  private var videoPlayer: YouTubePlayer? = null

  private val RECOVERY_DIALOG_REQUEST = 1

  val viewModel by lazy { ViewModel() }
  val presenter by lazy { ClipPlayerPresenter(this) }
  val adapter by lazy { CommentsAdapter(this) }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.layout_clip_player)
    initDataToViewModel()
    // initDataToViewModel may already have called finish(). Returning here stops the player and
    // the comment request from starting with an empty video id.
    if (isFinishing) return
    initView()
    presenter.loadComments()
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    // The error dialog opened in onInitializationFailure reports back with this request code.
    // Initialization is retried whatever the result code is.
    if (requestCode == RECOVERY_DIALOG_REQUEST) {
      // Retry initialization if user performed a recovery action
      youTubePlayerView.initialize("YOUR_YOUTUBE_API_KEY", this)
    }
  }

  override fun onBackPressed() {
    // When the player is fullscreen, a back press only leaves fullscreen. The fullscreen listener
    // then sets the flag back to false, so the next press closes the screen.
    if (viewModel.fullScreen) {
      videoPlayer?.setFullscreen(false)
    } else {
      super.onBackPressed()
    }
  }

  private fun initDataToViewModel() {
    // No selected result, or one without a video id, leaves nothing to cue, so the screen closes.
    if (Cache.selectedVideoResult == null) return finish()
    viewModel.videoId = Cache.selectedVideoResult?.id?.videoId ?: ""
    if (viewModel.videoId.isEmpty()) {
      finish()
    }
  }

  private fun initView() {
    // init playerView
    youTubePlayerView.topMargin(getStatusBarSize())
    // Initialization runs asynchronously and reports back to this activity through
    // onInitializationSuccess or onInitializationFailure.
    youTubePlayerView.initialize("YOUR_YOUTUBE_API_KEY", this)
    //----------------- init recyclerView ---------------------
    val mLayoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
    recyclerView.layoutManager = mLayoutManager
    recyclerView.adapter = adapter
    recyclerView.addOnScrollListener(
        object : EndlessRecyclerViewScrollListener(mLayoutManager) {
          override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView) {
            // The presenter ignores this call when there is no next-page token, so repeated calls
            // at the end of the list do nothing.
            presenter.loadMoreComments()
          }
        })
    //----------------- add video title header ---------------------
    adapter.addHeaderView(VideoTitleView(this))
  }

  override fun onInitializationSuccess(provider: YouTubePlayer.Provider?, player: YouTubePlayer?, wasRestored: Boolean) {
    if (player == null) return
    videoPlayer = player
    player.setOnFullscreenListener(object : YouTubePlayer.OnFullscreenListener {
      override fun onFullscreen(isFullscreen: Boolean) {
        viewModel.fullScreen = isFullscreen
      }
    })
    // When the player has restored its own state, cueing again would reset it. cueVideo loads the
    // video without starting playback.
    if (!wasRestored) {
      player.cueVideo(viewModel.videoId)
    }
  }

  /**
   * YouTubePlayer.OnInitializedListener 當初始化失敗時觸發
   */
  override fun onInitializationFailure(provider: YouTubePlayer.Provider?, result: YouTubeInitializationResult?) {
    // A recoverable error opens a dialog whose outcome arrives in onActivityResult. Any other
    // error, including a null result, shows a toast; a null result reads as "null".
    if (result != null && result.isUserRecoverableError) {
      result.getErrorDialog(this, RECOVERY_DIALOG_REQUEST).show()
    } else {
      val errorMessage = String.format("There was an error initializing the YouTubePlayer (%s)", result.toString())
      toast(errorMessage)
    }
  }

  //---------------------- recyclerView ------------------------
  fun setCommentsItems(commentItems: ArrayList<CommentsAdapter.Data>) {
    // Replaces the adapter's items with the first page.
    adapter.setItems(commentItems)
  }

  fun addCommentsItems(commentItems: ArrayList<CommentsAdapter.Data>) {
    // Appends a later page after the rows already shown.
    adapter.addAll(commentItems)
  }
}
