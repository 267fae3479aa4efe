/*
 * Holds one product image entry: its id and image string.
 */
package com.welvarex.service.model.data

import com.google.gson.annotations.SerializedName

class ProductImageData {
    @SerializedName("id")
    var id : Int = 0
    @SerializedName("image")
    var image : String = ""
}
