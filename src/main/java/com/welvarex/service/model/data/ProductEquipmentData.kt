/*
 * Holds one equipment specification entry decoded by Gson, which is just its name.
 */
package com.welvarex.service.model.data

import com.google.gson.annotations.SerializedName

class ProductEquipmentData {
    @SerializedName("name")
    var name : String = ""
}
