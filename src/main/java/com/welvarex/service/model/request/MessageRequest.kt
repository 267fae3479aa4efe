/*
 * Holds the message text and an integer user id, which stays 0 unless set.
 */
package com.welvarex.service.model.request

class MessageRequest {
    var message: String = ""
    var user_id: Int = 0
}
