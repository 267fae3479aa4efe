/*
 * Gson reads the single "data" object into a ProductDetailData, and it keeps the default instance
 * when that key is missing.
 */
package com.welvarex.service.model.response

import com.google.gson.annotations.SerializedName
import com.welvarex.service.model.data.ProductDetailData

class ProductDetailResponse {
    @SerializedName("data")
    var data: ProductDetailData = ProductDetailData()
}
