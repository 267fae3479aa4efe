/*
 * Has the same shape as ProductListResponse, with a "data" list of ListServiceRequestData plus
 * "links" and "meta" objects, and each stays at its default when missing.
 */
package com.welvarex.service.model.response

import com.google.gson.annotations.SerializedName
import com.welvarex.service.model.data.LinksData
import com.welvarex.service.model.data.ListServiceRequestData
import com.welvarex.service.model.data.MetaData

class ServiceRequestResponse {
    @SerializedName("data")
    var data: List<ListServiceRequestData> = mutableListOf()

    @SerializedName("links")
    var links: LinksData = LinksData()

    @SerializedName("meta")
    var meta: MetaData = MetaData()
}
