/*
 * Lets a signed-in user change their password, using an API client built from the access token
 * stored in the local database. do_changepw opens a progress dialog, checks the three fields and
 * sends them. The activity itself receives the reply, and each callback closes the dialog. On
 * success it shows the server's message and leaves the screen; the action bar shows a title and an
 * up arrow that also goes back.
 */
package com.welvarex.service.general

import android.os.Bundle
import android.support.v7.app.ActionBar
import android.support.v7.app.AppCompatActivity
import android.view.MenuItem
import android.widget.Button
import android.widget.EditText
import android.widget.Toast

import com.welvarex.service.DialogProgress
import com.welvarex.service.R
import com.welvarex.service.api.ApiFunc
import com.welvarex.service.callback.ResponseRequest
import com.welvarex.service.database.DBHelper
import com.welvarex.service.lib.Helper
import com.welvarex.service.model.response.DefaultResponse
import com.welvarex.service.util.Constant

class PasswordChangeActivity : AppCompatActivity(),ResponseRequest<DefaultResponse> {
    private var db: DBHelper? = null
    private lateinit var dialog: DialogProgress
    private var service: ApiFunc?= null
    lateinit var toolbar: ActionBar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_forget_password)

        toolbar = supportActionBar!!
        toolbar.setDisplayShowTitleEnabled(true)
        toolbar.setDisplayShowCustomEnabled(false)
        toolbar.title = getString(R.string.menu_ubah_password)
        toolbar.setDisplayHomeAsUpEnabled(true)

        db = DBHelper(this,null,1)
        val user = db!!.getUser()
        // With no stored user the service is never created, and the call below depends on it
        // existing.
        if(user != null){
            service = ApiFunc(this, user.access_token)
        }
        service!!.setActivity(this)

        findViewById<Button>(R.id.btnSubmit).setOnClickListener{
            do_changepw()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // The up arrow in the action bar acts the same as the back button.
        if (item?.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    fun do_changepw(){
        dialog = Helper.showProgressDialog(this)
        val current = findViewById<EditText>(R.id.edtOldPw).text.toString()
        val newPass = findViewById<EditText>(R.id.edtNewPw).text.toString()
        val confirmNew = findViewById<EditText>(R.id.edtRetype).text.toString()

        // Only emptiness is checked here: all three fields must be non-empty, and they are sent
        // exactly as typed, untrimmed.
        if (!(current.length != 0 && newPass.length != 0 && confirmNew.length != 0)) {
            Helper.dissmisProgressDialog(dialog)
            Toast.makeText(this, getString(R.string.error_change_pw), Toast.LENGTH_LONG).show()
        } else {
            service!!.changepw(this, current, newPass, confirmNew)
        }
    }

    override fun success(message: String, data: DefaultResponse) {
        Helper.dissmisProgressDialog(dialog)
        if (data.success == Constant.success) {
            Helper.showMessage(this, data.message)
            // Leaves the screen only on a success flag; on any other reply the user stays to try
            // again.
            onBackPressed()
        } else {
            var text = data.message
            // The literal "Unauthorised" reply is shown as the expired-token message instead of
            // the raw server text.
            if (text == "Unauthorised") {
                text = getString(R.string.error_expired_token)
                Helper.showMessage(this, text)
            } else {
                Helper.showMessage(this, data.message)
            }
        }
    }

    override fun failed(message: String) {
        Helper.dissmisProgressDialog(dialog)
        // Transport-level failures and errors show the message they carry unchanged.
        Helper.showMessage(this, message)
    }

    override fun error(message: String) {
        Helper.dissmisProgressDialog(dialog)
        Helper.showMessage(this, message)
    }
}
