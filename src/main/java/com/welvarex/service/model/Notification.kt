/*
 * Holds a notification's id, title, message and click action, all nullable.
 */
package com.welvarex.service.model

data class Notification(
  var id: Int?,
  var title: String?,
  var message: String?,
  var clickAction: String?
)
