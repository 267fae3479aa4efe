/*
 * Holds one product instruction entry decoded by Gson: its id, title, thumbnail string and file
 * string.
 */
package com.welvarex.service.model.data

import com.google.gson.annotations.SerializedName

class ProductInstructionData {
    @SerializedName("id")
    var id : Int = 0
    @SerializedName("title")
    var title : String = ""
    @SerializedName("thumbnail")
    var thumbnail : String = ""
    @SerializedName("file")
    var file : String = ""
}
