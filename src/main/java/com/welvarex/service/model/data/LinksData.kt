/*
 * Gson-mapped first, last, prev and next link strings. Each one stays empty when its key is
 * absent.
 */
package com.welvarex.service.model.data

import com.google.gson.annotations.SerializedName

class LinksData {
  @SerializedName("first")
  var first: String = ""

  @SerializedName("last")
  var last: String = ""

  @SerializedName("prev")
  var prev: String = ""

  @SerializedName("next")
  var next: String = ""
}
