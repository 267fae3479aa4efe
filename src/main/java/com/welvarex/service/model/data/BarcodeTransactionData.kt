/*
 * Top-level Gson model of a scanned barcode. It holds the code with its type, part number,
 * warranty window and company, plus nested product and activity records.
 */
package com.welvarex.service.model.data

import com.google.gson.annotations.SerializedName

class BarcodeTransactionData {
  @SerializedName("id")
  var id: Int = 0

  @SerializedName("code")
  var code: String = ""

  @SerializedName("type")
  var type: String = ""

  @SerializedName("part_number")
  var part_number: String = ""

  /**
   * Warranty start and end stay unparsed strings as sent, and nothing here compares them.
   */
  @SerializedName("warranty_start")
  var warranty_start: String = ""

  @SerializedName("warranty_end")
  var warranty_end: String = ""

  @SerializedName("company_name")
  var company_name: String = ""

  /**
   * A fresh default instance keeps product non-null when the key is absent.
   */
  @SerializedName("product")
  var product: BarcodeProductData = BarcodeProductData()

  @SerializedName("activity")
  var activity: BarcodeActivityData = BarcodeActivityData()
}
