/*
 * Reverse-geocodes one Location into a text address on a worker thread and reports back through a
 * ResultReceiver carried in the same intent. onHandleIntent first stores the receiver in a field,
 * and deliverResultToReceiver later reads that field, so the receiver has to be read before any
 * result is sent. A run with no receiver sends nothing. Every other run sends one result:
 * FAILURE_RESULT with a reason, or SUCCESS_RESULT with the address lines.
 */
package com.welvarex.service.lib

import android.app.IntentService
import android.content.Intent
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.os.Bundle
import android.os.ResultReceiver
import android.util.Log
import com.welvarex.service.R
import com.welvarex.service.util.Constant
import java.io.IOException
import java.util.Locale

/**
 *  Asynchronously handles an intent using a worker thread. Receives a ResultReceiver object and a
 *  location through an intent. Tries to fetch the address for the location using a Geocoder, and
 *  sends the result to the ResultReceiver.
 */
class FetchAddressIntentService : IntentService("FetchAddress") {

    private val TAG = "FetchAddressService"

    /**
     *  The receiver where results are forwarded from this service.
     */
    private var receiver: ResultReceiver? = null

    override fun onHandleIntent(intent: Intent?) {
        // Holds the failure reason. It stays empty unless a geocoder exception set it, which is
        // how the empty-list branch below tells an error apart from a plain no-match.
        var msg = ""
        receiver = intent?.getParcelableExtra<ResultReceiver>(Constant.RECEIVER)

        // Without a receiver no result can be delivered, so the run ends without sending anything.
        if (intent == null || receiver == null)
        {
            Log.wtf(TAG, "No receiver received. There is nowhere to send the results.")
            return
        }
        var location = intent.getParcelableExtra<Location>(Constant.LOCATION_DATA_EXTRA)

        if(location == null)
        {
            msg = getString(R.string.no_location_data_provided)
            Log.wtf(TAG, msg)
            deliverResultToReceiver(Constant.FAILURE_RESULT, msg)
            return
        }

        val geocoder = Geocoder(this, Locale.getDefault())
        var addrList = listOf<Address>()

        try {
            // Asks for at most one match. If an exception is thrown, addrList keeps its empty
            // default and the failure branch reports the message set in the catch.
            addrList = geocoder.getFromLocation(
                    location.latitude,
                    location.longitude,
                    1
            )
        }catch (ioException: IOException){
            msg = getString(R.string.service_not_available)
            Log.e(TAG, msg, ioException)
        }catch (illegalArgumentException: IllegalArgumentException){
            msg = getString(R.string.invalid_lat_long_used)
            Log.e(TAG, msg + ". " +
            "Latitude = " + location.latitude + " , " +
            "Longitude = " + location.longitude, illegalArgumentException)
        }

        if(addrList.isEmpty()){
            if(msg.isEmpty()){
                msg = getString(R.string.no_address_found)
                Log.e(TAG, msg)
            }
            deliverResultToReceiver(Constant.FAILURE_RESULT, msg)
        } else{
            val address = addrList[0]
            val addressFragment = (0..address.maxAddressLineIndex).map { i ->
                                address.getAddressLine(i)
            }

            Log.i(TAG, getString(R.string.address_found))
            deliverResultToReceiver(
                Constant.SUCCESS_RESULT,
                addressFragment.joinToString(separator = "\n")
            )
        }
    }

    /**
     * Wraps the text under RESULT_DATA_KEY. The ?. call does nothing when receiver is null, a case
     * onHandleIntent already returns on before any call.
     */
    private fun deliverResultToReceiver(resultCode: Int, message: String) {
        val bundle = Bundle()
        bundle.putString(Constant.RESULT_DATA_KEY, message)
        receiver?.send(resultCode, bundle)
    }
}
