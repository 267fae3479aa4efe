/*
 * Reads the "success" integer and the "message" text, and absent keys leave 0 and an empty string.
 */
package com.welvarex.service.model.response

import com.google.gson.annotations.SerializedName

class DefaultResponse {
    @SerializedName("success")
    var success: Int = 0

    @SerializedName("message")
    var message: String = ""
}
