/*
 * Puts the application into MokaBase so that library helpers can get a context.
 */
package io.moka.epodule

import android.app.Application
import io.moka.mokabaselib.MokaBase

class EpoduleApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        MokaBase.context = this
    }
}
