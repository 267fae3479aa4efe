/*
 * Gson reads the "data" array into OperatorData items, and a missing array leaves the empty list.
 */
package com.welvarex.service.model.response

import com.google.gson.annotations.SerializedName
import com.welvarex.service.model.data.OperatorData

class OperatorResponse {
    @SerializedName("data")
    var data: List<OperatorData> = mutableListOf()
}
