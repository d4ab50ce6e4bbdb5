/*
 * Inflates the notification layout on creation and then runs initView. The ViewModel and
 * NotificationPresenter are built only on first access, and the presenter holds this activity.
 */
package io.moka.epodule.app.notification

import android.os.Bundle

import io.moka.epodule.R
import io.moka.framework.base.BaseActivity

class NotificationActivity: BaseActivity() {
    val viewModel by lazy { ViewModel() }
    val presenter by lazy { NotificationPresenter(this) }

    inner class ViewModel {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_notification)

        initView()
    }

    private fun initView() {

    }

    override fun resizeFontSizeAndExt() {
    }

}
