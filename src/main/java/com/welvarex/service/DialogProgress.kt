package com.welvarex.service

import android.app.Dialog
import android.content.Context
import android.widget.ProgressBar

/**
 * The progress dialog that Helper.showProgressDialog shows while a request runs: a spinner alone.
 */
class DialogProgress(context: Context?, themeResId: Int) : Dialog(context!!, themeResId) {
    init {
        setContentView(ProgressBar(context))
    }
}
