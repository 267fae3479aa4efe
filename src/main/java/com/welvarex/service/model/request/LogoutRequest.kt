/*
 * Carries only the device id, which is an empty string until the caller assigns it.
 */
package com.welvarex.service.model.request

class LogoutRequest {
    var device_id: String = ""
}
