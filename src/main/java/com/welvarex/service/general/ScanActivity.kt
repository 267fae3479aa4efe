/*
 * Reads a barcode or QR code, either from the camera preview or typed into a text field, and looks
 * it up through the API. It then opens the next screen according to the "statusCode" extra. Each
 * decoded camera result is written into the text field, and the search button sends that text to
 * the scan call, whose reply comes back to this activity's own success, failed and error methods.
 * In the cleaning flow, a check for an existing cleaning runs when the screen opens and again
 * after a successful scan, with qrcode and skip carrying the scanned code into that second check.
 * A progress dialog is shown before each request and dismissed in each callback.
 */
package com.welvarex.service.general

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.support.v7.app.ActionBar
import android.support.v7.app.AppCompatActivity
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.EditText

import com.google.zxing.Result
import com.welvarex.service.DialogProgress
import com.welvarex.service.R
import com.welvarex.service.api.ApiFunc
import com.welvarex.service.callback.ResponseRequest
import com.welvarex.service.database.DBHelper
import com.welvarex.service.lib.Helper
import com.welvarex.service.model.response.BarcodeResponse
import com.welvarex.service.model.response.CleaningResponse
import com.welvarex.service.operator.CleaningActivity
import com.welvarex.service.util.Constant

import me.dm7.barcodescanner.zxing.ZXingScannerView

class ScanActivity : AppCompatActivity(), ZXingScannerView.ResultHandler, ResponseRequest<BarcodeResponse> {

    /**
     * Request code for the camera permission prompt, matched again in onRequestPermissionsResult.
     */
    var MY_PERMISSION_REQUEST_CAMERA = 100
    lateinit var toolbar : ActionBar
    lateinit var mScannerView: ZXingScannerView
    private var service : ApiFunc? = null

    private var db: DBHelper? = null
    private lateinit var dialog: DialogProgress
    /**
     * Which flow opened this screen, read from the "statusCode" extra in onCreate; it is 0 when
     * the extra is absent.
     */
    var statusCode : Int = 0

    /**
     * The code from a successful scan in the cleaning flow. When skip is 1, do_check_exist opens
     * CleaningActivity with this code even if no existing cleaning is found.
     */
    var qrcode : String = ""
    var skip : Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_scan)
        toolbar = supportActionBar!!
        toolbar.setDisplayShowTitleEnabled(true)
        toolbar.setDisplayShowCustomEnabled(false)
        toolbar.title = getString(R.string.menu_scan_barcode)
        toolbar.setDisplayHomeAsUpEnabled(true)

        mScannerView = findViewById<ZXingScannerView>(R.id.scan_frame)
        mScannerView.startCamera()
        // Decoded results are delivered to handleResult below.
        mScannerView.setResultHandler(this)

        db = DBHelper(this, null, 1)
        var user = db!!.getUser()
        if(user != null){
            service = ApiFunc(this, user.access_token)
        }
        service!!.setActivity(this@ScanActivity)

        findViewById<Button>(R.id.btnCari).setOnClickListener(View.OnClickListener { do_check() })

        // When camera permission is missing, the user is asked for it; the answer arrives in
        // onRequestPermissionsResult, which either starts the camera or closes the screen.
        if(ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED){
            ActivityCompat.requestPermissions(
                this@ScanActivity,
                arrayOf(
                    Manifest.permission.CAMERA
                ),
                MY_PERMISSION_REQUEST_CAMERA
            )
        }

        statusCode = intent.getIntExtra("statusCode", 0)
        // skip is still 0 here, so a found cleaning opens CleaningActivity at once, while a
        // missing one leaves the user on this screen to scan.
        if(statusCode == Constant.cleaning_activity){
            do_check_exist()
        }

    }


    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        return when (item?.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * The camera is released while the screen is out of sight, and opened again when it returns.
     */
    override fun onStop() {
        mScannerView.stopCamera()
        super.onStop()
    }

    /**
     * onRestart only follows onStop, so this reopens the camera that onStop released.
     */
    override fun onRestart() {
        super.onRestart()
        mScannerView.startCamera()
    }

    override fun onResume() {
        super.onResume()
        // Re-arms the scanner so the next decode reaches handleResult, and clearing the field
        // drops a code left from an earlier visit.
        mScannerView.resumeCameraPreview(this)
        findViewById<EditText>(R.id.edtBarcode).setText("")
    }

    /**
     * Sends the field's text to the scan API, and the reply arrives in success, failed or error
     * below. An empty field closes the dialog at once and shows the invalid-code message without
     * making any request.
     */
    fun do_check(){
        dialog = Helper.showProgressDialog(this@ScanActivity)
        val text = findViewById<EditText>(R.id.edtBarcode).text

        if(text.length == 0){
            Helper.dissmisProgressDialog(dialog)
            Helper.showMessage(this, getString(R.string.error_invalid_qr))
            return
        }else{
            service!!.scan(
                this@ScanActivity,
                text.toString()
            )
        }
    }

    /**
     * Asks the API whether a cleaning already exists. A non-zero id opens CleaningActivity with
     * the server's code. An id of 0, or a failed call, opens it with qrcode only when skip is 1.
     * An error shows the message, and the user stays on this screen.
     */
    fun do_check_exist(){
        dialog = Helper.showProgressDialog(this@ScanActivity)
        service!!.checkCleaning(object : ResponseRequest<CleaningResponse> {
            override fun success(message: String, body: CleaningResponse ) {
                Helper.dissmisProgressDialog(dialog)
                if(body.data.id != 0){
                    var intent : Intent = Intent(this@ScanActivity, CleaningActivity::class.java)
                    intent.putExtra("code", body.data.code)
                    startActivity(intent)
                    finish()
                }else{
                    if(skip == 1){
                        var intent : Intent = Intent(this@ScanActivity, CleaningActivity::class.java)
                        intent.putExtra("code", qrcode)
                        startActivity(intent)
                        finish()
                    }
                }
            }

            override fun failed(message: String) {
                Helper.dissmisProgressDialog(dialog)
                if(skip == 1){
                    var intent : Intent = Intent(this@ScanActivity, CleaningActivity::class.java)
                    intent.putExtra("code", qrcode)
                    startActivity(intent)
                    finish()
                }
            }

            override fun error(message: String) {
                Helper.dissmisProgressDialog(dialog)
                Helper.showMessage(this@ScanActivity, message)
            }
        })
    }

    /**
     * Handles the scan reply. An id of 0 only dismisses the dialog. In the cleaning flow the code
     * is stored, skip is set to 1 and the existence check runs again. The products flow opens the
     * product by its id, and the service-request flow passes the scanned item's fields to the
     * request form.
     */
    override fun success(message: String, body: BarcodeResponse) {
        Helper.dissmisProgressDialog(dialog)
        if(body.data.id != 0){
            if(statusCode == Constant.cleaning_activity){
                qrcode  = body.data.code
                skip = 1
                do_check_exist()
            }else if(statusCode == Constant.products){
                var intent : Intent = Intent(this, ProductDetailActivity::class.java)
                intent.putExtra("product", body.data.product.id)
                startActivity(intent)
                finish()
            }else if(statusCode == Constant.service_request){
                var intent : Intent = Intent(this, SendServiceRequestActivity::class.java)
                intent.putExtra("id", body.data.id)
                intent.putExtra("type", body.data.type)
                intent.putExtra("part", body.data.part_number)
                intent.putExtra("serial", body.data.code)
                intent.putExtra("warranty", body.data.warranty_start)
                intent.putExtra("produk", body.data.product.name)
                startActivity(intent)
                finish()
            }


        }
    }

    /**
     * A rejected code shows the invalid-code message, restarts the preview and clears the field,
     * so the user can scan again.
     */
    override fun failed(message: String) {
        Helper.dissmisProgressDialog(dialog)
        Helper.showMessage(this@ScanActivity, getString(R.string.error_invalid_qr))
        mScannerView.resumeCameraPreview(this)
        findViewById<EditText>(R.id.edtBarcode).setText("")
    }

    /**
     * Unlike failed, an error leaves the field and preview as they are.
     */
    override fun error(message: String) {
        Helper.dissmisProgressDialog(dialog)
        Helper.showMessage(this@ScanActivity, message)
    }

    /**
     * This only fills the field, and the lookup waits for the search button. The scanner stays
     * paused after a result until resumeCameraPreview runs in onResume or failed.
     */
    override fun handleResult(rawResult: Result) {
        findViewById<EditText>(R.id.edtBarcode).setText(rawResult.text.toString())
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        if(requestCode == MY_PERMISSION_REQUEST_CAMERA){
            // A refusal, or an empty result from a dismissed prompt, closes the screen.
            if (grantResults.size > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //Got Permission
                mScannerView.startCamera()
            }else{
                finish()
            }
        }
    }
}
