/*
 * Holds one service request as decoded by Gson, with each field bound to the JSON key in its
 * annotation. The nested type and order item objects decode into their own classes. Keys missing
 * from the JSON keep the defaults set here.
 */
package com.welvarex.service.model.data

import com.google.gson.annotations.SerializedName

class ListServiceRequestData {
    @SerializedName("id")
    var id: Int = 0

    @SerializedName("status")
    var status: Int = 0

    @SerializedName("code")
    var code: String = ""

    @SerializedName("type")
    var type = TypeServiceRequestData()

    @SerializedName("order_item")
    var order_item = OrderItemServiceRequestData()

    /**
     * The coordinates arrive as text, so any map or distance use must parse them first.
     */
    @SerializedName("longitude")
    var longitude: String = ""

    @SerializedName("latitude")
    var latitude: String = ""

    @SerializedName("location_address")
    var location_address: String = ""

    @SerializedName("description")
    var description: String = ""

    @SerializedName("report")
    var report: String = ""

    @SerializedName("file")
    var file: String = ""

    @SerializedName("status_str")
    var status_str: String = ""

    @SerializedName("preferred_at")
    var preferred_at: String = ""

    @SerializedName("created_at")
    var created_at: String = ""

}
