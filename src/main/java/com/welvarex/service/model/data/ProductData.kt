/*
 * Holds the summary fields Gson decodes for one product, with the image kept as a string.
 */
package com.welvarex.service.model.data

import com.google.gson.annotations.SerializedName

class ProductData {
    @SerializedName("id")
    var id : Int = 0
    @SerializedName("name")
    var name : String = ""
    @SerializedName("slug")
    var slug : String = ""
    @SerializedName("image")
    var image : String = ""
}
