package io.moka.framework.base

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.View

abstract class BaseFragment : Fragment() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) = onViewCreated(view, savedInstanceState, true)

    /** [resizeFont] tells whether the fragment's font sizes are set now. */
    fun onViewCreated(view: View, savedInstanceState: Bundle?, resizeFont: Boolean) {
        super.onViewCreated(view, savedInstanceState)
        if (resizeFont) resizeFontSizeAndExt()
    }

    /** Sets the fragment's font sizes once its views exist. */
    open fun resizeFontSizeAndExt() {}
}
