/*
 * Pairs a device id with an FCM token, and both start as empty strings.
 */
package com.welvarex.service.model.request

class FCMRequest {
    var device_id: String = ""
    var fcm_token: String = ""
}
