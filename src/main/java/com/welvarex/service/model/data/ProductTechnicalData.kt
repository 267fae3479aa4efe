/*
 * One name and value pair of product technical data, filled by Gson from JSON.
 */
package com.welvarex.service.model.data

import com.google.gson.annotations.SerializedName

class ProductTechnicalData {

    @SerializedName("name")
    var name: String = ""

    @SerializedName("value")
    var value: String = ""

}
