/*
 * Shows the splash layout and, in release mode, an interstitial ad, then opens the main screen
 * after a fixed delay and finishes itself. Every onResume cancels any pending navigation and posts
 * a new one through postMainDelay, keeping the returned Handler in navigation. onDestroy clears
 * that Handler, so the delayed startMainActivity never runs once the screen is destroyed.
 */
package io.moka.epodule.app.splash

import android.content.Intent
import android.os.Bundle
import android.os.Handler

import com.google.firebase.analytics.FirebaseAnalytics

import io.moka.epodule.R
import io.moka.epodule.ad.MokaAdView
import io.moka.epodule.app.main.MainActivity
import io.moka.epodule.util.postMainDelay
import io.moka.epodule.util.TestUtil
import io.moka.framework.base.BaseActivity

class SplashActivity : BaseActivity() {
    private lateinit var mFirebaseAnalytics: FirebaseAnalytics

    override fun resizeFontSizeAndExt() {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_splash)
        initFireBaseAnalytics()
    }

    private fun initFireBaseAnalytics() {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this)
    }

    override fun onResume() {
        super.onResume()

        // The ad request repeats on every resume, not just the first, whenever
        // TestUtil.isReleaseMode() is true.
        if(TestUtil.isReleaseMode()){
            MokaAdView.showInterstitialAd_admobFirst(
                this@SplashActivity,
                "YOUR_ADMOB_INTERSTITIAL_UNIT_ID",
                "YOUR_FACEBOOK_INTERSTITIAL_PLACEMENT_ID"
            )
        }

        // A later resume replaces the pending navigation rather than adding a second one.
        navigation?.removeCallbacksAndMessages(null)
        navigation = postMainDelay(::navigateNextActivity , DELAY_MILLIS)
    }

    // The pending navigation goes with the screen, so backing out of the splash opens nothing.
    private var navigation: Handler? = null

    override fun onDestroy() {
        navigation?.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    private fun navigateNextActivity(){
        startMainActivity()
    }

    private fun startMainActivity() {
        val intent = Intent(this, MainActivity::class.java)
        // SINGLE_TOP reuses a MainActivity already on top of the task instead of stacking a second
        // copy.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP
        startActivity(intent)
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out_long)
        // Finishing the splash keeps Back on the main screen from returning here.
        finish()
    }

    companion object {
        /**
         * Delay in milliseconds, restarted on each resume, so navigation fires about 1.2 seconds
         * after the last resume.
         */
        private const val DELAY_MILLIS = 1211L
    }

}
