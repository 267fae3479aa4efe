/*
 * Shows the item named by the "code" extra and lets an operator start or stop a cleaning activity
 * on it, sending the device's coordinates and address with each request. onCreate builds the API
 * client from the stored user's token and calls do_data, whose scan result arrives in success.
 * success fills the views, records the item id, shows either the start button or the stop panel,
 * then calls do_location. do_location gets the permission and the last known location and hands it
 * to FetchAddressIntentService, whose reply AddressResultReceiver passes to displayAddressOutput,
 * which fills the fields that do_work and do_stop send. After a successful start or stop, do_data
 * reloads the item, which runs the location step again.
 */
package com.welvarex.service.operator

import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.os.Bundle
import android.os.Handler
import android.os.ResultReceiver
import android.support.design.widget.Snackbar
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.support.v7.app.ActionBar
import android.support.v7.app.AppCompatActivity
import android.util.Log
import android.view.MenuItem
import android.view.View
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.welvarex.service.DialogProgress
import com.welvarex.service.R
import com.welvarex.service.api.ApiFunc
import com.welvarex.service.callback.ResponseRequest
import com.welvarex.service.database.DBHelper
import com.welvarex.service.lib.FetchAddressIntentService
import com.welvarex.service.lib.Helper
import com.welvarex.service.model.response.BarcodeResponse
import com.welvarex.service.model.response.DefaultResponse
import com.welvarex.service.util.Constant
import kotlinx.android.synthetic.main.operator_cleaning.*
import java.io.IOException
import java.util.Locale

/**
 * The activity is its own callback for the scan request, so the success, failed and error
 * overrides below handle BarcodeResponse.
 */
class CleaningActivity : AppCompatActivity(), ResponseRequest<BarcodeResponse> {

    lateinit var toolbar: ActionBar

    private var db: DBHelper? = null
    /**
     * Set only when DBHelper returns a stored user, yet every later use dereferences it with !!.
     */
    private var service: ApiFunc? = null

    /**
     * Reassigned on each request, so every callback dismisses whichever dialog was shown last.
     */
    private lateinit var dialog: DialogProgress
    lateinit var code: String

    /**
     * Id of the scanned item, taken from the last scan whose data.id was not 0; it stays 0 until
     * then and is what do_work and do_stop send.
     */
    var item = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.operator_cleaning)

        toolbar = supportActionBar!!
        toolbar.setDisplayShowTitleEnabled(true)
        toolbar.setDisplayShowCustomEnabled(false)
        toolbar.title = getString(R.string.menu_cleaning_activity)
        toolbar.setDisplayHomeAsUpEnabled(true)

        val context = this@CleaningActivity
        db = DBHelper(context, null, 1)
        val user = db!!.getUser()
        if (user != null) {
            service = ApiFunc(context, user.access_token)
        }
        service!!.setActivity(this)

        // Read before do_data, which sends this code to scan.
        code = intent.getStringExtra("code")

        do_data()

        btnStart.setOnClickListener { do_work() }
        btnStop.setOnClickListener { do_stop() }

        // The Handler is made in onCreate, so onReceiveResult runs on this thread and may touch
        // fields and views.
        resultReceiver = AddressResultReceiver(Handler())
        // Starts true so the first location found triggers an address lookup;
        // updateValuesFromBundle may override it and apply a saved address at once.
        addressRequested = true
        addressOutput = ""
        updateValuesFromBundle(savedInstanceState)
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this)
    }

    fun do_data(){
        dialog = Helper.showProgressDialog(this)
        service!!.scan(this, code)
    }

    /**
     * Sends the start action for item along with the current location fields, which keep their
     * initial values until an address reply has arrived.
     */
    fun do_work() {
        dialog = Helper.showProgressDialog(this)
        service!!.cleaning(object: ResponseRequest<DefaultResponse> {
            override fun success(message: String, body: DefaultResponse) {
                Helper.dissmisProgressDialog(dialog)

                // For example, a response whose message is "Unauthorised" shows the expired-token
                // text, and any other failure message is shown as sent.
                if (body.success == Constant.success) {
                    Helper.showMessage(this@CleaningActivity, "Cleaning Activity Start")
                    // Reloading through do_data refreshes the button state, so the stop panel
                    // appears once the start is recorded.
                    do_data()
                } else {
                    if (body.message.equals("Unauthorised")) {
                        Helper.showMessage(this@CleaningActivity, getString(R.string.error_expired_token))
                    } else {
                        Helper.showMessage(this@CleaningActivity, body.message)
                    }
                }
            }

            override fun failed(message: String) {
                Helper.dissmisProgressDialog(dialog)
                Helper.showMessage(this@CleaningActivity, message)
            }

            override fun error(message: String) {
                Helper.dissmisProgressDialog(dialog)
                Helper.showMessage(this@CleaningActivity, message)
            }

        }, item, Constant.cleaning_start, longitude, latitude, resultAddress)
    }

    /**
     * Same request as do_work but with Constant.cleaning_stop; on success do_data brings the start
     * button back.
     */
    fun do_stop() {
        dialog = Helper.showProgressDialog(this)
        service!!.cleaning(object: ResponseRequest<DefaultResponse> {
            override fun success(message: String, body: DefaultResponse) {
                Helper.dissmisProgressDialog(dialog)

                if (body.success == Constant.success) {
                    Helper.showMessage(this@CleaningActivity, "Cleaning Activity Stopped")
                    do_data()
                } else {
                    if (body.message.equals("Unauthorised")) {
                        Helper.showMessage(this@CleaningActivity, getString(R.string.error_expired_token))
                    } else {
                        Helper.showMessage(this@CleaningActivity, body.message)
                    }
                }
            }

            override fun failed(message: String) {
                Helper.dissmisProgressDialog(dialog)
                Helper.showMessage(this@CleaningActivity, message)
            }

            override fun error(message: String) {
                Helper.dissmisProgressDialog(dialog)
                Helper.showMessage(this@CleaningActivity, message)
            }
        }, item, Constant.cleaning_stop, longitude, latitude, resultAddress)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        return when (item?.itemId) {
            android.R.id.home -> {
                // The toolbar's up arrow behaves like the back button.
                onBackPressed()
                return true
            }
            else -> {
                super.onOptionsItemSelected(item)
            }
        }
    }

    override fun failed(message: String) {
        Helper.dissmisProgressDialog(dialog)
        Helper.showMessage(this, message)
    }

    override fun error(message: String) {
        Helper.dissmisProgressDialog(dialog)
        Helper.showMessage(this, message)
    }

    /**
     * For example, a result with data.id 0 leaves the views and item unchanged, yet the button
     * state is still set from data.activity.
     */
    override fun success(message: String, body: BarcodeResponse) {
        Helper.dissmisProgressDialog(dialog)

        if (body.data.id!=0) {
            Helper.downloadImage(this, imgProduct, body.data.product.thumbnail)
            tvBarcode.text = body.data.code
            tvJenisProduk.text = body.data.product.sub_category.category.name
            tvKategori.text = body.data.product.sub_category.name
            tvProduk.text = body.data.product.name
            tvType.text = body.data.type
            tvPart.text = body.data.part_number

            item = body.data.id
        }

        // A non-null activity means a cleaning is running, so the stop panel shows its start date
        // and time.
        if (body.data.activity!=null) {
            btnStart.visibility = View.GONE
            cleaningStop.visibility = View.VISIBLE
            tvDate.text = body.data.activity.start_date
            tvTime.text = body.data.activity.start_time
        } else {
            btnStart.visibility = View.VISIBLE
            cleaningStop.visibility = View.GONE
        }

        // Runs after every scan result, including those that follow a start or stop.
        do_location()
    }

    //region Location
    fun do_location() {
        if (ContextCompat.checkSelfPermission(this@CleaningActivity, android.Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this@CleaningActivity, arrayOf(android.Manifest.permission.ACCESS_FINE_LOCATION),
                    MY_PERMISSION_REQUEST_ACCESS_FINE_LOCATION)
        } else {
            getAddress()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if (requestCode == MY_PERMISSION_REQUEST_ACCESS_FINE_LOCATION) {
            // Only a grant of the first requested permission continues; a denial leaves the
            // location fields as they were.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                getAddress()
            }
        }
    }


    @SuppressLint("MissingPermission")
    private fun getAddress() {
        updateUIWidgets()

        // lastLocation can be null when the device has no cached fix; then nothing is updated.
        fusedLocationClient?.lastLocation
                ?.addOnSuccessListener(this) { location ->
                    if (location == null) {
                        Log.w(TAG, "onSuccess:null")
                        return@addOnSuccessListener
                    }

                    lastLocation = location
                    // Without a Geocoder the location is kept in lastLocation, but no address
                    // lookup is started.
                    if (!Geocoder.isPresent()) {
                        Snackbar.make(
                                findViewById<View>(android.R.id.content),
                                R.string.no_geocoder_available,
                                Snackbar.LENGTH_LONG).show()
                        return@addOnSuccessListener
                    }

                    // The receiver clears addressRequested after its first reply, so later calls
                    // only update lastLocation and do not refresh latitude, longitude or
                    // resultAddress.
                    if (addressRequested) {
                        startIntentService()
                    }
                }
                ?.addOnFailureListener(this) { e -> Log.w(TAG, "getLastLocation:onFailure", e) }
    }

    private fun startIntentService() {
        val intent = Intent(this, FetchAddressIntentService::class.java)
        // The service gets the receiver and the location as extras under these Constant keys.
        intent.putExtra(Constant.RECEIVER, resultReceiver)
        intent.putExtra(Constant.LOCATION_DATA_EXTRA, lastLocation)
        startService(intent)
    }


    private fun displayAddressOutput() {
        // The text is kept as sent to cleaning. The coordinates are the device's location; only a
        // restored address without one is geocoded back to coordinates.
        resultAddress = addressOutput

        // A local copy lets the mutable property be smart-cast after the null check.
        val location = lastLocation
        if (location != null) {
            latitude = location.latitude.toString()
            longitude = location.longitude.toString()
            return
        }
        // Forward lookup asking for at most one match for the address text.
        val geocoder = Geocoder(this, Locale.getDefault())
        val addresses: List<Address> = try {
            geocoder.getFromLocationName(addressOutput, 1)
        } catch (e: IOException) {
            Log.e(TAG, getString(R.string.service_not_available), e)
            emptyList()
        }
        // The geocoder may find no match for the address text
        if (addresses.isNotEmpty()) {
            latitude = addresses[0].latitude.toString()
            longitude = addresses[0].longitude.toString()
        }
    }

    private fun updateUIWidgets() {}

    private fun updateValuesFromBundle(savedInstanceState: Bundle?) {
        if (savedInstanceState != null) {
            // Each key is applied only when present, so a bundle lacking one keeps the value set
            // in onCreate.
            if (savedInstanceState.keySet().contains(ADDRESS_REQUESTED_KEY)) {
                addressRequested = savedInstanceState.getBoolean(ADDRESS_REQUESTED_KEY)
            }

            if (savedInstanceState.keySet().contains(LOCATION_ADDRESS_KEY)) {
                addressOutput = savedInstanceState.getString(LOCATION_ADDRESS_KEY)
                displayAddressOutput()
            }
        }
    }


    /**
     * Inner, so the reply can write the activity's address and location fields.
     */
    private inner class AddressResultReceiver internal constructor(handler: Handler) : ResultReceiver(handler) {
        override fun onReceiveResult(resultCode: Int, resultData: Bundle) {
            addressOutput = resultData.getString(Constant.RESULT_DATA_KEY)
            displayAddressOutput()

            // 0 means the address lookup succeeded
            if (resultCode == Constant.SUCCESS_RESULT) {
                Helper.showMessage(this@CleaningActivity, R.string.address_found)
            }
            // Cleared whatever the result code, so later location reads start no new lookup.
            addressRequested = false
            updateUIWidgets()
        }
    }

    /**
     * Set in getAddress and read by startIntentService and displayAddressOutput.
     */
    private var lastLocation: Location? = null
    private lateinit var resultReceiver: AddressResultReceiver

    private var fusedLocationClient: FusedLocationProviderClient? = null

    private var addressRequested: Boolean = false
    private var addressOutput = ""


    /**
     * Bundle keys read by updateValuesFromBundle.
     */
    private val ADDRESS_REQUESTED_KEY = "address-request-pending"
    private val LOCATION_ADDRESS_KEY = "location-address"


    private val TAG = CleaningActivity::class.java.getSimpleName()

    /**
     * Filled by displayAddressOutput from Double.toString, for example "-6.2", and sent unchanged
     * by do_work and do_stop.
     */
    var longitude: String = ""
    var latitude: String = ""
    var resultAddress: String = ""
    /**
     * Request code that onRequestPermissionsResult matches to continue to getAddress.
     */
    var MY_PERMISSION_REQUEST_ACCESS_FINE_LOCATION = 101

    //endregion
}
