/*
 * Holds the old password, the new one and its confirmation, each an empty string until set.
 */
package com.welvarex.service.model.request

class ChangePwRequest {
    var old_password: String = ""
    var new_password: String = ""
    var confirm_password: String = ""
}
