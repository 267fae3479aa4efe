/*
 * Gson-mapped cleaning record holding a code, a distributor flag and the BarcodeActivityData shape
 * used by transactions.
 */
package com.welvarex.service.model.data

import com.google.gson.annotations.SerializedName

class CleaningData {
  @SerializedName("id")
  var id: Int = 0

  /**
   * This stays false unless the JSON sets it.
   */
  @SerializedName("is_from_distributor")
  var is_from_distributor: Boolean = false

  @SerializedName("code")
  var code: String = ""

  @SerializedName("activity")
  var activity: BarcodeActivityData = BarcodeActivityData()
}
