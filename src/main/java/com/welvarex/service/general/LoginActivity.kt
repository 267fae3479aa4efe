/*
 * Signs a user in with an ID number and password, saves the returned user record locally, then
 * sends the device's FCM token to the server before opening the screen for the user's role. On
 * start, a stored user with a non-empty email skips the form and goes straight to that role's
 * screen. The activity is itself the login callback: success stores the user and calls getToken,
 * which fetches the token on a worker thread and hands it to do_token. do_token builds a client
 * with the stored access token to post the token. The progress dialog opened in do_login stays up
 * through this chain until one of its steps closes it.
 */
package com.welvarex.service.general

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.util.Log
import android.widget.Button
import android.widget.EditText
import android.widget.Toast

import com.google.firebase.iid.FirebaseInstanceId
import com.welvarex.service.DialogProgress
import com.welvarex.service.R
import com.welvarex.service.api.ApiFunc
import com.welvarex.service.callback.ResponseRequest
import com.welvarex.service.database.DBHelper
import com.welvarex.service.lib.Helper
import com.welvarex.service.model.response.DefaultResponse
import com.welvarex.service.model.response.LoginResponse
import com.welvarex.service.operator.OperatorActivity
import com.welvarex.service.supervisor.SupervisorActivity
import com.welvarex.service.util.Constant

import java.io.IOException

class LoginActivity : AppCompatActivity(), ResponseRequest<LoginResponse>{

    var TAG: String = LoginActivity::class.java.simpleName
    /**
     * Assigned only in do_login, and every callback here dismisses it, so callbacks assume a login
     * was started first.
     */
    private lateinit var dialog: DialogProgress
    private var db: DBHelper? = null
    /**
     * Built with an empty token and used only for the login request; serviceAuth gets the stored
     * access token later.
     */
    private var service: ApiFunc?= null
    private var serviceAuth: ApiFunc?= null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        // remove toolbar
        supportActionBar?.hide()
        // get api services
        service = ApiFunc(this,"")
        service!!.setActivity(this)
        // check if user already login
        db = DBHelper(applicationContext, null, 1)
        // A non-empty email means an earlier login stored a user; the role then picks the screen,
        // and a role matching neither constant starts nothing.
        if(db!!.getUser()!!.user.email != ""){
            // check role user
            when(db!!.getUser()!!.user.role_id){
                Constant.ROLE_OPERATOR -> startActivity(Intent(this, OperatorActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
                Constant.ROLE_SUPERVISOR -> startActivity(Intent(this, SupervisorActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
            }
            // Finishing here means back from the role screen does not return to this form.
            finish()
        }

        findViewById<Button>(R.id.btnLogin).setOnClickListener{
            Helper.hideSoftKeyboard(this)
            do_login()
        }
    }

    private fun getToken() {
        // FirebaseInstanceId.getToken(sender, scope) blocks on network I/O, so it runs on its own
        // thread. On IOException no token is sent, and the sign-in ends with the failed-request
        // message.
        val runnable = Runnable {
            try {
                val token = FirebaseInstanceId.getInstance().getToken(getString(R.string.SENDER_ID), "FCM")
                Log.i(TAG, "FCM token received")

                // do_token is called on this worker thread, not the UI thread, right after the
                // token arrives.
                do_token(token)

            } catch (e: IOException) {
                e.printStackTrace()
                // Dialog and message changes are posted to the UI thread because this block runs
                // on the worker thread.
                runOnUiThread {
                    Helper.dissmisProgressDialog(dialog)
                    Helper.showMessage(this, getString(R.string.text_failed_request))
                }
            }
        }

        val thread = Thread(runnable)
        thread.start()
    }

    /**
     * Reads the user that success() just stored and builds an authenticated client from its access
     * token. roleId is copied before the request so the callback can pick OperatorActivity or
     * SupervisorActivity. It stays 0 when no user is found, and then no screen starts.
     */
    fun do_token(fcmToken: String){
        var roleId: Int = 0
        db = DBHelper(this,null,1)
        val user = db!!.getUser()
        if(user != null){
            serviceAuth = ApiFunc(this, user.access_token)
            roleId = user.user.role_id
        }

        serviceAuth!!.setActivity(this)

        serviceAuth!!.saveToken(object : ResponseRequest<DefaultResponse>{
            override fun success(message: String, data: DefaultResponse) {
                Helper.dissmisProgressDialog(dialog)
                if (data.success == Constant.success) {
                    // check role user
                    when(roleId){
                        Constant.ROLE_OPERATOR -> startActivity(Intent(this@LoginActivity, OperatorActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
                        Constant.ROLE_SUPERVISOR -> startActivity(Intent(this@LoginActivity, SupervisorActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
                    }
                } else {
                    val text = data.message
                    Helper.showMessage(this@LoginActivity, text)
                }
            }

            override fun failed(message: String) {
                Helper.dissmisProgressDialog(dialog)
                Helper.showMessage(this@LoginActivity, message)
            }

            override fun error(message: String) {
                Helper.dissmisProgressDialog(dialog)
                Helper.showMessage(this@LoginActivity, message)
            }

        }, fcmToken)
    }

    /**
     * The dialog opens before validation, so both branches must close it. For example, NIK "123"
     * with an empty password shows the invalid-auth toast and sends nothing; input is not trimmed,
     * so spaces count.
     */
    fun do_login(){
        dialog = Helper.showProgressDialog(this)
        val nik = findViewById<EditText>(R.id.edtNIK).text.toString()
        val password = findViewById<EditText>(R.id.edtPassword).text.toString()

        if (!(nik.length != 0 && password.length != 0)) {
            Helper.dissmisProgressDialog(dialog)
            Toast.makeText(this, getString(R.string.error_invalid_auth), Toast.LENGTH_LONG).show()
        } else {
            // Passes this activity as the callback, so the reply comes back through success,
            // failed or error below.
            service!!.login(this, nik, password)
        }
    }

    /**
     * On a success flag the user record is stored before getToken, because do_token reads the
     * access token from that record. The dialog stays open here and is closed at the end of the
     * token step.
     */
    override fun success(message: String, data: LoginResponse) {
        if (data.success == Constant.success) {
            db!!.insert(data.data)

            getToken()
        } else {
            Helper.dissmisProgressDialog(dialog)
            var text = data.message
            // The server's literal "Unauthorised" is replaced with the localized wrong-credentials
            // text; any other message is shown as received.
            if (text == "Unauthorised") text = getString(R.string.error_wrong_auth)
            Helper.showMessage(this, text)
        }
    }

    override fun failed(message: String) {
        Helper.dissmisProgressDialog(dialog)
        // The server message is ignored here and the fixed wrong-credentials text is always shown.
        val text = getString(R.string.error_wrong_auth)
        Helper.showMessage(this, text)
    }

    override fun error(message: String) {
        Helper.dissmisProgressDialog(dialog)
        Helper.showMessage(this, message)
    }
}
