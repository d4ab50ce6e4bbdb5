package io.moka.framework.base

import android.os.Bundle
import android.support.v7.app.AppCompatActivity

abstract class BaseActivity : AppCompatActivity() {

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        resizeFontSizeAndExt()
    }

    /** Sets the screen's font sizes once its content view exists. */
    abstract fun resizeFontSizeAndExt()
}
