/*
 * Carries an integer work value, coordinates held as strings, and an address text.
 */
package com.welvarex.service.model.request

class CleaningRequest {
    var work: Int = 0
    var longitude: String = ""
    var latitude: String = ""
    var location_address: String = ""
}
