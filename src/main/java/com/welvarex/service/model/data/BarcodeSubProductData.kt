/*
 * Gson-mapped subcategory with name, slug and image plus its parent BarcodeCategoryData. It forms
 * the middle level of a product's category chain.
 */
package com.welvarex.service.model.data

import com.google.gson.annotations.SerializedName

class BarcodeSubProductData {
  @SerializedName("id")
  var id: Int = 0

  @SerializedName("name")
  var name: String = ""

  @SerializedName("slug")
  var slug: String = ""

  @SerializedName("image")
  var image: String = ""

  @SerializedName("category")
  var category: BarcodeCategoryData = BarcodeCategoryData()
}
