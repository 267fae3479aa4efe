/*
 * Gson reads "data" as a list of ListProductData, with "links" and "meta" objects beside it, and
 * absent keys leave an empty list or fresh default objects.
 */
package com.welvarex.service.model.response

import com.google.gson.annotations.SerializedName
import com.welvarex.service.model.data.LinksData
import com.welvarex.service.model.data.ListProductData
import com.welvarex.service.model.data.MetaData

class ProductListResponse {
    @SerializedName("data")
    var data: List<ListProductData> = mutableListOf()

    @SerializedName("links")
    var links: LinksData = LinksData()

    @SerializedName("meta")
    var meta: MetaData = MetaData()
}
