/*
 * Gson-mapped activity linking an item and a user, with the start date and time kept as raw
 * strings. Keys missing from the JSON keep these defaults.
 */
package com.welvarex.service.model.data

import com.google.gson.annotations.SerializedName

class BarcodeActivityData {
  @SerializedName("id")
  var id: Int = 0

  @SerializedName("item_id")
  var item_id: Int = 0

  @SerializedName("user_id")
  var user_id: Int = 0

  @SerializedName("start_date")
  var start_date: String = ""

  @SerializedName("start_time")
  var start_time: String = ""
}
