/*
 * Maps a login reply into an integer success value, a message text and a LoginData object, each
 * kept at its default when its key is absent.
 */
package com.welvarex.service.model.response

import com.google.gson.annotations.SerializedName
import com.welvarex.service.model.data.LoginData

class LoginResponse {
    @SerializedName("success")
    var success: Int = 0

    @SerializedName("message")
    var message: String = ""

    @SerializedName("data")
    var data: LoginData = LoginData()
}
