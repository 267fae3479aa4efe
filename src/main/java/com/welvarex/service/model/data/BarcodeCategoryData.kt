package com.welvarex.service.model.data

import com.google.gson.annotations.SerializedName

/**
 * Gson-mapped category with id, name and slug. BarcodeSubProductData nests it under "category".
 */
class BarcodeCategoryData {
  @SerializedName("id")
  var id: Int = 0

  @SerializedName("name")
  var name: String = ""

  @SerializedName("slug")
  var slug: String = ""
}
