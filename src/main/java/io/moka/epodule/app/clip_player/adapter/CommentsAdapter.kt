/*
 * Binds YouTube comment threads to list rows: the adapter creates a ClipItemView for each row, and
 * its refreshView reads the top-level comment's avatar, HTML body, author name and publish time
 * from the wrapped CommentThread. All rows share one lazily built Glide request manager.
 */
package io.moka.epodule.app.clip_player.adapter

import android.content.Context
import android.os.Build
import android.support.v7.widget.RecyclerView
import android.text.Html
import android.view.LayoutInflater
import android.view.ViewGroup
import io.moka.epodule.R
import io.moka.epodule.server.response.youtube.CommentThread
import io.moka.epodule.util.DateUtil
import io.moka.framework.module.GlideApp
import io.moka.framework.module.GlideRequests
import io.moka.framework.module.circle
import io.moka.mokabaselib.adapter.BaseAdapter
import io.moka.mokabaselib.adapter.ItemData
import io.moka.mokabaselib.adapter.RecyclerItemView
import kotlinx.android.synthetic.main.view_comment_item.view.*

class CommentsAdapter(private val context: Context) : BaseAdapter<CommentsAdapter.Data, RecyclerItemView<CommentsAdapter.Data>>() {


    // Built on first access from the adapter's context, then reused by every row for avatar loads.
    val glide: GlideRequests by lazy { GlideApp.with(context) }


    override fun onCreateContentItemViewHolder(parent: ViewGroup, contentViewType: Int): RecyclerView.ViewHolder {
        // contentViewType is ignored, so every content row uses the same comment layout.
        return ClipItemView(context, parent)
    }


    // Inner so rows can reach the adapter's shared glide instance.
    inner class ClipItemView(context: Context, parent: ViewGroup) :
            io.moka.mokabaselib.adapter.RecyclerItemView<CommentsAdapter.Data>(context, LayoutInflater.from(context)
                    .inflate(R.layout.view_comment_item, parent, false)) {


        override fun refreshView(data: Data) {
            itemView.apply {
                // Force-unwrapped: a thread missing the snippet, top-level comment, its snippet or
                // the URL throws NullPointerException here.
                imageView_profile.circle(glide, data.commentThread.snippet?.topLevelComment?.snippet?.authorProfileImageUrl!!)

                // 링크 텍스트에 적용 시키기 위해서 Html을 사용한다.
                val html = data.commentThread.snippet?.topLevelComment?.snippet?.textDisplay ?: ""
                // API 24 and up use the flags overload, and older devices use the single-argument
                // form. A missing textDisplay shows empty text.
                textView_comment.text = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY)
                } else {
                    Html.fromHtml(html)
                }

                textView_name.text = data.commentThread.snippet?.topLevelComment?.snippet?.authorDisplayName

                // A missing publishedAt throws here. The output uses 24-hour time.
                textView_date.text = DateUtil.formatStringToString(data.commentThread.snippet?.topLevelComment?.snippet?.publishedAt!!,
                        "yyyy. MM. dd HH:mm")
            }


        }
    }


    data class Data(var commentThread: CommentThread) : ItemData
}
