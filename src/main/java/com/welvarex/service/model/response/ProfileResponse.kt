/*
 * Gson reads the "data" object into a UserData, and the default instance stays when the key is
 * absent.
 */
package com.welvarex.service.model.response

import com.google.gson.annotations.SerializedName
import com.welvarex.service.model.data.UserData

class ProfileResponse {
    @SerializedName("data")
    var data: UserData = UserData()
}
