/*
 * Callers set okText and then call showDialog, which stores the OK callback before showing the
 * dialog. Both values are read only when onCreateDialog builds the dialog.
 */
package io.moka.epodule.ad

import android.app.Dialog
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentManager
import android.support.v7.app.AlertDialog
import io.moka.epodule.R

/**
 * The exit dialog: an ad above an OK button labelled [okText] and a cancel button.
 */
class AdDialogFragment : DialogFragment() {
    /**
     * Read only in onCreateDialog, so it must be set before showDialog; it is empty by default.
     */
    var okText = ""
    private var onOk: () -> Unit = {}

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(context!!)
            .setView(MokaAdView(context!!, null, R.layout.view_ad_today_match).apply {
                showAd(null, MokaAdView.TYPE_NATIVE, false, MokaAdView.ADMOB_FACEBOOK)
            })
            .setPositiveButton(okText) { _, _ -> onOk() }
            .setNegativeButton(android.R.string.cancel, null)
            .create()

    fun showDialog(fragmentManager: FragmentManager, onOk: () -> Unit) {
        this.onOk = onOk
        show(fragmentManager, "AdDialogFragment")
    }
}
