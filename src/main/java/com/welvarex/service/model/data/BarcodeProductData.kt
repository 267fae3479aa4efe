/*
 * Gson-mapped product from a barcode lookup. It nests a BarcodeSubProductData, which in turn nests
 * its category, and BarcodeTransactionData holds it under "product".
 */
package com.welvarex.service.model.data

import com.google.gson.annotations.SerializedName

class BarcodeProductData {
  @SerializedName("id")
  var id: Int = 0

  /**
   * The numeric price and the formatted price_str are read separately, and neither is derived from
   * the other here.
   */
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

  /**
   * A response without sub_category still leaves a non-null object with a zero id and empty
   * strings.
   */
  @SerializedName("sub_category")
  var sub_category: BarcodeSubProductData = BarcodeSubProductData()

  @SerializedName("price_str")
  var price_str: String = ""

  @SerializedName("thumbnail")
  var thumbnail: String = ""

  @SerializedName("slug")
  var slug: String = ""

  @SerializedName("created_at")
  var created_at: String = ""
}
