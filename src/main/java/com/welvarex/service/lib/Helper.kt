/*
 * Stateless UI helpers in a companion object: they build a popup, center dialogs, hide the soft
 * keyboard, show progress and alert dialogs, load images with Glide and show toasts. The functions
 * share no state. Callers own the returned PopupWindow, DialogProgress or builder and must dismiss
 * them themselves. The keyboard functions cast the context to Activity, so they require one.
 */
package com.welvarex.service.lib

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.support.v7.app.AlertDialog
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.Toast
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.welvarex.service.DialogProgress
import com.welvarex.service.R
import com.welvarex.service.callback.ResponseDefault

class Helper {
    companion object {
        /**
         * Inflates the layout with no parent, so the root's own layout params are dropped and the
         * window takes the size of its content.
         */
        fun createPopupWindow(context: Context, resource: Int): PopupWindow{
            val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val layoutView = inflater.inflate(resource, null)

            val popupWindow = PopupWindow(layoutView, WRAP_CONTENT, WRAP_CONTENT)

            // The elevation property exists only from API 21 on, so older devices get a popup
            // without a shadow.
            if(Build.VERSION.SDK_INT >= 21){
                popupWindow.elevation = 5.0f
            }
            // A transparent background is set so that, together with isOutsideTouchable, a touch
            // outside the popup dismisses it.
            popupWindow.setBackgroundDrawable(ColorDrawable(0x0))
            popupWindow.isOutsideTouchable = true

            return popupWindow
        }

        fun showDialog(dialog: Dialog){
            val window = dialog.window
            // The !! throws if the dialog has no window.
            val wlp = window!!.attributes
            wlp.gravity = Gravity.CENTER
            // Clears only the dim-behind bit with AND NOT and keeps every other flag, so the
            // screen behind the dialog is not darkened.
            wlp.flags = wlp.flags and WindowManager.LayoutParams.FLAG_DIM_BEHIND.inv()
            window.attributes = wlp
            dialog.show()
        }

        fun hideSoftKeyboard(context: Context) {
            // Throws ClassCastException when context is not an Activity. If no view has focus,
            // nothing is hidden.
            val view = (context as Activity).currentFocus
            view?.let {
                val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(view.windowToken, 0)
            }
        }

        /**
         * Performs the same steps as hideSoftKeyboard.
         */
        fun hidedSoftKeyboard(context: Context)
        {
            val view = (context as Activity).currentFocus
            view?.let {
                val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(view.windowToken, 0)
            }
        }

        fun showProgressDialog(context: Context?) : DialogProgress {
            val progressDialog = DialogProgress(context, R.style.AppTheme_NoActionbar_Dialog)
            // Not cancelable, so the back key does not close it. The caller has to pass it to
            // dissmisProgressDialog to remove it.
            progressDialog.setCancelable(false)
            progressDialog.show()
            return progressDialog
        }

        fun dissmisProgressDialog(dialog: DialogProgress){
            dialog.dismiss()
        }

        /**
         * Shows a dialog immediately and still returns the builder, so each show on the returned
         * builder creates another dialog. The No button only closes it, while Yes runs callback.
         */
        fun showDialogConfirm(context: Context, title: String, text: String, callback: DialogInterface.OnClickListener) : AlertDialog.Builder? {
            val dialogAction = AlertDialog.Builder(context)
                    .setTitle(title)
                    .setMessage(text)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setPositiveButton(android.R.string.yes, callback)
                    .setNegativeButton(android.R.string.no, null)

            dialogAction.show()
            return dialogAction
        }

        fun showDialogSingleButton(context: Context, text: String, callback: ResponseDefault) {
            val dialogBuilder = AlertDialog.Builder(context)
            // Not cancelable, so the back key does not close it and the OK button is the way to
            // dismiss it and so trigger callback.
            dialogBuilder.setMessage(text)
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.ok, DialogInterface.OnClickListener{ di, i->
                        di!!.dismiss()
                    })

            //Creating dialog box
            val alert = dialogBuilder.create()
            alert.show()
            // This runs on every dismissal, including the one made by the OK handler above, so the
            // callback runs once.
            alert.setOnDismissListener(DialogInterface.OnDismissListener { di ->
                callback.doAction()
            })
        }

        fun downloadImage(context: Context, imageView: ImageView, url: String) {
            Glide.with(context).load(url).into(imageView)
        }

        /**
         * A call with three arguments resolves to the overload above, because Kotlin prefers the
         * one without a defaulted parameter. This one runs whenever a placeholder argument is
         * passed, even null.
         */
        fun downloadImage(context: Context, imageView: ImageView, url: String, placeHolderSource: Int? = null) {
            if(placeHolderSource != null) {
                val option = RequestOptions()
                option.placeholder(placeHolderSource)

                Glide.with(context).load(url).apply(option).into(imageView)
            }else {
                Glide.with(context).load(url).into(imageView)
            }
        }

        /**
         * Same as downloadImage, with a circle crop applied after the placeholder options.
         */
        fun downloadImageCircle(context: Context, imageView: ImageView , url: String, placeHolderSource: Int? = null) {
            if(placeHolderSource != null) {
                val option = RequestOptions()
                option.placeholder(placeHolderSource)

                Glide.with(context).load(url).apply(option).apply(RequestOptions.circleCropTransform()).into(imageView)
            }else {
                Glide.with(context).load(url).apply(RequestOptions.circleCropTransform()).into(imageView)
            }
        }

        /**
         * A null context shows nothing, and so does the resource overload below.
         */
        fun showMessage(context: Context?, msg: String) {
            context?.let {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
            }
        }

        fun showMessage(context: Context?, resourceInt: Int){
            context?.let {
                Toast.makeText(context, resourceInt, Toast.LENGTH_SHORT).show()
            }
        }
    }
}
