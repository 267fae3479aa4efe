/*
 * Shows one service request's details fetched from the API and lets the signed-in user start or
 * stop it, depending on their role and the request's status. onCreate reads the stored user from
 * the local database to build the API client and get the role. It then takes the request id from
 * the intent and loads the detail, with the activity itself as the callback. Start and stop each
 * send their own request with an inline callback, and on success they hide their button and reload
 * the detail. The shared dialog field holds the current progress dialog, and each callback path
 * dismisses it.
 */
package com.welvarex.service.general

import android.os.Bundle
import android.support.v7.app.ActionBar
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import com.welvarex.service.DialogProgress
import com.welvarex.service.R
import com.welvarex.service.api.ApiFunc
import com.welvarex.service.callback.ResponseRequest
import com.welvarex.service.database.DBHelper
import com.welvarex.service.lib.Helper
import com.welvarex.service.model.response.DefaultResponse
import com.welvarex.service.model.response.ServiceRequestDetailResponse
import com.welvarex.service.util.Constant
import kotlinx.android.synthetic.main.activity_detail_service_request.*
import kotlinx.android.synthetic.main.dialog_laporan.view.*

class ServiceRequestDetailActivity : AppCompatActivity(), ResponseRequest<ServiceRequestDetailResponse> {

    // Built in onCreate from the stored user's access token and used for all three API calls.
    private var service: ApiFunc? = null
    lateinit var toolbar: ActionBar
    // Replaced before each request is sent, and dismissed by that request's callback.
    private lateinit var dialog: DialogProgress
    private var db: DBHelper? = null
    // Id of the service request from the "request" intent extra, which falls back to 0 when the
    // extra is absent; it is passed to the detail, start and stop calls.
    var item = 0
    // Report text typed in the dialog and sent along with the stop call.
    var laporan = ""
    // Role of the stored user, which decides which action button the detail response reveals; it
    // stays 0 when no user is stored.
    var role_id = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_detail_service_request)

        toolbar = supportActionBar!!
        toolbar.setDisplayShowTitleEnabled(true)
        toolbar.setDisplayShowCustomEnabled(false)
        toolbar.title = getString(R.string.menu_detail_request)
        toolbar.setDisplayHomeAsUpEnabled(true)

        db = DBHelper(this, null, 1)
        val user = db!!.getUser()
        if (user != null) {
            service = ApiFunc(this, user.access_token)
            role_id = user.user.role_id
        }

        service!!.setActivity(this)
        // Read before do_data, because the detail request needs it.
        item = intent.getIntExtra("request", 0)
        do_data()

        // Start is sent at once, while stop first asks for a report through show_dialog.
        btnStart.setOnClickListener {
            do_confirm()
        }
        btnStop.setOnClickListener {
            show_dialog()
        }

    }

    // Only the dialog's own submit control closes it and triggers do_stop, and only when the
    // report is non-empty. An empty submit does nothing and leaves the dialog open.
    fun show_dialog() {
        val mDialogView = LayoutInflater.from(this).inflate(R.layout.dialog_laporan, null)
        val mAlertDialog = AlertDialog.Builder(this)
                .setView(mDialogView)
                .setTitle(resources.getString(R.string.laporan_perbaikan))
                .show()

        mDialogView.submitLaporan.setOnClickListener {
            laporan = mDialogView.edtLaporan.text.toString()
            if (laporan.isNotEmpty()) {
                mAlertDialog.dismiss()
                do_stop()
            }
        }
    }

    // Shows progress and then requests the detail; the result arrives in this activity's success,
    // failed or error methods below.
    fun do_data() {
        dialog = Helper.showProgressDialog(this)
        service!!.detailServiceRequest(this, item)
    }


    // Sends the stop with item and laporan. On success it hides the stop button and reloads the
    // detail so the new status sets the screen.
    fun do_stop() {
        var param: ResponseRequest<DefaultResponse> = object : ResponseRequest<DefaultResponse> {
            override fun error(message: String) {
                Helper.dissmisProgressDialog(dialog)
                Helper.showMessage(this@ServiceRequestDetailActivity, message)
            }

            override fun failed(message: String) {
                Helper.dissmisProgressDialog(dialog)
                Helper.showMessage(this@ServiceRequestDetailActivity, message)
            }

            override fun success(message: String, body: DefaultResponse) {
                Helper.dissmisProgressDialog(dialog)
                if (body.success == Constant.success) {
                    Helper.showMessage(this@ServiceRequestDetailActivity, "Service Request Stop")
                    btnStop.visibility = View.GONE
                    do_data()
                } else {
                    // A server message of "Unauthorised" is replaced by the expired-token string,
                    // and any other message is shown as received.
                    if (body.message == "Unauthorised") {
                        Helper.showMessage(this@ServiceRequestDetailActivity, this@ServiceRequestDetailActivity.getString(R.string.error_expired_token))
                    } else {
                        Helper.showMessage(this@ServiceRequestDetailActivity, body.message)
                    }
                }
            }
        }
        dialog = Helper.showProgressDialog(this)
        service!!.stopServiceRequest(param, item, laporan)
    }

    // Same flow as do_stop, but it sends the start without a report and hides the start button.
    fun do_confirm() {
        var param: ResponseRequest<DefaultResponse> = object : ResponseRequest<DefaultResponse> {
            override fun error(message: String) {
                Helper.dissmisProgressDialog(dialog)
                Helper.showMessage(this@ServiceRequestDetailActivity, message)
            }

            override fun failed(message: String) {
                Helper.dissmisProgressDialog(dialog)
                Helper.showMessage(this@ServiceRequestDetailActivity, message)
            }

            override fun success(message: String, body: DefaultResponse) {
                Helper.dissmisProgressDialog(dialog)
                if (body.success == Constant.success) {
                    Helper.showMessage(this@ServiceRequestDetailActivity, "Service Request Start")
                    btnStart.visibility = View.GONE
                    do_data()
                } else {
                    if (body.message == "Unauthorised") {
                        Helper.showMessage(this@ServiceRequestDetailActivity, this@ServiceRequestDetailActivity.getString(R.string.error_expired_token))
                    } else {
                        Helper.showMessage(this@ServiceRequestDetailActivity, body.message)
                    }
                }
            }
        }
        dialog = Helper.showProgressDialog(this)
        service!!.confirmServiceRequest(param, item)
    }

    // The toolbar's up arrow acts like the back button.
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun error(message: String) {
        Helper.dissmisProgressDialog(dialog)
        Helper.showMessage(this, message)
    }

    override fun failed(message: String) {
        Helper.dissmisProgressDialog(dialog)
        Helper.showMessage(this, message)
    }

    override fun success(message: String, body: ServiceRequestDetailResponse) {
        Helper.dissmisProgressDialog(dialog)
        // A detail id of 0 is treated as no data, so the screen is left unchanged.
        if (body.data.id != 0) {
            tvCode.text = body.data.code
            tvDate.text = body.data.created_at
            // Waiting is shown red, with start offered only to a supervisor; confirmed is blue,
            // with stop offered only to an operator; solved is green and reveals the report. Any
            // other status keeps the default colour. This method only ever makes buttons visible,
            // so after a reload the hiding done in do_stop and do_confirm is what removes them.
            if (body.data.status == Constant.service_waiting) {
                tvStatus.setTextColor(resources.getColor(R.color.colorRed))
                if (role_id == Constant.ROLE_SUPERVISOR){
                    btnStart.visibility = View.VISIBLE
                }
            } else if (body.data.status == Constant.service_confirmed) {
                tvStatus.setTextColor(resources.getColor(R.color.colorBlue))
                if (role_id == Constant.ROLE_OPERATOR){
                    btnStop.visibility = View.VISIBLE
                }
            } else if (body.data.status == Constant.service_req_solved) {
                tvStatus.setTextColor(resources.getColor(R.color.colorGreen))
                btnSolved.visibility = View.VISIBLE
                tvLaporantx.visibility = View.VISIBLE
                tvLaporan.visibility = View.VISIBLE
                tvLaporan.text = body.data.report
            }
            tvStatus.text = body.data.status_str
            tvMachineType.text = body.data.order_item.type
            tvPartNo.text = body.data.order_item.part_number
            tvSerialNo.text = body.data.order_item.code
            tvWarranty.text = body.data.order_item.warranty_start
            tvTypeService.text = body.data.type.name
            tvLocation.text = body.data.location_address
            tvFailure.text = body.data.description
            // The attachment image is loaded from the response's file value into imgAttachment.
            Helper.downloadImage(this, imgAttachment, body.data.file)
        }
    }

}
