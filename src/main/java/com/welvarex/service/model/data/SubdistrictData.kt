/*
 * Subdistrict id and name from JSON; defaults 0 and empty.
 */
package com.welvarex.service.model.data

import com.google.gson.annotations.SerializedName

class SubdistrictData {
    @SerializedName("id")
    var id: Int = 0

    @SerializedName("name")
    var name: String = ""
}
