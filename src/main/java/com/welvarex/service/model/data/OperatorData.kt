/*
 * Describes one operator account decoded by Gson; parent_id and role_id are plain ints and default
 * to zero when the JSON omits them.
 */
package com.welvarex.service.model.data

import com.google.gson.annotations.SerializedName

class OperatorData {
    @SerializedName("id")
    var id: Int = 0

    @SerializedName("parent_id")
    var parent_id: Int = 0

    @SerializedName("role_id")
    var role_id: Int = 0

    @SerializedName("name")
    var name: String = ""

    @SerializedName("email")
    var email: String = ""

    @SerializedName("created_at")
    var created_at: String = ""
}
