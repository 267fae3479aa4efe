/*
 * Id and name pair for a service request type, Gson-mapped.
 */
package com.welvarex.service.model.data

import com.google.gson.annotations.SerializedName

class TypeServiceRequestData {
    @SerializedName("id")
    var id: Int = 0

    @SerializedName("name")
    var name: String = ""
}
