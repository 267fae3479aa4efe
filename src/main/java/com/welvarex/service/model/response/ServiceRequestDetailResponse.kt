/*
 * Reads one ListServiceRequestData under "data", which is the same item type that
 * ServiceRequestResponse holds in a list.
 */
package com.welvarex.service.model.response

import com.google.gson.annotations.SerializedName
import com.welvarex.service.model.data.ListServiceRequestData

class ServiceRequestDetailResponse {
    @SerializedName("data")
    var data: ListServiceRequestData = ListServiceRequestData()
}
