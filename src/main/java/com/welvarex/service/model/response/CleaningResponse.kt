/*
 * Gson reads the "data" object into a CleaningData, and if the key is absent the default instance
 * stays.
 */
package com.welvarex.service.model.response

import com.google.gson.annotations.SerializedName
import com.welvarex.service.model.data.CleaningData

class CleaningResponse {
    @SerializedName("data")
    var data: CleaningData = CleaningData()
}
