/*
 * Holds the order item nested inside a service request. Gson fills each field from its annotated
 * key, and the warranty start and end stay unparsed strings for callers to interpret.
 */
package com.welvarex.service.model.data

import com.google.gson.annotations.SerializedName

class OrderItemServiceRequestData {
    @SerializedName("id")
    var id: Int = 0

    @SerializedName("code")
    var code: String = ""

    @SerializedName("type")
    var type: String = ""

    @SerializedName("part_number")
    var part_number: String = ""

    @SerializedName("warranty_start")
    var warranty_start: String = ""

    @SerializedName("warranty_end")
    var warranty_end: String = ""

    @SerializedName("company_name")
    var company_name: String = ""

}
