/*
 * Collects a service request for one ordered item through a chain of form sections, then uploads
 * it with an optional photo. onCreate reads the item's details from the launching intent, builds
 * the API client from the stored user's access token and fetches the request types. Sections start
 * disabled and each is enabled only when the one before it is filled, in the order type, location,
 * failure text, preferred date, then attachment. The location step takes the fused provider's last
 * known fix, hands it to FetchAddressIntentService and gets the answer back through
 * AddressResultReceiver, or else falls back to a typed address. Fields such as typeItemID,
 * addressOutput, latitude, longitude and file collect the answers until do_upload packs them into
 * a ServiceRequest.
 */
package com.welvarex.service.general

import android.Manifest
import android.annotation.SuppressLint
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.graphics.Bitmap
import android.location.Geocoder
import android.location.Location
import android.media.MediaScannerConnection
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.ResultReceiver
import android.provider.MediaStore
import android.support.design.widget.Snackbar
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.support.v7.app.ActionBar
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.util.Log
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.welvarex.service.DialogProgress
import com.welvarex.service.R
import com.welvarex.service.api.ApiFunc
import com.welvarex.service.callback.ResponseRequest
import com.welvarex.service.database.DBHelper
import com.welvarex.service.lib.FetchAddressIntentService
import com.welvarex.service.lib.Helper
import com.welvarex.service.model.data.TypeServiceRequestData
import com.welvarex.service.model.request.ServiceRequest
import com.welvarex.service.model.response.DefaultResponse
import com.welvarex.service.model.response.ServiceRequestTypeResponse
import com.welvarex.service.util.Constant

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class SendServiceRequestActivity : AppCompatActivity() {


    companion object {
        /**
         * Appended to the external storage root by saveImage to form the folder that camera photos
         * are written into.
         */
        private var IMAGE_DIRECTORY = "/welvarex"
    }

    /**
     * Gates startIntentService in getAddress; onCreate sets it true, a restored bundle may
     * override it, and AddressResultReceiver clears it after the first result, so later taps in
     * the same instance start no further lookup.
     */
    private var addressRequested: Boolean = false
    private var db: DBHelper? = null
    /**
     * Shared by do_data and do_upload: each call replaces it with a new progress dialog, and the
     * callbacks of whichever request is in flight dismiss the current one.
     */
    private lateinit var dialog: DialogProgress
    private var service: ApiFunc? = null
    private lateinit var resultReceiver: AddressResultReceiver
    lateinit var toolbar: ActionBar
    /**
     * Empty until do_data succeeds, so opening the type picker before the list arrives shows a
     * dialog with no items.
     */
    private var listType: List<TypeServiceRequestData> = ArrayList()
    private var fusedLocationClient: FusedLocationProviderClient? = null
    /**
     * Set only from a successful last-location fix; displayAddressOutput prefers it over geocoding
     * the address text.
     */
    private var lastLocation: Location? = null

    /**
     * Remains 0 until a type is picked in show_dialog, and is sent as the request's type_id.
     */
    var typeItemID: Int = 0
    var itemID: Int = 0
    /**
     * Multipart part named "file" built in onActivityResult; stays null when no photo is attached,
     * and do_upload passes it as is.
     */
    var file: MultipartBody.Part? = null
    /**
     * Request codes that onRequestPermissionsResult uses to resume the step that asked for the
     * permission.
     */
    var MY_PERMISSION_REQUEST_ACCESS_FINE_LOCATION = 101
    var MY_PERMISSION_REQUEST_WRITE_EXTERNAL_STORAGE = 102
    /**
     * Request codes for startActivityForResult, which onActivityResult uses to tell a gallery pick
     * from a camera capture.
     */
    var MENU_GALLERY = 1
    var MENU_CAMERA = 2

    //key for save instance
    private val ADDRESS_REQUESTED_KEY = "address-request-pending"
    /**
     * Bundle key read in updateValuesFromBundle to restore an address string that was already
     * found.
     */
    private val LOCATION_ADDRESS_KEY = "location-address"
    /**
     * Holds either the geocoded address, the service's error text, or the typed address, and is
     * sent as location_address.
     */
    private var addressOutput: String = ""

    private val TAG = SendServiceRequestActivity::class.java.simpleName

    /**
     * Stay empty strings until the location step fills them; a manually typed address sets both to
     * "0".
     */
    var longitude = ""
    var latitude = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_send_service_request)

        // Requires the theme to provide an action bar; the up arrow enabled here is handled in
        // onOptionsItemSelected.
        toolbar = this.getSupportActionBar()!!
        toolbar.setDisplayShowTitleEnabled(true)
        toolbar.setDisplayShowCustomEnabled(false)
        toolbar.setTitle(this.getString(R.string.menu_new_service_request))
        toolbar.setDisplayHomeAsUpEnabled(true)

        //service
        this.db = DBHelper(this@SendServiceRequestActivity, null, 1)
        // The API client exists only when a user row is stored, and every later call goes through
        // it.
        var user = this.db!!.getUser()
        if (user != null) {
            this.service = ApiFunc(this, user.access_token)
        }
        this.service!!.setActivity(this)

        // Defaults to 0 when the launcher gives no "id" extra; sent as order_item_id.
        itemID = this.intent.getIntExtra("id", 0)

        findViewById<TextView>(R.id.tvMachineType).setText(this.intent.getStringExtra("type"))
        findViewById<TextView>(R.id.tvPartNo).setText(this.intent.getStringExtra("part"))
        findViewById<TextView>(R.id.tvSerialNo).setText(this.intent.getStringExtra("serial"))
        findViewById<TextView>(R.id.tvWarranty).setText(this.intent.getStringExtra("warranty"))
        findViewById<TextView>(R.id.tvProduct).setText(this.intent.getStringExtra("produk"))

        // Starts the type list download at once, so the list is usually ready before the user taps
        // the type section.
        this.do_data()

        findViewById<LinearLayout>(R.id.layType).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                do_type_request()
            }
        })

        // These four sections are enabled one by one as each earlier step completes; the type
        // section is the only one open at first.
        findViewById<LinearLayout>(R.id.layLocation).setEnabled(false)
        findViewById<LinearLayout>(R.id.layFailure).setEnabled(false)
        findViewById<LinearLayout>(R.id.layDate).setEnabled(false)
        findViewById<LinearLayout>(R.id.layAttachment).setEnabled(false)

        findViewById<LinearLayout>(R.id.layLocation)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    do_location()
                }
            })

        findViewById<LinearLayout>(R.id.layFailure)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    do_failure()
                }
            })

        findViewById<LinearLayout>(R.id.layDate).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                do_date()
            }
        })

        findViewById<LinearLayout>(R.id.layAttachment)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    do_attachment()
                }
            })

        findViewById<Button>(R.id.sendRequest).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                do_upload()
            }
        })

        // Handler() binds to the looper of the thread running onCreate, so address results are
        // delivered on the UI thread and can touch views.
        resultReceiver = AddressResultReceiver(Handler())

        // Defaults for a fresh start; updateValuesFromBundle runs next and may overwrite both from
        // a saved state.
        addressRequested = true
        addressOutput = ""
        updateValuesFromBundle(savedInstanceState)

        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this)

    }

    /**
     * Sends whatever the form holds when pressed; the description and preferred date come from the
     * displayed text, and the date string is in dd/MM/yyyy form as written by do_date.
     */
    fun do_upload() {

        val callback = object : ResponseRequest<DefaultResponse> {
            override fun success(message: String, body: DefaultResponse) {
                Helper.dissmisProgressDialog(dialog)
                // Only a success result closes the screen; failures keep the form so the user can
                // retry.
                Helper.showMessage(this@SendServiceRequestActivity, "Success")
                finish()
            }

            override fun failed(message: String) {
                Helper.dissmisProgressDialog(dialog)
                Helper.showMessage(this@SendServiceRequestActivity, message)
            }

            override fun error(message: String) {
                Helper.dissmisProgressDialog(dialog)
                Helper.showMessage(this@SendServiceRequestActivity, message)
            }

        }

        val request = ServiceRequest()
        request.order_item_id = itemID
        request.type_id = typeItemID
        request.longitude = longitude
        request.latitude = latitude
        request.location_address = addressOutput
        request.description = findViewById<TextView>(R.id.tvFailure).text.toString()
        request.preferred_at = findViewById<TextView>(R.id.tvDate).text.toString()

        // The dialog is assigned before the call so that any of the three callbacks can dismiss
        // it.
        this.dialog = Helper.showProgressDialog(this@SendServiceRequestActivity)
        this.service!!.sendServiceRequest(callback, request, this.file)
    }


    /**
     * Loads the request types into listType; on failure the list stays empty and only a message is
     * shown.
     */
    fun do_data() {

        val callback = object : ResponseRequest<ServiceRequestTypeResponse> {
            override fun success(message: String, body: ServiceRequestTypeResponse) {
                Helper.dissmisProgressDialog(dialog)
                listType = body.data
            }

            override fun failed(message: String) {
                Helper.dissmisProgressDialog(dialog)
                Helper.showMessage(this@SendServiceRequestActivity, message)
            }

            override fun error(message: String) {
                Helper.dissmisProgressDialog(dialog)
                Helper.showMessage(this@SendServiceRequestActivity, message)
            }

        }

        this.dialog = Helper.showProgressDialog(this@SendServiceRequestActivity)
        this.service!!.listServiceRequestType(callback)

    }


    /**
     * Builds the labels in the same order as data, so the tapped position indexes both the label
     * and the type id.
     */
    fun show_dialog(data: List<TypeServiceRequestData>) {
        val builder = AlertDialog.Builder(this)
        val items = ArrayList<String>()
        for ((i, value) in data.withIndex()) {
            items.add(i, value.name)
        }
        builder.setTitle(this.resources.getString(R.string.type_of_service_request))

        builder.setItems(items.toTypedArray(), object : DialogInterface.OnClickListener {
            override fun onClick(di: DialogInterface?, position: Int) {
                val typeName = items[position]
                findViewById<TextView>(R.id.tvType).setText(typeName)

                typeItemID = data[position].id

                // Only the first choice enables the location section and marks the type as done;
                // choosing again just replaces the label and typeItemID.
                if (!findViewById<LinearLayout>(R.id.layLocation).isEnabled()) {
                    findViewById<LinearLayout>(R.id.layLocation).setEnabled(true)
                    findViewById<LinearLayout>(R.id.layLocation)
                        .setBackgroundColor(this@SendServiceRequestActivity.resources.getColor(R.color.colorWhite))
                    findViewById<ImageView>(R.id.imgType).setImageDrawable(
                        this@SendServiceRequestActivity.resources.getDrawable(
                            R.drawable.ic_service_check
                        )
                    )
                }
            }

        })

        val dialog: AlertDialog = builder.create()
        dialog.show()
    }

    fun do_type_request() {
        show_dialog(listType)
    }

    /**
     * Without the permission, the flow continues in onRequestPermissionsResult once the user
     * grants it.
     */
    fun do_location() {

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            // Permission is not granted
            ActivityCompat.requestPermissions(
                this,
                arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                MY_PERMISSION_REQUEST_ACCESS_FINE_LOCATION
            );

        } else {
            // Permission has already been granted
            getAddress()
        }
    }

    /**
     * The submit button ignores empty text and leaves the dialog open; non-empty text is copied to
     * the form and enables the date section.
     */
    fun do_failure() {

        val mDialogView =
            LayoutInflater.from(this).inflate(R.layout.dialog_failure, null)
        val mBuilder = AlertDialog.Builder(this)
            .setView(mDialogView)
            .setTitle(this.resources.getString(R.string.definition_failure))
        val mAlertDialog = mBuilder.show()

        mDialogView.findViewById<Button>(R.id.submitFailure)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    val failure = mDialogView.findViewById<EditText>(R.id.edtFailure).text
                    if (failure.length > 0) {
                        findViewById<TextView>(R.id.tvFailure).setText(failure)
                        mAlertDialog.dismiss()

                        if (!findViewById<LinearLayout>(R.id.layDate).isEnabled()) {
                            findViewById<LinearLayout>(R.id.layDate).setEnabled(true)
                            findViewById<LinearLayout>(R.id.layDate)
                                .setBackgroundColor(this@SendServiceRequestActivity.resources.getColor(R.color.colorWhite))
                            findViewById<ImageView>(R.id.imgFailure).setImageDrawable(
                                this@SendServiceRequestActivity.resources.getDrawable(
                                    R.drawable.ic_service_check
                                )
                            )
                        }
                    }
                }
            })
    }

    /**
     * Manual fallback used when there is no last location or the reverse lookup fails; it sets
     * coordinates to "0" because no position is known for typed text.
     */
    fun do_address() {
        val mDialogView =
            LayoutInflater.from(this).inflate(R.layout.dialog_address, null)
        val mBuilder = AlertDialog.Builder(this).setView(mDialogView)
            .setTitle(this.resources.getString(R.string.location_and_machine))
        val mAlertDialog = mBuilder.show()

        mDialogView.findViewById<Button>(R.id.submitAddress)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    val address = mDialogView.findViewById<EditText>(R.id.edtAddress).text
                    if (address.length > 0) {
                        findViewById<TextView>(R.id.tvLocation).setText(address)
                        addressOutput = address.toString()
                        mAlertDialog.dismiss()

                        latitude = "0"
                        longitude = "0"


                        if (!findViewById<LinearLayout>(R.id.layFailure).isEnabled()) {
                            findViewById<LinearLayout>(R.id.layFailure).setEnabled(true)
                            findViewById<LinearLayout>(R.id.layFailure)
                                .setBackgroundColor(this@SendServiceRequestActivity.resources.getColor(R.color.colorWhite))
                            findViewById<ImageView>(R.id.imgLocation).setImageDrawable(
                                this@SendServiceRequestActivity.resources.getDrawable(
                                    R.drawable.ic_service_check
                                )
                            )
                        }
                    }
                }
            })
    }

    /**
     * The date picker opens on today; the listener writes the chosen day as dd/MM/yyyy, for
     * example day 5 with zero-based month 2 becomes "05/03/" followed by the four-digit year.
     */
    fun do_date() {

        val cal = Calendar.getInstance()
        val date =
            DatePickerDialog.OnDateSetListener { datePicker, year, month, dayOfMonth ->
                cal.set(Calendar.YEAR, year)
                // Calendar.MONTH and the picker both count months from 0, so the value is passed
                // through unchanged.
                cal.set(Calendar.MONTH, month)
                cal.set(Calendar.DAY_OF_MONTH, dayOfMonth)

                val myFormat = "dd/MM/yyyy"
                val sdf = SimpleDateFormat(myFormat, Locale.US)

                findViewById<TextView>(R.id.tvDate).setText(sdf.format(cal.time))

                // The first date chosen enables the attachment section and the send button; later
                // choices only replace the text.
                if (!findViewById<LinearLayout>(R.id.layAttachment).isEnabled()) {
                    if (!findViewById<Button>(R.id.sendRequest).isEnabled()) {
                        findViewById<Button>(R.id.sendRequest).setEnabled(true)
                    }
                    findViewById<LinearLayout>(R.id.layAttachment).setEnabled(true)
                    findViewById<LinearLayout>(R.id.layAttachment)
                        .setBackgroundColor(this@SendServiceRequestActivity.resources.getColor(R.color.colorWhite))
                    findViewById<ImageView>(R.id.imgDate).setImageDrawable(
                        this@SendServiceRequestActivity.resources.getDrawable(
                            R.drawable.ic_service_check
                        )
                    )
                }

            }

        DatePickerDialog(
            this,
            date,
            cal.get(Calendar.YEAR),
            cal.get(Calendar.MONTH),
            cal.get(Calendar.DAY_OF_MONTH)
        ).show()
    }

    /**
     * Storage permission is required before the photo menu is shown; if it is missing,
     * onRequestPermissionsResult shows the menu after the permission is granted.
     */
    fun do_attachment() {
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            ActivityCompat.requestPermissions(
                this,
                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                MY_PERMISSION_REQUEST_WRITE_EXTERNAL_STORAGE
            )
        } else {
            showAttachmentDialog()
        }
    }

    /**
     * Marks the attachment step as done once a file part has been built.
     */
    fun do_finish() {

        findViewById<ImageView>(R.id.imgAttachment).setImageDrawable(
            this@SendServiceRequestActivity.resources.getDrawable(
                R.drawable.ic_service_check
            )
        )

    }

    fun showAttachmentDialog() {
        val builder = AlertDialog.Builder(this)
        builder.setTitle("Select Action")
        val pictureDialogItems = arrayOf(
            "Select photo from gallery",
            "Capture photo from camera"
        )
        // Index 0 and 1 match the order of pictureDialogItems, so reordering that array changes
        // which action each row starts.
        builder.setItems(pictureDialogItems
        ) { dialog, which ->
            when (which) {
                0 -> choosePhotoFromGallery()
                1 -> takePhotoFromCamera()
            }
        }
        builder.show()
    }

    fun choosePhotoFromGallery() {
        val galleryIntent = Intent(
            Intent.ACTION_PICK,
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        )
        startActivityForResult(galleryIntent, MENU_GALLERY)
    }

    private fun takePhotoFromCamera() {
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        startActivityForResult(intent, MENU_CAMERA)
    }

    /**
     * Neither branch checks resultCode; any non-null data intent is processed.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == MENU_GALLERY) {
            if (data != null) {
                var contentURI = data.getData()
                try {
                    //Get the Uri of the selected file
                    var projection: Array<String> = Array<String>(1) { "" }
                    // Asks MediaStore for the DATA column of the picked image to get a file system
                    // path that can be wrapped in a RequestBody.
                    projection[0] = MediaStore.Images.Media.DATA
                    var cursor: Cursor? =
                        contentResolver.query(contentURI!!, projection, null, null, null)
                    assert(cursor != null)
                    cursor!!.moveToFirst()
                    var indexImage = cursor.getColumnIndex(projection[0])
                    var uploadImagePath = cursor.getString(indexImage)
                    cursor.close()
                    val requestBody =
                        RequestBody.create(MediaType.parse("image/*"), File(uploadImagePath))
                    // The form field name "file" and the image's own file name are what the upload
                    // sends for the attachment.
                    file = MultipartBody.Part.createFormData(
                        "file",
                        File(uploadImagePath).getName(),
                        requestBody
                    )

                    findViewById<TextView>(R.id.tvAttachment).setText(File(uploadImagePath).getName())
                    do_finish()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        } else if (requestCode == MENU_CAMERA) {
            if (data != null) {
                // ACTION_IMAGE_CAPTURE without an output URI returns only a small bitmap in the
                // "data" extra, which is saved to disk before it can be uploaded.
                val thumbnail = data.extras!!.get("data") as Bitmap
                val uploadImagePath = saveImage(thumbnail)

                // An empty path means the photo could not be saved, so nothing is attached.
                if (uploadImagePath.isEmpty()) return

                val requestBody =
                    RequestBody.create(MediaType.parse("image/*"), File(uploadImagePath))
                file =
                    MultipartBody.Part.createFormData("file", File(uploadImagePath).getName(), requestBody)

                findViewById<TextView>(R.id.tvAttachment).setText(File(uploadImagePath).getName())
                do_finish()
            }
        }
    }

    /**
     * Writes the bitmap as a JPEG at quality 100 to <external storage root>/welvarex/<current
     * millis>.jpg. Returns the absolute path, or an empty string when writing fails.
     */
    fun saveImage(myBitmap: Bitmap): String {
        // The JPEG is compressed into memory first, so the file is only created once the bytes are
        // ready.
        val bytes = ByteArrayOutputStream()
        myBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes)
        val imageDirectory = File(
            (Environment.getExternalStorageDirectory()).toString() + IMAGE_DIRECTORY
        )
        Log.d("fee", imageDirectory.toString())
        if (!imageDirectory.exists()) { // have the object build the directory structure, if needed.
            imageDirectory.mkdirs()
        }
        try {
            Log.d("heel", imageDirectory.toString())
            // Naming by current milliseconds keeps successive captures from overwriting each
            // other.
            val f = File(imageDirectory, ((Calendar.getInstance()
                .getTimeInMillis()).toString() + ".jpg"))
            f.createNewFile()
            val fo = FileOutputStream(f)
            fo.write(bytes.toByteArray())
            // Registers the new file with the media scanner so it shows up in gallery apps.
            MediaScannerConnection.scanFile(
                this,
                arrayOf(f.getPath()),
                arrayOf("image/jpeg"),
                null
            )
            fo.close()
            Log.d("TAG", "File Saved::--->" + f.getAbsolutePath())

            return f.getAbsolutePath()
        } catch (e1: IOException) {
            e1.printStackTrace()
        }
        // Reached only when creating or writing the file threw an IOException; the camera branch
        // treats this empty result as "no attachment".
        return ""
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        return when (item?.itemId) {
            // Treats the action bar's up arrow like the back button, so the form is left without
            // sending.
            android.R.id.home -> {
                this.onBackPressed()
                return true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>, grantResults: IntArray
    ) {

        // Only the first grant result is checked, since each request asks for a single permission;
        // a denial or cancellation simply ends the flow.
        when (requestCode) {
            MY_PERMISSION_REQUEST_ACCESS_FINE_LOCATION -> {
                // If request is cancelled, the result arrays are empty.
                if ((grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {

                    getAddress()

                }
                return
            }
            MY_PERMISSION_REQUEST_WRITE_EXTERNAL_STORAGE -> {
                // If request is cancelled, the result arrays are empty.
                if ((grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {

                    showAttachmentDialog()

                }
                return
            }
        }
    }

    /**
     * Lint is silenced because both callers reach this method only after ACCESS_FINE_LOCATION has
     * been granted.
     */
    @SuppressLint("MissingPermission")
    private fun getAddress() {
        updateUIWidgets()

        if (fusedLocationClient != null) {
            // Get the last known location
            var locationResult = fusedLocationClient!!.getLastLocation()

            if (locationResult != null) {
                val task = locationResult.addOnSuccessListener(this, object : OnSuccessListener<Location> {
                    override fun onSuccess(location: Location?) {
                        // No last known location: ask for the address manually
                        if (location == null) {
                            Log.w(TAG, "onSuccess:null")
                            // With no cached fix the user types the address instead, and no
                            // service lookup is started.
                            do_address()
                            return
                        }

                        lastLocation = location
                        // Determine whether a Geocoder is available.
                        if (!Geocoder.isPresent()) {
                            // Without a Geocoder the flow stops here: lastLocation is kept but no
                            // address is looked up, and the failure section stays disabled.
                            Snackbar.make(
                                findViewById(android.R.id.content), R.string.no_geocoder_available, Snackbar.LENGTH_LONG
                            ).show()
                            return
                        }

                        if (addressRequested) {
                            startIntentService()
                        }
                    }
                })

                task.addOnFailureListener(this, object : OnFailureListener {
                    override fun onFailure(e: Exception) {
                        Log.w(TAG, "getLastLocation:onFailure", e)
                    }
                })
            }
        }
    }

    /**
     * Passes both the receiver and the fix, so the service can reverse geocode lastLocation and
     * report back through AddressResultReceiver.onReceiveResult.
     */
    private fun startIntentService() {
        // Create an intent for passing to the intent service responsible for fetching the address.
        val intent = Intent(this, FetchAddressIntentService::class.java)

        // Pass the result receiver as an extra to the service.
        intent.putExtra(Constant.RECEIVER, resultReceiver)

        // Pass the location data as an extra to the service.
        intent.putExtra(Constant.LOCATION_DATA_EXTRA, lastLocation)

        // Start the service.
        startService(intent)
    }

    private inner class AddressResultReceiver(handler: Handler) : ResultReceiver(handler) {
        /**
         * Both outcomes display resultData's string first, so on failure the error text appears in
         * the location field and becomes addressOutput until the manual dialog replaces it.
         */
        override fun onReceiveResult(resultCode: Int, resultData: Bundle) {

            // Display the address string
            // or an error message sent from the intent service.
            addressOutput = resultData.getString(Constant.RESULT_DATA_KEY)
            displayAddressOutput()

            // 0: an address was found, 1: ask for the address manually
            if (resultCode == Constant.SUCCESS_RESULT) {
                Helper.showMessage(this@SendServiceRequestActivity, R.string.address_found)
            } else if (resultCode == Constant.FAILURE_RESULT) {
                do_address()
            }

            // Reset the request flag.
            addressRequested = false
            updateUIWidgets()
        }
    }

    /**
     * Fills the coordinate strings as well as the address label, and enables the failure section
     * and marks location as done the first time it runs.
     */
    private fun displayAddressOutput() {

        findViewById<TextView>(R.id.tvLocation).setText(addressOutput)

        // The coordinates sent with the request are the device's location; only a restored address
        // without one is geocoded back to coordinates. Only the first match is used.
        val location = lastLocation
        if (location != null) {
            latitude = location.latitude.toString()
            longitude = location.longitude.toString()
        } else try {
            var gc = Geocoder(this, Locale.getDefault());
            // Geocoder.getFromLocationName blocks while it looks up the name and asks for at most
            // one match here.
            var latlng = gc.getFromLocationName(addressOutput, 1);

            // The geocoder may find no match, as for the error text of a failed lookup
            if (latlng.isNotEmpty()) {
                latitude = latlng[0].latitude.toString()
                longitude = latlng[0].longitude.toString()
            }
        } catch (e: IOException) {
            Log.e(TAG, getString(R.string.service_not_available), e)
        }

        // Runs even when geocoding found nothing, so the failure step opens after any address
        // result, success or error.
        if (!findViewById<LinearLayout>(R.id.layFailure).isEnabled()) {
            findViewById<LinearLayout>(R.id.layFailure).setEnabled(true)
            findViewById<LinearLayout>(R.id.layFailure)
                .setBackgroundColor(this@SendServiceRequestActivity.resources.getColor(R.color.colorWhite))
            findViewById<ImageView>(R.id.imgLocation).setImageDrawable(
                this@SendServiceRequestActivity.resources.getDrawable(
                    R.drawable.ic_service_check
                )
            )
        }

    }

    /**
     * A restored address is displayed at once, and because lastLocation is still null at that
     * point its coordinates come from geocoding the text.
     */
    private fun updateValuesFromBundle(savedInstanceState: Bundle?) {
        if (savedInstanceState != null) {
            // Check savedInstanceState to see if the address was previously requested.
            if (savedInstanceState.keySet().contains(ADDRESS_REQUESTED_KEY)) {
                addressRequested = savedInstanceState.getBoolean(ADDRESS_REQUESTED_KEY)
            }

            // Check savedInstanceState to see if the location address string was previously found
            // and stored in the Bundle. If it was found, display the address string in the UI.
            if (savedInstanceState.keySet().contains(LOCATION_ADDRESS_KEY)) {
                addressOutput = savedInstanceState.getString(LOCATION_ADDRESS_KEY)
                displayAddressOutput()
            }
        }
    }

    /**
     * Has an empty body, so the calls from getAddress and the receiver leave the views unchanged.
     */
    private fun updateUIWidgets() {
    }

}
