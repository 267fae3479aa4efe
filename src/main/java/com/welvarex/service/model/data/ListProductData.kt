/*
 * Gson-mapped product for lists. It has the same scalar fields as BarcodeProductData but nests
 * stock data instead of a sub_category.
 */
package com.welvarex.service.model.data

import com.google.gson.annotations.SerializedName

class ListProductData {
  @SerializedName("id")
  var id: Int = 0

  @SerializedName("price")
  var price: Int = 0

  @SerializedName("weight")
  var weight: Int = 0

  @SerializedName("code")
  var code: String = ""

  @SerializedName("name")
  var name: String = ""

  @SerializedName("description")
  var description: String = ""

  @SerializedName("price_str")
  var price_str: String = ""

  @SerializedName("thumbnail")
  var thumbnail: String = ""

  @SerializedName("slug")
  var slug: String = ""

  @SerializedName("created_at")
  var created_at: String = ""

  /**
   * This defaults to a fresh StockData() when the response has no stock key, so stock is never
   * left unset.
   */
  @SerializedName("stock")
  var stock: StockData = StockData()
}
