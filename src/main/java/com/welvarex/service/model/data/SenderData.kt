/*
 * Sender account read by Gson; missing keys leave id and parent_id at 0, is_active false and text
 * empty.
 */
package com.welvarex.service.model.data

import com.google.gson.annotations.SerializedName

class SenderData {

    @SerializedName("id")
    var id: Int = 0

    @SerializedName("is_active")
    var is_active: Boolean = false

    @SerializedName("parent_id")
    var parent_id: Int = 0

    @SerializedName("name")
    var name: String = ""

    @SerializedName("email")
    var email: String = ""
}
