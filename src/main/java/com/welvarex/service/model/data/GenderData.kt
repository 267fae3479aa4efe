/*
 * Gson-mapped gender option that pairs a numeric id with a name.
 */
package com.welvarex.service.model.data

import com.google.gson.annotations.SerializedName

class GenderData {
  @SerializedName("id")
  var id: Int = 0

  @SerializedName("name")
  var name: String = ""
}
