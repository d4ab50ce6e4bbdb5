/*
 * Shows the selected video's title and publish time in a fixed-size header. The header is filled
 * from the shared Cache while it is being constructed.
 */
package io.moka.epodule.app.clip_player.adapter

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import io.moka.epodule.R
import io.moka.epodule.component.Cache
import io.moka.epodule.util.DateUtil
import io.moka.mokabaselib.util.deviceWidthPixel
import org.jetbrains.anko.dip

class VideoTitleView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {
    init {
        LayoutInflater.from(context).inflate(R.layout.view_video_header, this, true)
        // Full device width by 106dp, given as ConstraintLayout params, so the parent is expected
        // to be a ConstraintLayout.
        layoutParams = ConstraintLayout.LayoutParams(deviceWidthPixel, context.dip(106))


        initData()
    }

    fun initData() {
        // Cache.selectedVideoResult must be set before construction, and publishedAt must be
        // present. Otherwise this throws NullPointerException.
        val snippet = Cache.selectedVideoResult!!.snippet
        findViewById<TextView>(R.id.textView_title).text = snippet?.title
        findViewById<TextView>(R.id.textView_subTitle).text = DateUtil.formatStringToString(snippet?.publishedAt!!,
                "yyyy. MM. dd HH:mm")
    }
}
