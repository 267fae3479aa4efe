/*
 * Gson-mapped city with its id, a second id_ro value and its name.
 */
package com.welvarex.service.model.data

import com.google.gson.annotations.SerializedName

class CityData {
  @SerializedName("id")
  var id: Int = 0

  @SerializedName("id_ro")
  var id_ro: Int = 0

  @SerializedName("name")
  var name: String = ""
}
