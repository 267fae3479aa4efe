/*
 * Gson-mapped information entry with title, description and creation time, the time kept as an
 * unparsed string.
 */
package com.welvarex.service.model.data

import com.google.gson.annotations.SerializedName

class InformationData {
  @SerializedName("id")
  var id: Int = 0

  @SerializedName("title")
  var title: String = ""

  @SerializedName("description")
  var description: String = ""

  @SerializedName("created_at")
  var created_at: String = ""
}
