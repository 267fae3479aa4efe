/*
 * Gson reads the "data" array into InformationData items, and a missing array leaves the empty
 * list.
 */
package com.welvarex.service.model.response

import com.google.gson.annotations.SerializedName
import com.welvarex.service.model.data.InformationData

class InformationResponse {
    @SerializedName("data")
    var data: List<InformationData> = mutableListOf()
}
