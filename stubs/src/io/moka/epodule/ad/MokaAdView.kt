// Stand-in for the ad service's MokaAdView (AdMob and Facebook ads, not served by any registry):
// shows its layout as a placeholder where the ad would go and loads no ads.
package io.moka.epodule.ad

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

class MokaAdView(context: Context, attrs: AttributeSet?, layoutRes: Int) : FrameLayout(context, attrs) {

    private val placeholder: View = LayoutInflater.from(context).inflate(layoutRes, this, false)

    init {
        placeholder.visibility = View.GONE
        addView(placeholder)
    }

    // No ad network is contacted, so the keys are not needed.
    fun setAdmobKey(key: String, a: Int, b: Int) {
    }

    fun setFacebookKey(key: String) {
    }

    /** Shows the placeholder in place of the ad. */
    fun showAd(x: Any?, type: Int, flag: Boolean, network: Int) {
        placeholder.visibility = View.VISIBLE
    }

    companion object {
        const val TYPE_NATIVE = 1
        const val ADMOB_FACEBOOK = 2

        /** Shows no interstitial ad; the caller carries on at once. */
        fun showInterstitialAd_admobFirst(activity: Activity, admobKey: String, facebookKey: String) {
        }
    }
}
