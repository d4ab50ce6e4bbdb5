/*
 * Shows search results as a RecyclerView list: the base adapter creates one ClipItemView per row,
 * and refreshView fills in the thumbnail, title and formatted publish date from the wrapped
 * SearchResult. Every row shares the one lazily created glide instance for image loads. Taps on
 * the image, title or subtitle all go to onClickItem with that row's Data.
 */
package io.moka.epodule.app.clip.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import io.moka.epodule.R
import io.moka.epodule.server.response.youtube.SearchResult
import io.moka.epodule.util.DateUtil
import io.moka.framework.module.GlideApp
import io.moka.framework.module.GlideRequests
import io.moka.framework.module.load
import io.moka.mokabaselib.adapter.BaseAdapter
import io.moka.mokabaselib.adapter.ItemData
import io.moka.mokabaselib.adapter.RecyclerItemView

import org.jetbrains.anko.sdk15.coroutines.onClick

class ClipAdapter(private val context: Context) : BaseAdapter<ClipAdapter.Data, RecyclerItemView<ClipAdapter.Data>>() {

    /**
     * Created on first access and then shared by every row, so all thumbnail loads go through one
     * request manager tied to context.
     */
    val glide: GlideRequests by lazy { GlideApp.with(context) }

    /**
     * While this is null, taps on a row do nothing.
     */
    var onClickItem: ((Data) -> Unit)? = null

    override fun onCreateContentItemViewHolder(parent: ViewGroup, contentViewType: Int): RecyclerView.ViewHolder {
        return ClipItemView(context, parent)
    }

    inner class ClipItemView(context: Context, parent: ViewGroup) :
        RecyclerItemView<Data>(context, LayoutInflater.from(context).inflate(R.layout.view_clip_item, parent, false)) {

        init {
            itemView.findViewById<ImageView>(R.id.imageView_image).onClick {
                // data is read when the tap happens, not when the listener is attached in init.
                onClickItem?.invoke(data)
            }

            itemView.findViewById<TextView>(R.id.textView_title).onClick {
                onClickItem?.invoke(data)
            }

            itemView.findViewById<TextView>(R.id.textView_subTitle).onClick {
                onClickItem?.invoke(data)
            }

        }

        override fun refreshView(data: Data) {
            itemView.findViewById<ImageView>(R.id.imageView_image).load(
                glide, data.searchResult.snippet?.thumbnails?.high?.url
            )
            itemView.findViewById<TextView>(R.id.textView_title).text = data.searchResult.snippet?.title
            // publishedAt must be non-null, or the !! throws while the row binds; the text follows
            // the pattern year. month. day hour:minute.
            itemView.findViewById<TextView>(R.id.textView_subTitle).text = DateUtil.formatStringToString(data.searchResult.snippet?.publishedAt!!, "yyyy. MM. dd HH:mm")
        }
        
    }

    data class Data(var searchResult: SearchResult) : ItemData
}
