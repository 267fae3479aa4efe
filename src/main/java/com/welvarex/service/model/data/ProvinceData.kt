/*
 * Province read from JSON: two integer ids and a name, zero or empty if missing.
 */
package com.welvarex.service.model.data

import com.google.gson.annotations.SerializedName

class ProvinceData {

    @SerializedName("id")
    var id: Int = 0

    @SerializedName("id_ro")
    var id_ro: Int = 0

    @SerializedName("name")
    var name: String = ""
}
