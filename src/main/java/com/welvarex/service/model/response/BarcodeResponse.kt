/*
 * Gson reads the "data" object into a BarcodeTransactionData, and if the key is absent the default
 * instance stays.
 */
package com.welvarex.service.model.response

import com.google.gson.annotations.SerializedName
import com.welvarex.service.model.data.BarcodeTransactionData

class BarcodeResponse {
    @SerializedName("data")
    var data: BarcodeTransactionData = BarcodeTransactionData()
}
