/*
 * Keeps at most one loading dialog for the whole app: showLoading first dismisses any previous
 * one, and dismissLoading does nothing when none is showing.
 */
package com.brivono.palm.util

import android.app.Dialog
import android.content.Context
import android.widget.ProgressBar

object DialogUtils {
    private var loading: Dialog? = null

    fun showLoading(context: Context) {
        dismissLoading()
        loading = Dialog(context).apply {
            setContentView(ProgressBar(context))
            show()
        }
    }

    fun dismissLoading() {
        loading?.takeIf { it.isShowing }?.dismiss()
        loading = null
    }
}
