/*
 * Gson reads the "data" array into ProductData items, and it is left empty when absent.
 */
package com.welvarex.service.model.response

import com.google.gson.annotations.SerializedName
import com.welvarex.service.model.data.ProductData

class ProductResponse {
    @SerializedName("data")
    var data: List<ProductData> = mutableListOf()
}
