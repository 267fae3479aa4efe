/*
 * Stock row for one product and distributor user, read by Gson, with available and sold quantities
 * and two timestamps kept as raw strings; absent numbers stay 0.
 */
package com.welvarex.service.model.data

import com.google.gson.annotations.SerializedName

class StockData {
    @SerializedName("id")
    var id: Int = 0

    @SerializedName("product_id")
    var product_id: Int = 0

    @SerializedName("qty_available")
    var qty_available: Int = 0

    @SerializedName("qty_sold")
    var qty_sold: Int = 0

    @SerializedName("user_distributor_id")
    var user_distributor_id: Int = 0

    @SerializedName("created_at")
    var created_at: String = ""

    @SerializedName("updated_at")
    var updated_at: String = ""

}
