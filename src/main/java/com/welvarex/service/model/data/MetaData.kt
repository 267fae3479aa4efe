/*
 * Holds the pagination details that Gson decodes from a list response. Every numeric field
 * defaults to zero, so a missing block reads as page zero of nothing.
 */
package com.welvarex.service.model.data

import com.google.gson.annotations.SerializedName

class MetaData {
    @SerializedName("current_page")
    var current_page: Int = 0

    @SerializedName("from")
    var from: Int = 0

    @SerializedName("last_page")
    var last_page: Int = 0

    @SerializedName("per_page")
    var per_page: Int = 0

    @SerializedName("to")
    var to: Int = 0

    @SerializedName("total")
    var total: Int = 0

    @SerializedName("path")
    var path: String = ""

}
