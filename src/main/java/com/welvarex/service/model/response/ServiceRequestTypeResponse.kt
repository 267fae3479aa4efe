/*
 * Gson reads the "data" array into TypeServiceRequestData items, and the list stays empty if the
 * key is missing.
 */
package com.welvarex.service.model.response

import com.google.gson.annotations.SerializedName
import com.welvarex.service.model.data.TypeServiceRequestData

class ServiceRequestTypeResponse {
    @SerializedName("data")
    var data: List<TypeServiceRequestData> = mutableListOf()
}
