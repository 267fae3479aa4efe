/*
 * Holds the employee number and password for a login, both empty until assigned.
 */
package com.welvarex.service.model.request

class LoginRequest {
    var employee_number: String = ""
    var password: String = ""
}
